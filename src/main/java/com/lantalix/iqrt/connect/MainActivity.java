/*
 * Builds the main screen: init runs initTabs, then initFragments, then initBanner. The tab segment
 * gets three hand-built tabs and the pager gets three fragments through PagerAdapter.
 * setupWithViewPager then links them so that tab i selects page i, which means both lists must
 * stay in the same order. Swiping is off, so pages change only through the tabs.
 */
package com.lantalix.iqrt.connect;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITab;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.lantalix.iqrt.connect.ad.AdBaseActivity;
import com.lantalix.iqrt.connect.ad.AdConfig;
import com.lantalix.iqrt.connect.ad.AdManager;
import com.lantalix.iqrt.connect.base.BaseFragment;
import com.lantalix.iqrt.connect.fragment.ArticleFrament;
import com.lantalix.iqrt.connect.fragment.SettingFragment;
import com.lantalix.iqrt.connect.fragment.TransferFragment;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends AdBaseActivity {

    @BindView(R.id.tabs)
    QMUITabSegment tabSegment;

    @BindView(R.id.pager)
    QMUIViewPager viewPager;

    @BindView(R.id.bannerView)
    FrameLayout bannerView;



    private Map<Integer, Drawable> mTabDrawableCacheList = new HashMap<>();

    private ArrayList<BaseFragment> fragments;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void init() {
        // Applies the fade animations to the transition into this activity.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        initTabs();
        initFragments();
        initBanner();
    }

    private void initFragments() {
        fragments = new ArrayList<>();
        // The order must match the tabs from initTabs: 投屏, 网络安全常识, 我的.
        fragments.add(new TransferFragment());
        fragments.add(new ArticleFrament());
        fragments.add(new SettingFragment());
        PagerAdapter pagerAdapter = new PagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setSwipeable(false);
        // This links the tabs that initTabs already added, so initTabs has to run before this.
        tabSegment.setupWithViewPager(viewPager, false);
    }

    private void initTabs() {
        // 通过 QMUITabBuilder 快速配置所有的 Tab 的通用属性
        QMUITabBuilder builder = tabSegment.tabBuilder();
        builder.setTypeface(null, Typeface.DEFAULT_BOLD);
        // An icon scale of 1 and the same 13sp text size for both states keep a tab the same size
        // when it is selected.
        builder.setSelectedIconScale(1f);
        builder.setTextSize(QMUIDisplayHelper.sp2px(this, 13), QMUIDisplayHelper.sp2px(this, 13));

        // With dynamic icon colouring and tint skinning off, each tab's two drawables are shown as
        // drawn and are not recoloured.
        builder.setDynamicChangeIconColor(false);
        builder.setNormalDrawable(ContextCompat.getDrawable(this,R.mipmap.tab1_nor));
        builder.setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.tab1_sel));
        builder.setText("投屏");
        builder.setDynamicChangeIconColor(false);
        builder.skinChangeWithTintColor(false);
        QMUITab tab1 = builder.build(this);

        builder.setNormalDrawable(ContextCompat.getDrawable(this,R.mipmap.tab3_nor));
        builder.setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.tab3_sel));
        builder.setText("网络安全常识");
        builder.setDynamicChangeIconColor(false);
        builder.skinChangeWithTintColor(false);
        QMUITab tab2 = builder.build(this);

        builder.setNormalDrawable(ContextCompat.getDrawable(this,R.mipmap.tab5_nor));
        builder.setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.tab5_sel));
        builder.setText("我的");
        builder.setDynamicChangeIconColor(false);
        builder.skinChangeWithTintColor(false);
        QMUITab tab3 = builder.build(this);

        tabSegment.addTab(tab1);
        tabSegment.addTab(tab2);
        tabSegment.addTab(tab3);
        // Refreshes the segment so the three added tabs are shown.
        tabSegment.notifyDataChanged();
    }

    private void initBanner() {
        // With ads disabled, neither the preload nor the banner runs.
        if (AdConfig.adDisabled) {
            return;
        }
        //启动预加载
        if (AdConfig.adStatus == 2) {
            // A full-screen video is preloaded only when adStatus equals 2.
            AdManager adManager = AdManager.getInstance();
            adManager.withActivity(this);
            adManager.loadFullScreenVideo(false);
        }
        //展示广告
        ViewGroup ad2 = findViewById(R.id.bannerView2);
        showAdsIfDue(bannerView,ad2);
    }

    /**
     * Started by the 投屏 tab's scan button: device discovery and the choice of a TV.
     */
    public void startScan() {
        // Does no checks of its own; connectDevice does all the work.
        connectDevice();
    }

    /**
     * Serves the fragments list by index, and the page count equals the list size, three here.
     */
    private class PagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> fragments;
        public PagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
