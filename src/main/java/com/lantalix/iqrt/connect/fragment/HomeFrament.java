/*
 * Home screen fragment. It shows a greeting and the date computed in the GMT+8 zone, a top-bar
 * button and a three-column grid of icons. A grid tap and the top-bar button only record the
 * choice and call showAdIfNeeded. onAdFinished then opens ChooseKtActivity with the tapped
 * position, or SettingActivity for the button. selectedTab and pendingAction carry that choice
 * from the tap to the ad callback and are reset after it runs.
 */
package com.lantalix.iqrt.connect.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.lantalix.iqrt.connect.R;
import com.lantalix.iqrt.connect.activity.ChooseKtActivity;
import com.lantalix.iqrt.connect.activity.SettingActivity;
import com.lantalix.iqrt.connect.ad.AdBaseFragment;
import com.lantalix.iqrt.connect.adapters.TabIconAdapter;

import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

public class HomeFrament extends AdBaseFragment {
    @BindView(R.id.tabList)
    RecyclerView tabList;
    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;
    @BindView(R.id.tv_npc)
    TextView tvNpc;
    @BindView(R.id.tv_npc2)
    TextView tvNpc2;

    private String greeting;
    private TabIconAdapter adapter;
    /**
     * Ten drawables in display order. A tapped grid position indexes into this order, and img04 is
     * not among them.
     */
    private Integer[] tabIcons = {R.mipmap.img01, R.mipmap.img02, R.mipmap.img03, R.mipmap.img05, R.mipmap.img06, R.mipmap.img07, R.mipmap.img08, R.mipmap.img09,R.mipmap.img10,R.mipmap.img11};
    private int selectedTab = -1;
    private int pendingAction = -1;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView() {
        Calendar c = Calendar.getInstance();
        // A fixed zone, so the date and the greeting follow GMT+8 whatever the device's zone
        // setting is.
        String timezone = "GMT+8:00";
        TimeZone timeZone = TimeZone.getTimeZone(timezone);
        c.setTimeZone(timeZone);
        // Calendar.MONTH counts from zero, hence the +1: January gives 1.
        String mm = String.valueOf(c.get(Calendar.MONTH) + 1);
        String dd = String.valueOf(c.get(Calendar.DATE));
        String week = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
        int hh = c.get(Calendar.HOUR_OF_DAY);

        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; each value is replaced by the
        // matching Chinese day character.
        if ("1".equals(week)) {
            week = "日";
        } else if ("2".equals(week)) {
            week = "一";
        } else if ("3".equals(week)) {
            week = "二";
        } else if ("4".equals(week)) {
            week = "三";
        } else if ("5".equals(week)) {
            week = "四";
        } else if ("6".equals(week)) {
            week = "五";
        } else if ("7".equals(week)) {
            week = "六";
        }

        // The ranges overlap at 11, 13 and 18, and the first matching branch wins. So 11 gives the
        // morning text, 12 and 13 the noon text, and 14 to 18 the afternoon text. HOUR_OF_DAY is 0
        // to 23, so some branch always matches.
        if (hh >= 0 && hh <= 11) {
            greeting = "早上好！";
        } else if (hh >= 11 && hh <= 13) {
            greeting = "中午好！";
        } else if (hh >= 13 && hh <= 18) {
            greeting = "下午好！";
        } else if (hh >= 18 && hh <= 24) {
            greeting = "晚上好！";
        }

        tvNpc.setText("Hi 主人" + greeting);
        tvNpc2.setText(mm + "月" + dd + "日 " + "星期" + week);

        // The button gets the id top_bar_left_image, and its clicks go to onTopLeftClick.
        topBar.addLeftImageButton(R.mipmap.ic_mine, R.id.top_bar_left_image)
                .setOnClickListener(view -> onTopLeftClick(view));

        tabList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new TabIconAdapter(Arrays.asList(tabIcons));
        tabList.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Kept for onAdFinished, which passes it on as the tab index.
                selectedTab = position;
                showAdIfNeeded();
            }
        });
    }

    private void onTopLeftClick(View view) {
        // onAdFinished compares against 10 to recognise the top-bar button.
        pendingAction = 10;
        showAdIfNeeded();
    }

    @Override
    protected void onAdFinished() {
        topBar.post(new Runnable() {
            @Override
            public void run() {
                // A grid tap takes precedence: if both values are set, only ChooseKtActivity
                // opens.
                if (selectedTab != -1) {
                    Log.d("Tag", "checkPos=" + selectedTab);
                    ChooseKtActivity.Companion.start(getActivity(), selectedTab);
                } else if (pendingAction == 10) {
                    startActivity(new Intent(getContext(), SettingActivity.class));
                }
                // Both are reset, so the next ad completion launches nothing unless a new tap is
                // recorded.
                pendingAction = -1;
                selectedTab = -1;
            }
        });
    }
}
