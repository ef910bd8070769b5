// Plain stand-in for the Pangle (CSJ) ad SDK, com.bytedance.sdk.openadsdk (not served; an ad service is
// not rebuilt): init reports success, every ad load answers "no ad" through its error callback on the
// main thread, configuration updates are accepted and ignored.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TTAdSdk {
    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    /** Pangle's "no ad filled" error. */
    static final int NO_AD = 20001;
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean initSuccess;

    private static final TTAdManager MANAGER = context -> new TTAdNative() {
        @Override
        public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
            MAIN.post(() -> listener.onError(NO_AD, slot.noAdMessage()));
        }

        @Override
        public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
            MAIN.post(() -> listener.onError(NO_AD, slot.noAdMessage()));
        }

        @Override
        public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
            MAIN.post(() -> listener.onError(NO_AD, slot.noAdMessage()));
        }
    };

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        initSuccess = true;
        if (callback != null) {
            MAIN.post(callback::success);
        }
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    public static void updateAdConfig(TTAdConfig config) {
    }
}
