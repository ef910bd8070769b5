/*
 * Connects SettingFragment's views to it. It looks up qib_user_notice, casts it to ImageView and
 * stores it on the target. It then gives each of the four clickable views a debouncing listener
 * that forwards the click to viewClick.
 */
package com.lantalix.iqrt.connect.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lantalix.iqrt.connect.R;

/**
 * Binds qib_user_notice and routes the four clicks of SettingFragment's @OnClick to viewClick.
 */
public class SettingFragment_ViewBinding implements Unbinder {
    public SettingFragment_ViewBinding(final SettingFragment target, View view) {
        // findRequiredView throws when the id is missing, and the description string names the
        // field and method in that error.
        View boundView = Utils.findRequiredView(view, R.id.qib_user_notice, "field 'qib_user_notice' and method 'viewClick'");
        target.qib_user_notice = Utils.castView(boundView, R.id.qib_user_notice, "field 'qib_user_notice'", ImageView.class);
        // qib_user_notice is looked up again here, so it receives the click listener as well as
        // being stored as a field.
        for (int id : new int[]{R.id.feedback, R.id.layoutPrivacy, R.id.qib_user_notice, R.id.policy}) {
            Utils.findRequiredView(view, id, "method 'viewClick'").setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View it) {
                    target.viewClick(it);
                }
            });
        }
    }

    /**
     * Does nothing, so the field and the listeners stay set after unbinding.
     */
    @Override
    public void unbind() {
    }
}
