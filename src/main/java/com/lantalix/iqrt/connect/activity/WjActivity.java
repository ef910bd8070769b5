/*
 * Shows a six-tab document browser: a view pager of FileListFragment pages titled All, Word,
 * Excel, PPT, PDF and TXT, linked to a tab segment. The "type" intent extra sets the top bar title
 * and is passed unchanged as each fragment's second constructor argument. After the pager is
 * built, showAdsIfDue from AdBaseActivity may place ads into the top and bottom banner frames.
 */
package com.lantalix.iqrt.connect.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.arch.QMUIFragmentPagerAdapter;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.lantalix.iqrt.connect.R;
import com.lantalix.iqrt.connect.ResourceIds;
import com.lantalix.iqrt.connect.ad.AdBaseActivity;
import com.lantalix.iqrt.connect.fragment.FileListFragment;

import java.util.HashMap;

public final class WjActivity extends AdBaseActivity {

    /**
     * Set in init before setupViewPager. The adapter reads it only when a page is created, so it
     * must hold its final value before the pager builds fragments.
     */
    private int tabType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wj;
    }

    /**
     * The tabs' fragments take their arguments in the constructor and are built again from the
     * intent, so the framework is given no saved state to rebuild them from.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
    }

    @Override
    protected void init() {
        // The default is 0. Type 2 and type 1 each get a title, and any other value leaves the
        // title as it is.
        tabType = getIntent().getIntExtra("type", 0);
        if (tabType == 2) {
            ((QMUITopBarLayout) findCachedView(ResourceIds.topBar)).setTitle("文档查看");
        } else if (tabType == 1) {
            ((QMUITopBarLayout) findCachedView(ResourceIds.topBar)).setTitle("文档管理");
        }
        ((QMUITopBarLayout) findCachedView(ResourceIds.topBar)).addLeftBackImageButton().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // Routes the back arrow through the same path as the system back key.
                        onBackPressed();
                    }
                });
        // The pager is set up before ads are requested, so the tabs exist even if ad loading does
        // nothing.
        setupViewPager();
        showAdsIfDue((FrameLayout) findCachedView(ResourceIds.bannerTop),
                (FrameLayout) findCachedView(ResourceIds.bannerBottom));
    }

    private void setupViewPager() {
        ((ViewPager) findCachedView(ResourceIds.viewPager)).setAdapter(
                new QMUIFragmentPagerAdapter(this.getSupportFragmentManager()) {
                    @Override
                    public QMUIFragment createFragment(int i) {
                        // Page positions map to file-type codes: 0→0, 1→3, 2→4, 3→5, 4→6. Any
                        // other position, in practice 5 (the TXT tab), maps to 7.
                        if (i == 0)
                            return new FileListFragment(0, tabType);
                        if (i == 1)
                            return new FileListFragment(3, tabType);
                        if (i == 2)
                            return new FileListFragment(4, tabType);
                        if (i == 3)
                            return new FileListFragment(5, tabType);
                        if (i == 4)
                            return new FileListFragment(6, tabType);
                        return new FileListFragment(7, tabType);
                    }

                    @Override
                    public CharSequence getPageTitle(int position) {
                        // The "TXT" default covers position 5. This matches createFragment's
                        // fall-through to code 7, so titles and fragments stay lined up by index.
                        String pageTitle = "TXT";
                        if (position == 0) {
                            pageTitle = "全部";
                        } else if (position == 1) {
                            pageTitle = "Word";
                        } else if (position == 2) {
                            pageTitle = "Excel";
                        } else if (position == 3) {
                            pageTitle = "PPT";
                        } else if (position == 4) {
                            pageTitle = "PDF";
                        }
                        return pageTitle;
                    }

                    @Override
                    public int getCount() {
                        // Must match the six branches above. A larger count would add more code-7
                        // fragments, each titled TXT.
                        return 6;
                    }
                }
        );
        ((QMUITabSegment) findCachedView(ResourceIds.tabSegment)).setupWithViewPager(
                (ViewPager) findCachedView(ResourceIds.viewPager));
    }

    private HashMap viewCache;

    /**
     * Same per-id memoised lookup as in other screens. An id that is not found is looked up again
     * on each call.
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
