/*
 * Butter Knife binding for InterTestFrament. It assigns the six views from the inflated layout to
 * the fragment's fields and sends start-button clicks to the fragment's onClick. Each lookup
 * throws if its view is missing or has another type. Clicks pass through
 * DebouncingOnClickListener, which drops clicks that follow an accepted one too closely. A quick
 * double tap therefore reaches onClick once.
 */
package com.lantalix.iqrt.connect.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.lantalix.iqrt.connect.R;

public class InterTestFrament_ViewBinding implements Unbinder {
  private View startBtnView;

  public InterTestFrament_ViewBinding(final InterTestFrament target, View source) {
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
    // A single lookup feeds both the field and the click listener, which is why the message names
    // both.
    View view = Utils.findRequiredView(source, R.id.startBtn, "field 'startBtn' and method 'onClick'");
    target.startBtn = Utils.castView(view, R.id.startBtn, "field 'startBtn'", TextView.class);
    startBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Each accepted click reaches the fragment's onClick, which toggles started and may show
        // an ad.
        target.onClick(clicked);
      }
    });
    target.upSpeed = Utils.findRequiredViewAsType(source, R.id.upSpeed, "field 'upSpeed'", TextView.class);
    target.downSpeed = Utils.findRequiredViewAsType(source, R.id.downSpeed, "field 'downSpeed'", TextView.class);
    target.delayTime = Utils.findRequiredViewAsType(source, R.id.delaytime, "field 'delayTime'", TextView.class);
    target.averageSpeed = Utils.findRequiredViewAsType(source, R.id.averageSpeed, "field 'averageSpeed'", TextView.class);
    target.index = Utils.findRequiredViewAsType(source, R.id.index, "field 'index'", ImageView.class);
  }

  @Override
  public void unbind() {
  }
}
