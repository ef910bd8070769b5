package com.lantalix.iqrt.connect.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.lantalix.iqrt.connect.R;

/**
 * Binds the views and routes the start button's clicks to target.onClick.
 */
public class InterTestFrament_ViewBinding implements Unbinder {
  private View startBtnView;

  public InterTestFrament_ViewBinding(final InterTestFrament target, View source) {
    target.topBar = Utils.c(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
    // The start button is both a field and a click target, so it is looked up once and reused.
    View view = Utils.findRequiredView(source, R.id.startBtn, "field 'startBtn' and method 'onClick'");
    target.startBtn = Utils.a(view, R.id.startBtn, "field 'startBtn'", TextView.class);
    startBtnView = view;
    // Debounced, so a rapid double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void a(View clicked) {
        target.onClick(clicked);
      }
    });
    target.upSpeed = Utils.c(source, R.id.upSpeed, "field 'upSpeed'", TextView.class);
    target.downSpeed = Utils.c(source, R.id.downSpeed, "field 'downSpeed'", TextView.class);
    target.delayTime = Utils.c(source, R.id.delaytime, "field 'delayTime'", TextView.class);
    target.averageSpeed = Utils.c(source, R.id.averageSpeed, "field 'averageSpeed'", TextView.class);
    target.index = Utils.c(source, R.id.index, "field 'index'", ImageView.class);
  }
}
