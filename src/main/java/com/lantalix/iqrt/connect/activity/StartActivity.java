/*
 * Entry page that routes to LauncherActivity after the privacy step. When
 * PrivacyDialog.showPrivacy returns true the dialog decides: accepting opens LauncherActivity and
 * declining just closes the page. When it returns false, the launcher opens at once.
 */
package com.lantalix.iqrt.connect.activity;

import com.lantalix.iqrt.connect.R;
import com.lantalix.iqrt.connect.base.BaseActivity;
import com.lantalix.iqrt.connect.view.PrivacyDialog;

import kotlin.Pair;
import org.jetbrains.anko.internals.AnkoInternals;

public final class StartActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected void init() {
        boolean isFirstInstall = PrivacyDialog.showPrivacy(this, new PrivacyDialog.OnClickBottomListener() {

            @Override
            public void onPositiveClick() {
                // The empty Pair array means no intent extras are passed.
                AnkoInternals.internalStartActivity(StartActivity.this, LauncherActivity.class, new Pair[0]);
                finish();
            }

            @Override
            public void onNegtiveClick() {
                finish();
            }
        });

        if (!isFirstInstall) {
            AnkoInternals.internalStartActivity(this, LauncherActivity.class, new Pair[0]);
            finish();
        }
    }
}
