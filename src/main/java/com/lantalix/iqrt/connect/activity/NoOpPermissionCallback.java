package com.lantalix.iqrt.connect.activity;

import com.lantalix.iqrt.connect.utils.PermissionHelper;

/**
 * Shared stateless callback. The record button passes it so that nothing runs once the permission
 * request is done.
 */
final class NoOpPermissionCallback implements PermissionHelper.GrantCallback {
   public static final NoOpPermissionCallback INSTANCE = new NoOpPermissionCallback();

   NoOpPermissionCallback() {
   }

   @Override
   public final void onGranted() {
      // Nothing to do once the permission request has finished.
   }
}
