/*
 * Shows a titled screen with a back button and ad slots, and runs a timed check that always ends
 * without finding anything. Companion.launch puts the title into the "title" extra that init
 * reads, and findCachedView stores looked-up views in viewCache for both init and start.
 */
package com.lantalix.iqrt.connect.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.lantalix.iqrt.connect.R;
import com.lantalix.iqrt.connect.ResourceIds;
import com.lantalix.iqrt.connect.ad.AdBaseActivity;
import com.lantalix.iqrt.connect.base.BaseActivity;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class OperateHotActivity extends AdBaseActivity {
    /**
     * Raw map from boxed view id to View, built on first use.
     */
    private HashMap viewCache;
    public static final Companion Companion = new Companion();

    public static final BaseActivity getHelper(OperateHotActivity activity) {
        return activity.mActivity;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sctivity_operate_hot;
    }

    /**
     * The title comes from the "title" extra set by Companion.launch, or null if it is absent; the
     * back button finishes the screen, and both ad containers go to the inherited showAdsIfDue.
     */
    @Override
    protected void init() {
        ((QMUITopBarLayout) findCachedView(ResourceIds.topbar)).setTitle(getIntent().getStringExtra("title"));
        ((QMUITopBarLayout) findCachedView(ResourceIds.topbar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                OperateHotActivity.this.finish();
            }
        });
        showAdsIfDue((FrameLayout) findCachedView(ResourceIds.adContainer), (FrameLayout) findCachedView(ResourceIds.extraAdContainer));
    }

    /**
     * The map is made on first call; init requests the top bar twice and only the first runs
     * findViewById. A cached null reads back as a miss, so that id is searched again.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    // Shows a progress indicator, then reports after five seconds that no device was found.
    public final void start(View view) {
        // The argument is only null-checked; nothing else uses it.
        Intrinsics.checkNotNullParameter(view, "v");
        showLoading("正在检测...");
        ((QMUITopBarLayout) findCachedView(ResourceIds.topbar)).postDelayed(new Runnable() {
            @Override
            public final void run() {
                Toast.makeText(OperateHotActivity.getHelper(OperateHotActivity.this), "未检测到热水器", Toast.LENGTH_SHORT).show();
                OperateHotActivity.this.hideLoading();
            }
        }, 5000);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Throws on a null argument before any intent is created.
         */
        public final void launch(Context context, String title) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(title, "title");
            Intent intent = new Intent(context, OperateHotActivity.class);
            intent.putExtra("title", title);
            context.startActivity(intent);
        }
    }
}
