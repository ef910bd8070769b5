package com.lantalix.iqrt.connect.activity;

import com.lantalix.iqrt.connect.R;
import com.lantalix.iqrt.connect.base.BaseActivity;
import com.lantalix.iqrt.connect.view.PrivacyDialog;

import i.l_2;

public final class StartActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected void init() {
        // The return value picks the path. When it is true, the dialog buttons decide: accepting
        // opens LauncherActivity, declining only closes this page.
        boolean isFirstInstall = PrivacyDialog.showPrivacy(this, new PrivacyDialog.OnClickBottomListener() {

            @Override
            public void onPositiveClick() {
                org.jetbrains.anko.h.a.c(StartActivity.this, LauncherActivity.class, new l_2[0]);
                finish();
            }

            @Override
            public void onNegtiveClick() {
                finish();
            }
        });

        // When it is false no dialog choice is awaited, so the launcher opens at once.
        if (!isFirstInstall) {
            org.jetbrains.anko.h.a.c(this, LauncherActivity.class, new l_2[0]);
            finish();
        }
    }
}
