/*
 * Butter Knife binding for HomeFrament. It finds the icon grid, the top bar and two text views in
 * the inflated layout and assigns them to the fragment's fields. Any required view that is missing
 * or of another type makes the lookup throw. unbind releases nothing.
 */
package com.lantalix.iqrt.connect.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.lantalix.iqrt.connect.R;

public class HomeFrament_ViewBinding implements Unbinder {
  public HomeFrament_ViewBinding(HomeFrament target, View source) {
    target.tabList = Utils.findRequiredViewAsType(source, R.id.tabList, "field 'tabList'", RecyclerView.class);
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
    target.tvNpc = Utils.findRequiredViewAsType(source, R.id.tv_npc, "field 'tvNpc'", TextView.class);
    target.tvNpc2 = Utils.findRequiredViewAsType(source, R.id.tv_npc2, "field 'tvNpc2'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
