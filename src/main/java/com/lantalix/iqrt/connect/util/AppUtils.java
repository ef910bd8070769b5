package com.lantalix.iqrt.connect.util;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

/**
 * App-wide helpers started from App.onCreate.
 */
public class AppUtils {

    /**
     * Hands the Application to utilcode (ToastUtils and the other utilcode helpers need it).
     */
    public static void init(Application app) {
        Utils.init(app);
    }
}
