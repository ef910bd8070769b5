/*
 * Singleton created on demand that wraps the ad SDK's loader. It loads interstitial, full-screen
 * video and banner ads and shows the unlock prompt. Results are sent through EventBus:
 * AdDialogCloseEvent for the interstitial path and AdCloseEvent for the full-screen and unlock
 * path, which AdBaseActivity and AdBaseFragment listen for. Ads and dialogs appear on the activity
 * last given to withActivity, and the singleton keeps that reference between calls. One
 * full-screen video may be preloaded into fullScreenAd and used on the next unlock.
 */
package com.lantalix.iqrt.connect.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lantalix.iqrt.connect.App;
import com.lantalix.iqrt.connect.R;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class AdManager {

    /**
     * Created on the first getInstance call, with no locking.
     */
    private static AdManager instance;

    /**
     * Last activity passed to withActivity. Every later show call uses it until it is replaced.
     */
    private Activity activity;
    private TTAdNative adNative;
    /**
     * Preloaded video. It is set only by loadFullScreenVideo(false) and cleared when the shown
     * video closes.
     */
    private TTFullScreenVideoAd fullScreenAd;

    private AdManager() {
        adNative = AdInitializer.getAdManager().createAdNative(App.getContext());
    }

    private void postAdClosed() {
        EventBus.getDefault().post(new AdCloseEvent());
    }

    private void postAdDialogClosed() {
        EventBus.getDefault().post(new AdDialogCloseEvent());
    }

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        // Retried on every call, so a loader that came back null earlier is created again once the
        // manager can supply one.
        if (instance.adNative == null) {
            instance.adNative = AdInitializer.getAdManager().createAdNative(App.getContext());
        }
        return instance;
    }

    private void showFullScreenVideo() {
        // With no preloaded ad, the video is loaded and shown directly. That path also posts
        // AdCloseEvent on error or close.
        if (fullScreenAd == null) {
            loadFullScreenVideo(true);
            return;
        }
        fullScreenAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                Log.d("广告TAG", "Callback --> FullVideoAd show");
            }

            @Override
            public void onAdVideoBarClick() {
                Log.d("广告TAG", "Callback --> FullVideoAd bar click");
            }

            @Override
            public void onAdClose() {
                Log.d("广告TAG", "Callback --> FullVideoAd close");
                // Cleared before the event is posted so the next unlock does not reuse a video
                // already shown. A fresh one is then preloaded without being shown.
                fullScreenAd = null;
                postAdClosed();
                loadFullScreenVideo(false);
            }

            @Override
            public void onVideoComplete() {
                Log.d("广告TAG", "Callback --> FullVideoAd complete");
            }

            @Override
            public void onSkippedVideo() {
                Log.d("广告TAG", "Callback --> FullVideoAd skipped");
            }
        });
        fullScreenAd.showFullScreenVideoAd(activity);
    }

    public void loadInterstitialAd() {
        // The dialog-close event is posted even when nothing loads, so AdBaseActivity's handler
        // still resets adShowing.
        if ((adNative == null) || !AdConfig.adEnabled || AdConfig.adDisabled) {
            postAdDialogClosed();
            return;
        }
        // The interstitial uses the full-screen video loader with the interstitial code id, a 500
        // by 500 express size and vertical orientation.
        AdSlot build = new AdSlot.Builder().setCodeId(AdConfig.getInterstitialCodeId())
                .setExpressViewAcceptedSize(500.0f, 500.0f)
                .setSupportDeepLink(true).setOrientation(TTAdConstant.VERTICAL).build();
        adNative.loadFullScreenVideoAd(build, new TTAdNative.FullScreenVideoAdListener() {
            public void onError(int code, String msg) {
                Log.i("广告TAG", "插屏广告，" + code + " : " + msg);
                postAdDialogClosed();
            }

            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // Shown straight away on the Activity last set through withActivity. A load error
                // or the ad's close posts the dialog-close event.
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    public void onAdShow() {
                    }

                    public void onAdVideoBarClick() {
                    }

                    public void onAdClose() {
                        postAdDialogClosed();
                    }

                    public void onVideoComplete() {
                    }

                    public void onSkippedVideo() {
                    }
                });
                ad.showFullScreenVideoAd(activity);
            }

            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
            }

            public void onFullScreenVideoCached() {
            }
        });
    }

    public void loadFullScreenVideo(final boolean isAutoShow) {
        AdSlot build = new AdSlot.Builder().setCodeId(AdConfig.getFullScreenCodeId()).build();
        adNative.loadFullScreenVideoAd(build, new TTAdNative.FullScreenVideoAdListener() {
            public void onError(int code, String msg) {
                Log.i("广告TAG", "全屏视频广告，" + code + " : " + msg);
                // Only auto-show callers wait for AdCloseEvent. When a background preload fails,
                // nothing is posted and fullScreenAd stays null, so the next showFullScreenVideo
                // loads on demand.
                if (isAutoShow) {
                    postAdClosed();
                }
            }

            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // When true, the video is shown at once, and on close it posts AdCloseEvent and
                // starts a background preload. When false, the video is only stored for later.
                if (isAutoShow) {
                    ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                        public void onAdShow() {
                            Log.d("广告TAG", "Callback --> FullVideoAd show");
                        }

                        public void onAdVideoBarClick() {
                            Log.d("广告TAG", "Callback --> FullVideoAd bar click");
                        }

                        public void onAdClose() {
                            Log.d("广告TAG", "Callback --> FullVideoAd close");
                            postAdClosed();
                            loadFullScreenVideo(false);
                        }

                        public void onVideoComplete() {
                            Log.d("广告TAG", "Callback --> FullVideoAd complete");
                        }

                        public void onSkippedVideo() {
                            Log.d("广告TAG", "Callback --> FullVideoAd skipped");
                        }
                    });
                    ad.showFullScreenVideoAd(activity);
                } else {
                    fullScreenAd = ad;
                }
            }

            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
            }

            public void onFullScreenVideoCached() {
            }
        });
    }

    /**
     * Returns this so calls can be chained, as in
     * getInstance().withActivity(this).loadInterstitialAd().
     */
    public AdManager withActivity(Activity activity2) {
        activity = activity2;
        return this;
    }

    public void showBannerAd(final ViewGroup container) {
        // When ads are off the banner does nothing and posts no event.
        if ((adNative == null) || !AdConfig.adEnabled || AdConfig.adDisabled) {
            return;
        }
        // Requests up to 3 ads at a 600 by 90 express size. Only the first ad returned is used
        // below.
        AdSlot build = new AdSlot.Builder().setCodeId(AdConfig.getBannerCodeId())
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setExpressViewAcceptedSize(600.0f, 90.0f).build();
        adNative.loadBannerExpressAd(build, new TTAdNative.NativeExpressAdListener() {
            public void onError(int code, String msg) {
                Log.d("广告TAG", "showBannerBottom code==" + code + ", message = " + msg);
            }

            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.get(0) == null) {
                    return;
                }
                TTNativeExpressAd ad = ads.get(0);
                // The carousel moves on every 3000 ms.
                ad.setSlideIntervalTime(3000);
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    public void onAdClicked(View view, int type) {
                    }

                    public void onAdShow(View view, int type) {
                    }

                    public void onRenderFail(View view, String msg, int code) {
                    }

                    public void onRenderSuccess(View view, float width, float height) {
                        // On successful render the ad view replaces whatever the container held
                        // before. A null container shows nothing.
                        if (container != null) {
                            container.removeAllViews();
                            container.addView(view);
                        }
                    }
                });
                DislikeInfo dislikeInfo = ad.getDislikeInfo();
                // When the ad offers no reasons, it is rendered without the custom dislike dialog.
                if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
                    ad.render();
                    return;
                }

                // The custom dialog is shown on the stored activity. Picking any reason empties
                // the banner container.
                DislikeDialog dialog = new DislikeDialog(activity, dislikeInfo);
                dialog.setDislikeListener(new DislikeDialog.OnFilterWordSelectedListener() {
                    public void onFilterWordSelected(FilterWord filterWord) {
                        container.removeAllViews();
                    }
                });
                dialog.setDialogListener(new DislikeDialog.DislikeDialogListener() {
                });
                ad.setDislikeDialog(dialog);
                ad.render();
            }
        });
    }

    public void showUnlockDialog() {
        // If ads are unavailable or the prompt was already accepted, AdCloseEvent is posted at
        // once. The waiting screen then goes on as if an ad had closed.
        if ((adNative == null) || !AdConfig.adEnabled || AdConfig.adDisabled || !AdBaseActivity.adPromptEnabled) {
            postAdClosed();
            return;
        }
        new AlertDialog.Builder(activity).setTitle("提示")
                .setMessage("观看广告可以解锁所有功能哦！")
                .setIcon(R.mipmap.ic_launcher).setCancelable(false)
                .setPositiveButton("观看广告", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // After the first acceptance, later showUnlockDialog calls in this process
                        // skip the prompt and post AdCloseEvent at once.
                        AdBaseActivity.adPromptEnabled = false;
                        showFullScreenVideo();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel only closes the dialog and posts no event. The waiting screen's
                        // onAdFinished therefore does not run, and adPendingClass keeps its value.
                        dialog.cancel();
                    }
                }).create().show();
    }
}
