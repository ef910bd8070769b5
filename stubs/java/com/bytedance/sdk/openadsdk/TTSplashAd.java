// Plain stand-in for the Pangle (CSJ) ad SDK, com.bytedance.sdk.openadsdk (not served; an ad service is
// not rebuilt): init reports success, every ad load answers "no ad" through its error callback on the
// main thread, configuration updates are accepted and ignored.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTSplashAd {
    interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    View getSplashView();

    void setSplashInteractionListener(AdInteractionListener listener);

    int getInteractionType();

    void setDownloadListener(TTAppDownloadListener listener);
}
