// Part of the stand-in for XXPermissions (working replacement, see XXPermissions): a headless
// fragment that asks the system for runtime permissions, then opens the "all files access" page for
// MANAGE_EXTERNAL_STORAGE (Android 11+), and reports the outcome.
package com.hjq.permissions;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A headless fragment added by start runs one request: on its first resume it asks the system for
 * the missing runtime permissions, then opens the all-files-access settings page if MANAGE is
 * still needed, and done reports through XXPermissions.report and removes itself; a recreated
 * fragment, with no list, just removes itself.
 */
public final class PermissionFragment extends Fragment {

    private static final int REQUEST_RUNTIME = 1025;
    private static final int REQUEST_MANAGE = 1026;

    private List<String> asked;
    private OnPermissionCallback callback;
    private boolean started;
    private final List<String> deniedForGood = new ArrayList<>();

    static void start(FragmentActivity activity, List<String> asked, OnPermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.asked = asked;
        fragment.callback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "permissions")
                .commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (started) {
            return;
        }
        started = true;
        if (asked == null) {
            // Recreated after a configuration change: the caller's callback is gone.
            done();
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String p : XXPermissions.runtimePermissions(asked)) {
            if (!XXPermissions.granted(requireContext(), p)) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            askManage();
        } else {
            requestPermissions(missing.toArray(new String[0]), REQUEST_RUNTIME);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_RUNTIME) {
            return;
        }
        for (String p : permissions) {
            if (!XXPermissions.granted(requireContext(), p) && !shouldShowRequestPermissionRationale(p)) {
                deniedForGood.add(p);
            }
        }
        askManage();
    }

    private void askManage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && asked.contains(XXPermissions.MANAGE)
                && !XXPermissions.granted(requireContext(), XXPermissions.MANAGE)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                    Uri.parse("package:" + requireContext().getPackageName()));
            startActivityForResult(intent, REQUEST_MANAGE);
        } else {
            done();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_MANAGE) {
            done();
        }
    }

    private void done() {
        if (asked != null) {
            XXPermissions.report(requireContext(), asked, callback, deniedForGood);
        }
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
