package com.lantalix.iqrt.connect.utils;

import android.app.Activity;

import java.util.List;

import f.e.a.c_2;
import f.e.a.i_2;

/**
 * Asks for runtime permissions through the permission library; the callback runs once all of them
 * are granted (at once when they already are).
 */
public class PermissionHelper {

    public interface GrantCallback {
        void onGranted();
    }

    public static void requestPermission(Activity activity, final GrantCallback callback, String... permissions) {
        if (i_2.d(activity, permissions)) {
            callback.onGranted();
            return;
        }
        i_2 request = i_2.m(activity);
        for (String permission : permissions) {
            request.g(permission);
        }
        request.h(new c_2() {
            @Override
            public void b(List<String> granted, boolean allGranted) {
                if (allGranted) {
                    callback.onGranted();
                }
            }

            @Override
            public void a(List<String> denied, boolean never) {
            }
        });
    }
}
