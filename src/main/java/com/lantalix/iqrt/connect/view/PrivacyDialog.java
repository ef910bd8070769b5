package com.lantalix.iqrt.connect.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.lantalix.iqrt.connect.R;
import com.lantalix.iqrt.connect.activity.PrivacyActivity;

/**
 * First-run consent to the user agreement and the privacy policy. The acceptance is kept in
 * SharedPreferences "privacy"/"agreed", so later starts do not ask again.
 */
public class PrivacyDialog {

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }

    /**
     * Shows the consent dialog unless it was accepted before. Returns true when it is showing (the
     * listener then gets the user's choice), false when consent was already given.
     */
    public static boolean showPrivacy(Activity activity, OnClickBottomListener listener) {
        SharedPreferences sp = activity.getSharedPreferences("privacy", Context.MODE_PRIVATE);
        if (sp.getBoolean("agreed", false)) {
            return false;
        }
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_privacy, null);
        view.findViewById(R.id.tv_user_agreement).setOnClickListener(v -> PrivacyActivity.startWithType(activity, 1));
        view.findViewById(R.id.tv_privacy_policy).setOnClickListener(v -> PrivacyActivity.startWithType(activity, 0));
        new AlertDialog.Builder(activity).setTitle("用户协议和隐私政策").setView(view).setCancelable(false)
                .setPositiveButton("同意", (dialog, which) -> {
                    sp.edit().putBoolean("agreed", true).apply();
                    listener.onPositiveClick();
                })
                .setNegativeButton("不同意", (dialog, which) -> listener.onNegtiveClick())
                .show();
        return true;
    }
}
