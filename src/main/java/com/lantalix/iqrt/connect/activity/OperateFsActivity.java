/*
 * Shows a titled screen with a back button and runs a timed check that always ends without finding
 * anything. Unlike the other screens alongside it, it places no ads and has no launch helper, so
 * whoever starts it must put the title in the "title" extra; findCachedView caches lookups for
 * init and start.
 */
package com.lantalix.iqrt.connect.activity;

import android.view.View;
import android.widget.Toast;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.lantalix.iqrt.connect.R;
import com.lantalix.iqrt.connect.ResourceIds;
import com.lantalix.iqrt.connect.ad.AdBaseActivity;
import com.lantalix.iqrt.connect.base.BaseActivity;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class OperateFsActivity extends AdBaseActivity {
    /**
     * Raw map from boxed view id to View, created on first use.
     */
    private HashMap viewCache;

    public static final BaseActivity getHelper(OperateFsActivity activity) {
        return activity.mActivity;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sctivity_operate_fs;
    }

    /**
     * The title is the "title" extra of the starting intent and is null if none was given; the
     * back button finishes the screen.
     */
    @Override
    protected void init() {
        ((QMUITopBarLayout) findCachedView(ResourceIds.topbar)).setTitle(getIntent().getStringExtra("title"));
        ((QMUITopBarLayout) findCachedView(ResourceIds.topbar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                OperateFsActivity.this.finish();
            }
        });
    }

    /**
     * Creates the map lazily; only the first top bar request runs findViewById. A stored null
     * reads back as a miss, so the view is looked up again.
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
        // Only null-checked; nothing else reads the argument.
        Intrinsics.checkNotNullParameter(view, "v");
        showLoading("正在检测...");
        ((QMUITopBarLayout) findCachedView(ResourceIds.topbar)).postDelayed(new Runnable() {
            @Override
            public final void run() {
                Toast.makeText(OperateFsActivity.getHelper(OperateFsActivity.this), "未检测到风扇设备", Toast.LENGTH_SHORT).show();
                OperateFsActivity.this.hideLoading();
            }
        }, 5000);
    }
}
