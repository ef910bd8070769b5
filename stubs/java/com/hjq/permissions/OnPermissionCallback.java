// Stands in for XXPermissions' request callback (not served; working replacement, see XXPermissions):
// onGranted = some or all granted, onDenied = some denied.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** The granted permissions of the request; all is true when every asked permission is granted. */
    void onGranted(List<String> permissions, boolean all);

    /** The denied permissions; never is true when one of them was denied for good. */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
