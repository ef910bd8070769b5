/*
 * Binds SettingActivity's topBar and qib_user_notice fields. It routes clicks on four views,
 * qib_user_notice, feedback, policy and layoutPrivacy, to viewClick, which tells them apart by
 * view id. Each listener is a ButterKnife DebouncingOnClickListener, which suppresses rapid repeat
 * clicks before calling doClick. A required view that is missing from the layout makes
 * construction fail.
 */
package com.lantalix.iqrt.connect.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.lantalix.iqrt.connect.R;

public class SettingActivity_ViewBinding implements Unbinder {
    /**
     * Hold the four clickable views found in the constructor; unbind leaves them as they are.
     */
    private View noticeView;
    private View feedbackView;
    private View policyView;
    private View layoutPrivacyView;

    public SettingActivity_ViewBinding(final SettingActivity target, View view) {
        target.topBar = Utils.findRequiredViewAsType(view, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
        // One lookup serves both the field and the click handler; castView then checks that the
        // view is an ImageView.
        View boundView = Utils.findRequiredView(view, R.id.qib_user_notice, "field 'qib_user_notice' and method 'viewClick'");
        target.qib_user_notice = Utils.castView(boundView, R.id.qib_user_notice, "field 'qib_user_notice'", ImageView.class);
        noticeView = boundView;
        noticeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View it) {
                target.viewClick(it);
            }
        });

        // boundView is reused for each later lookup. feedback, policy and layoutPrivacy have no
        // field in the activity, only the click routed to viewClick.
        boundView = Utils.findRequiredView(view, R.id.feedback, "method 'viewClick'");
        feedbackView = boundView;
        feedbackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View it) {
                target.viewClick(it);
            }
        });

        boundView = Utils.findRequiredView(view, R.id.policy, "method 'viewClick'");
        policyView = boundView;
        policyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View it) {
                target.viewClick(it);
            }
        });

        boundView = Utils.findRequiredView(view, R.id.layoutPrivacy, "method 'viewClick'");
        layoutPrivacyView = boundView;
        layoutPrivacyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View it) {
                target.viewClick(it);
            }
        });
    }

    @Override
    public void unbind() {
    }
}
