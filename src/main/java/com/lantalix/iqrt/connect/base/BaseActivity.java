/*
 * Gives every screen one creation sequence and a set of shared helpers. onCreate fixes the order:
 * store the self-references, let a subclass prepare WebView drawing, go translucent unless
 * isFullscreen returns false, set the layout from getLayoutId, bind views, then run init, loadData
 * and onStartInit in turn. Loading dialogs are kept in one field so only one is referenced at a
 * time, while tips close themselves after a delay. Permission requests remember the asked set so
 * the grant callback can recheck it, and connectDevice shares a device listener with App while its
 * chooser is open.
 */
package com.lantalix.iqrt.connect.base;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.toupin.lib.screening.listener.BrowseListener;
import com.toupin.lib.screening.model.Device;
import com.lantalix.iqrt.connect.App;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;

/**
 * Base screen: sets the layout, binds ButterKnife, then runs init(). Holds the loading dialog,
 * the short tips, the permission request and the device choice for casting.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * onRequestPermissionsResult matches this code to tell its own requests apart from others.
     */
    private static final int PERMISSION_REQUEST = 1000;

    protected BaseActivity mActivity;
    protected Context mContext;

    private QMUITipDialog loadingDialog;
    /**
     * Last set passed to askPermissions; the result callback rechecks this whole set instead of
     * reading the returned arrays.
     */
    private String[] askedPermissions;

    protected abstract int getLayoutId();

    protected abstract void init();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mActivity = this;
        mContext = this;
        super.onCreate(savedInstanceState);
        // Must run before the content view creates any WebView.
        setupWebViewDrawing();
        if (isFullscreen()) {
            // The content is laid out under a transparent status bar.
            QMUIStatusBarHelper.translucent(this);
        }
        // ButterKnife.bind must follow setContentView because the bound views exist only once the
        // layout is inflated; init runs after both so it can use them.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        init();
        loadData();
        onStartInit();
    }

    protected boolean isFullscreen() {
        return true;
    }

    protected boolean isSwipeBackEnabled() {
        return true;
    }

    protected void setupWebViewDrawing() {
    }

    /** Runs after init(). */
    protected void loadData() {
    }

    /** Runs after init() and loadData(). */
    protected void onStartInit() {
    }

    /** Saves the current content as an image; screens that have one override it. */
    public void saveImage() {
    }

    @Override
    public void onBackPressed() {
        // Back goes through handleBack and then onExitRequested, so a subclass can intercept at
        // either step; by default the screen finishes.
        handleBack();
    }

    protected void handleBack() {
        onExitRequested();
    }

    protected void onExitRequested() {
        finish();
    }

    public void showLoading(String msg) {
        // Closes any dialog still open, so a second call does not leave an earlier one showing
        // with no reference left to dismiss it.
        hideLoading();
        loadingDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(msg)
                .create();
        loadingDialog.show();
    }

    public void showLoadingMessage(String msg) {
        showLoading(msg);
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void showTip(View anchor, String msg) {
        showTipDialog(anchor, QMUITipDialog.Builder.ICON_TYPE_INFO, msg);
    }

    public void showSuccessTip(View anchor, String msg) {
        showTipDialog(anchor, QMUITipDialog.Builder.ICON_TYPE_SUCCESS, msg);
    }

    public void showErrorTip(View anchor, String msg) {
        showTipDialog(anchor, QMUITipDialog.Builder.ICON_TYPE_FAIL, msg);
    }

    public void showMessage(View anchor, String msg) {
        showTipDialog(anchor, QMUITipDialog.Builder.ICON_TYPE_NOTHING, msg);
    }

    public void showTextHint(View anchor, String msg) {
        showTipDialog(anchor, QMUITipDialog.Builder.ICON_TYPE_NOTHING, msg);
    }

    /** Shows the tip for 1.5 s; the anchor's queue closes it. */
    private void showTipDialog(View anchor, int iconType, String msg) {
        // No dialog is shown once the screen is finishing, because its window is going away.
        if (isFinishing()) {
            return;
        }
        final QMUITipDialog dialog = new QMUITipDialog.Builder(this)
                .setIconType(iconType)
                .setTipWord(msg)
                .create();
        dialog.show();
        // Without an anchor, the decor view's message queue runs the dismissal.
        View host = anchor != null ? anchor : getWindow().getDecorView();
        host.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, 1500);
    }

    /** Asks for the permissions not yet granted; onPermissionGranted runs once all are granted. */
    public void askPermissions(String... perms) {
        // Stored before the check, so a later result callback tests the same set.
        askedPermissions = perms;
        // When every permission is already granted, onPermissionGranted runs at once and no system
        // dialog appears.
        if (allGranted(perms)) {
            onPermissionGranted();
        } else {
            ActivityCompat.requestPermissions(this, perms, PERMISSION_REQUEST);
        }
    }

    protected void onPermissionGranted() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any refusal leaves onPermissionGranted uncalled, and nothing else is reported.
        if (requestCode == PERMISSION_REQUEST && askedPermissions != null && allGranted(askedPermissions)) {
            onPermissionGranted();
        }
    }

    private boolean allGranted(String[] perms) {
        for (String p : perms) {
            // On Android 11 (R) and up, all-files access is not a runtime grant, so it is checked
            // through Environment.isExternalStorageManager; every other permission, and this one
            // on older versions, goes through checkSelfPermission.
            boolean granted = Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(p) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    ? Environment.isExternalStorageManager()
                    : ContextCompat.checkSelfPermission(this, p) == PackageManager.PERMISSION_GRANTED;
            if (!granted) {
                return false;
            }
        }
        // An empty array counts as all granted.
        return true;
    }

    /**
     * Starts device discovery and lists the devices found; choosing one connects to it.
     */
    public void connectDevice() {
        final App app = App.getContext();
        // Copies the app's list so that listener updates change only this dialog's list, which
        // stays index-aligned with the adapter of names.
        final List<Device> devices = new ArrayList<>(app.deviceList);
        final ArrayAdapter<String> names = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        for (Device d : devices) {
            names.add(d.getName());
        }
        final BrowseListener listener = new BrowseListener() {
            @Override
            public void onBrowse(final List<Device> list) {
                // Discovery results may arrive off the main thread, so the list and the adapter
                // are rebuilt together on the UI thread. This keeps each row position pointing at
                // the same device in both.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        devices.clear();
                        devices.addAll(list);
                        names.clear();
                        for (Device d : list) {
                            names.add(d.getName());
                        }
                    }
                });
            }
        };
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("选择设备")
                .setAdapter(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the clicked row's adapter position, and it indexes devices
                        // correctly because both lists are rebuilt in the same order.
                        app.selectDevice(devices.get(which));
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Clears the listener only while it is still this dialog's, so a listener
                // installed by a newer dialog in the meantime is kept.
                if (app.deviceListener == listener) {
                    app.deviceListener = null;
                }
            }
        });
        // Installed before discovery starts, so the first results already reach this dialog.
        app.deviceListener = listener;
        dialog.show();
        app.initAndConnect();
    }
}
