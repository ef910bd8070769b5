/*
 * Settings screen fragment. It shows an icon for AdInitializer's personalised-ads flag and handles
 * taps on the feedback, privacy, policy and toggle views through one Butter Knife click method. A
 * toggle tap reads the flag, sets the opposite value, swaps the icon to match and shows a toast.
 * The other taps each open an activity.
 */
package com.lantalix.iqrt.connect.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.lantalix.iqrt.connect.R;
import com.lantalix.iqrt.connect.activity.FeedbackActivity;
import com.lantalix.iqrt.connect.activity.PrivacyActivity;
import com.lantalix.iqrt.connect.ad.AdInitializer;
import com.lantalix.iqrt.connect.base.BaseFragment;

public class SettingFragment extends BaseFragment {

    @BindView(R.id.qib_user_notice)
    ImageView qib_user_notice;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting_ui;
    }

    @Override
    protected void initView() {
        // The icon follows the flag's current value each time the view is built.
        if (AdInitializer.isPersonalAdsOpen()) {
            qib_user_notice.setImageResource(R.mipmap.icon_set_notice_open);
        } else {
            qib_user_notice.setImageResource(R.mipmap.icon_set_notice_close);
        }
    }

    @OnClick({R.id.feedback,R.id.layoutPrivacy,R.id.qib_user_notice,R.id.policy})
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.feedback:
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
                break;

            case R.id.qib_user_notice:
                // Both branches set the icon and the flag together, so after a tap the icon
                // matches the value just set.
                if (AdInitializer.isPersonalAdsOpen()){
                    qib_user_notice.setImageResource(R.mipmap.icon_set_notice_close);
                    AdInitializer.setPersonalAdsOpen(false);
                    Toast.makeText(getActivity(), "个性化推荐已关闭", Toast.LENGTH_SHORT).show();
                }else {
                    qib_user_notice.setImageResource(R.mipmap.icon_set_notice_open);
                    AdInitializer.setPersonalAdsOpen(true);
                    Toast.makeText(getActivity(), "个性化推荐已开启", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.layoutPrivacy:
                // The privacy row and the policy row open the same activity, passing 0 and 1
                // respectively.
                PrivacyActivity.startWithType(getContext(),0);
                break;
            case R.id.policy:
                PrivacyActivity.startWithType(getContext(),1);
                break;
            // Never reached for the four bound ids, since each has its own case.
            default:
                break;
        }
    }

}
