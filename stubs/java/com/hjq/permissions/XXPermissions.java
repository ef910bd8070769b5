// Stands in for XXPermissions (com.hjq.permissions; not served). Working replacement on Android's
// runtime-permission API: isGranted, with(..).permission(..).request(callback), startPermissionActivity
// opens the settings page, setScopedStorage changes nothing here (the app asks for
// MANAGE_EXTERNAL_STORAGE itself). MANAGE_EXTERNAL_STORAGE goes through
// Environment.isExternalStorageManager() and the "all files access" settings page (Android 11+), or
// READ/WRITE_EXTERNAL_STORAGE below that.
package com.hjq.permissions;

import android.Manifest;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class XXPermissions {

    static final String MANAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";

    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    /** Starts a request from this activity. */
    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    /** Adds permissions to the request. */
    public XXPermissions permission(String... permissions) {
        for (String p : permissions) {
            if (!this.permissions.contains(p)) {
                this.permissions.add(p);
            }
        }
        return this;
    }

    /** Asks for the permissions not yet granted and reports the outcome to the callback. */
    public void request(OnPermissionCallback callback) {
        List<String> asked = new ArrayList<>(permissions);
        FragmentActivity activity = findActivity(context);
        if (activity == null || isGranted(context, asked.toArray(new String[0]))) {
            report(context, asked, callback, Collections.<String>emptyList());
            return;
        }
        PermissionFragment.start(activity, asked, callback);
    }

    /** True when every given permission is granted. */
    public static boolean isGranted(Context context, String... permissions) {
        for (String p : permissions) {
            if (!granted(context, p)) {
                return false;
            }
        }
        return true;
    }

    /** Opens the settings page where the user can grant the permission by hand. */
    public static void startPermissionActivity(Context context, String permission) {
        Intent intent;
        Uri uri = Uri.parse("package:" + context.getPackageName());
        if (MANAGE.equals(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri);
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
        }
        if (findActivity(context) == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The app has adapted to scoped storage; no request here depends on it. */
    public static void setScopedStorage(boolean scoped) {
    }

    static boolean granted(Context context, String permission) {
        if (MANAGE.equals(permission)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return Environment.isExternalStorageManager();
            }
            return isGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** The runtime permissions to ask the system for (the storage pair stands for MANAGE below Android 11). */
    static List<String> runtimePermissions(List<String> asked) {
        List<String> result = new ArrayList<>();
        for (String p : asked) {
            if (!MANAGE.equals(p)) {
                result.add(p);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                result.addAll(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE));
            }
        }
        return result;
    }

    /** Calls onGranted with the granted ones (if any) and onDenied with the denied ones (if any). */
    static void report(Context context, List<String> asked, OnPermissionCallback callback, List<String> deniedForGood) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String p : asked) {
            (granted(context, p) ? granted : denied).add(p);
        }
        if (callback == null) {
            return;
        }
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            boolean never = false;
            for (String p : denied) {
                never |= deniedForGood.contains(p);
            }
            callback.onDenied(denied, never);
        }
    }

    static FragmentActivity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
