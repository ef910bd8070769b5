/*
 * Settings screen with a back button, a switch for personalised ads stored through AdInitializer,
 * and links to the user agreement, the privacy policy and feedback. Clicks on the four views reach
 * viewClick through SettingActivity_ViewBinding.
 */
package com.lantalix.iqrt.connect.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.lantalix.iqrt.connect.R;
import com.lantalix.iqrt.connect.ad.AdBaseActivity;
import com.lantalix.iqrt.connect.ad.AdInitializer;

public class SettingActivity extends AdBaseActivity {

    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;

    @BindView(R.id.qib_user_notice)
    ImageView qib_user_notice;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting_ui;
    }

    @Override
    protected void init() {

        topBar.setTitle("我的");
        topBar.addLeftBackImageButton().setOnClickListener(v -> onBackClick(v));

        // At start the icon shows the stored setting; viewClick keeps the icon and the setting in
        // step after that.
        qib_user_notice.setImageResource(AdInitializer.isPersonalAdsOpen() ? R.mipmap.icon_set_notice_open : R.mipmap.icon_set_notice_close);
    }

    private void onBackClick(View view) {
        finish();
    }

    @OnClick({R.id.qib_user_notice, R.id.feedback, R.id.policy, R.id.layoutPrivacy})
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.qib_user_notice:
                // toggles personalised recommendations
                if (AdInitializer.isPersonalAdsOpen()) {
                    // In each branch the icon is changed first, then the stored flag, and a toast
                    // confirms the new state.
                    qib_user_notice.setImageResource(R.mipmap.icon_set_notice_close);
                    AdInitializer.setPersonalAdsOpen(false);

                    Toast.makeText(mActivity, "个性化推荐已关闭", Toast.LENGTH_SHORT).show();
                } else {
                    qib_user_notice.setImageResource(R.mipmap.icon_set_notice_open);
                    AdInitializer.setPersonalAdsOpen(true);

                    Toast.makeText(mActivity, "个性化推荐已开启", Toast.LENGTH_SHORT).show();
                }
                break;
            // policy opens type 1, the user agreement, while layoutPrivacy opens type 0, the
            // privacy policy.
            case R.id.policy:
                PrivacyActivity.startWithType(mActivity, 1);
                break;
            case R.id.layoutPrivacy:
                PrivacyActivity.startWithType(mActivity, 0);
                break;
            case R.id.feedback:
                // Feedback opens FeedbackActivity with a plain explicit intent and no extras.
                startActivity(new Intent(mActivity, FeedbackActivity.class));
                break;
        }
    }

}
