/*
 * Base activity that adds ad behaviour to screens. It is registered on the EventBus from onCreate
 * to onDestroy, and it spaces out interstitial and banner ads using static timestamps shared by
 * all subclasses. adPendingClass names the screen that is waiting for an ad to close, and the
 * AdCloseEvent handler calls onAdFinished only in that screen.
 */
package com.lantalix.iqrt.connect.ad;

import android.os.Bundle;
import android.view.ViewGroup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.lantalix.iqrt.connect.base.BaseActivity;

public abstract class AdBaseActivity extends BaseActivity {

    public static boolean adPromptEnabled = true;
    /**
     * 2 × 60 × 1000 = 120000 ms, that is, two minutes between interstitials.
     */
    public static long adIntervalMillis = 2 * 60 * 1000;

    protected boolean adShowing = false;

    /**
     * Static so that a fragment or another activity can set it. The matching screen clears it when
     * it handles the close event.
     */
    public static String adPendingClass;
    public static long lastSplashTime;
    public static long lastInterstitialTime;

    private void requestInterstitialAd() {
        // With adStatus 0 no interstitial is requested and adShowing stays false.
        if (AdConfig.adStatus == 0) {
            return;
        }
        adShowing = true;
        AdManager.getInstance().withActivity(this).loadInterstitialAd();
    }

    private void showBannerAd(ViewGroup container) {
        AdManager.getInstance().withActivity(this).showBannerAd(container);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(final AdCloseEvent event) {
        if (getClass().getName().equals(adPendingClass)) {
            adPendingClass = null;
            onAdFinished();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adDialogClose(final AdDialogCloseEvent event) {
        if (adShowing) {
            adShowing = false;
        }
    }

    protected void onAdFinished() {
    }

    protected void showAdsIfDue(final ViewGroup top, final ViewGroup bottom) {
        if (AdConfig.adDisabled) {
            return;
        }
        // Example: with the last interstitial at 0 ms, a call at 119999 ms does nothing and a call
        // at 120000 ms goes ahead. The timestamp is updated before the request, so a failed load
        // still starts a new interval.
        if (System.currentTimeMillis() - lastInterstitialTime >= adIntervalMillis) {
            lastInterstitialTime = System.currentTimeMillis();
            requestInterstitialAd();
            showBannerAd(top);
            showBannerAd(bottom);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate so the activity is set up before any event arrives.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
