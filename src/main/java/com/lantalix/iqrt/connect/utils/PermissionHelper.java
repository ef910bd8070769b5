package com.lantalix.iqrt.connect.utils;

import android.app.Activity;

import java.util.List;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

/**
 * Asks for runtime permissions through the permission library; the callback runs once all of them
 * are granted (at once when they already are).
 */
public class PermissionHelper {

    public interface GrantCallback {
        void onGranted();
    }

    public static void requestPermission(Activity activity, final GrantCallback callback, String... permissions) {
        if (XXPermissions.isGranted(activity, permissions)) {
            callback.onGranted();
            return;
        }
        XXPermissions request = XXPermissions.with(activity);
        for (String permission : permissions) {
            request.permission(permission);
        }
        request.request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> granted, boolean allGranted) {
                if (allGranted) {
                    callback.onGranted();
                }
            }

            @Override
            public void onDenied(List<String> denied, boolean never) {
            }
        });
    }
}
