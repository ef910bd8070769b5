/*
 * Shows a screen titled from the launching intent, with a back button and two ad containers. Its
 * start action shows a loading indicator and, five seconds later, a short toast saying no TV
 * device was detected. Companion.launch is the way in: it puts the "title" extra that init reads.
 * Views are looked up through findCachedView, which keeps them in a per-activity map.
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

import java.util.HashMap;

public final class OperateTvActivity extends AdBaseActivity {

    public static final Companion Companion = new Companion();

    @Override
    protected int getLayoutId() {
        return R.layout.sctivity_operate_tv;
    }

    @Override
    protected void init() {
        ((QMUITopBarLayout)findCachedView(ResourceIds.topBar)).setTitle(getIntent().getStringExtra("title"));
        ((QMUITopBarLayout)findCachedView(ResourceIds.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                OperateTvActivity.this.finish();
            }
        });
        showAdsIfDue((FrameLayout)findCachedView(ResourceIds.adContainer1), (FrameLayout)findCachedView(ResourceIds.adContainer2));
    }

    private HashMap viewCache;

    /**
     * Returns the view with the given id. It calls findViewById only on the first request and
     * serves later ones from viewCache. A null result is stored, but get then returns null again,
     * so a missing id is looked up anew on every call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * The runnable is queued on the top bar's handler, so the toast and hideLoading run 5000 ms
     * later on the main thread. Each press queues its own runnable, so two quick presses give two
     * toasts.
     */
    public final void start(View v) {
        showLoading("正在检测...");

        // No search is made; after five seconds it reports that no device was found.
        ((QMUITopBarLayout)findCachedView(ResourceIds.topBar)).postDelayed(new Runnable() {
            @Override
            public final void run() {
                // The toast uses the BaseActivity held in mActivity as its context, read through
                // the static getHelper.
                Toast.makeText(OperateTvActivity.getHelper(OperateTvActivity.this), "未检测到电视设备", Toast.LENGTH_SHORT).show();
                OperateTvActivity.this.hideLoading();
            }
        }, 5000L);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Starts this activity from any context; the title passed here becomes the top bar title
         * in init.
         */
        public final void launch(Context context, String title) {
            Intent intent = new Intent(context, OperateTvActivity.class);
            intent.putExtra("title", title);
            context.startActivity(intent);
        }
    }

    /**
     * Static accessor for the inherited mActivity field, used by the anonymous runnable in start.
     */
    public static final BaseActivity getHelper(OperateTvActivity activity) {
        return activity.mActivity;
    }
}
