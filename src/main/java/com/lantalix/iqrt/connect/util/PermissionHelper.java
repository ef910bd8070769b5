package com.lantalix.iqrt.connect.util;

/**
 * The same helper for the importers of this package: requestPermission is utils.PermissionHelper's.
 */
public class PermissionHelper extends com.lantalix.iqrt.connect.utils.PermissionHelper {

    public interface GrantCallback extends com.lantalix.iqrt.connect.utils.PermissionHelper.GrantCallback {
    }
}
