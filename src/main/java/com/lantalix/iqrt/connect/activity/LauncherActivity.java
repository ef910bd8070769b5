/*
 * Runs the startup splash screen. It fetches configuration from the server, stores the results in
 * static AdConfig and AdBaseActivity fields, and then either shows a full-screen splash ad or goes
 * straight to MainActivity. init picks one of two config loaders, and both post a form to
 * api/queryConfigByKey. On a response, each loader fills the shared static state and calls
 * jumpToNext; on an error, it retries using a shared counter. jumpToNext waits 500 ms and calls
 * initAdSdk, which opens MainActivity at once when ads are disabled and otherwise starts
 * analytics, initialises the ad SDK if needed and loads the splash ad.
 */
package com.lantalix.iqrt.connect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.rxjava.rxlife.RxLife;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.lantalix.iqrt.connect.MainActivity;
import com.lantalix.iqrt.connect.R;
import com.lantalix.iqrt.connect.ad.AdBaseActivity;
import com.lantalix.iqrt.connect.ad.AdConfig;
import com.lantalix.iqrt.connect.ad.AdInitializer;
import com.lantalix.iqrt.connect.ad.ScreenUtils;
import com.lantalix.iqrt.connect.base.BaseActivity;
import com.lantalix.iqrt.connect.entity.AdConfigModel;

import java.util.Map;

import io.reactivex.rxjava3.observers.DisposableObserver;
import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public class LauncherActivity extends BaseActivity {

    /**
     * Bound by LauncherActivity_ViewBinding; it receives the splash ad's view, and onDestroy
     * empties it.
     */
    @BindView(R.id.splash_container)
    FrameLayout mSplashContainer;
    /**
     * Replaced with a new instance each time loadSplashAd runs.
     */
    private TTAdNative adNative;
    /**
     * Shared by both config loaders, and each error adds one until the value exceeds 2. Starting
     * from 1, the first error makes it 2 and retries, the second makes it 3 and retries, and the
     * third moves on without config, so there are up to three requests in all.
     */
    private int retryCount = 1;
    /**
     * When true, loadSplashAd scales both requested heights to four fifths of the screen.
     */
    private boolean useSmallAd = false;

    /**
     * finish here is the override below, so the switch to MainActivity plays no transition
     * animation.
     */
    private void openMainActivity() {
        startActivity(new Intent(mContext, MainActivity.class));
        finish();
    }

    // 加载广告配置
    private void loadAdConfig() {
        RxHttpFormParam request = RxHttp.postForm("api/queryConfigByKey");
        // The key is the stored ad mode, while loadConfigAndCheck sends a fixed key and also
        // stores the ad slot ids.
        request.add("key", AdConfig.getAdMode());
        request.asClass(AdConfigModel.class).to(RxLife.toMain(this)).subscribe(new DisposableObserver<AdConfigModel>() {
            @Override
            public void onNext(AdConfigModel adConfigModel) {
                int code = adConfigModel.getCode();
                // With a non-200 code or a null map, ads are disabled only when getCloseAd()
                // returns 1.
                if (code == 200){
                    Map<String, String> map = adConfigModel.getObj();
                    if (map != null){
                        String status = map.get("status");
                        // A status of "0" together with a value of "1.1" under this channel's key
                        // disables ads outright; every other case goes through the conditional
                        // below.
                        if ("0".equals(status) && "1.1".equalsIgnoreCase(map.get(getString(R.string.channel)))) {
                            AdConfig.adDisabled = true;
                        } else {
                            String channel = getString(R.string.channel);
                            // The || binds before ?:, so the test is (closeAd == -1 or the channel
                            // is neither of the two named strings). For example, with closeAd 0 on
                            // one of the two named channels, the flag becomes closeAd == 1, which
                            // is false. With closeAd -1, the flag depends only on whether this
                            // channel's map value is "1.1".
                            AdConfig.adDisabled = adConfigModel.getCloseAd() == -1 ||
                                    !("huawei".equals(channel) || "vivo".equals(channel))
                                    ? "1.1".equalsIgnoreCase(map.get(getString(R.string.channel)))
                                    : adConfigModel.getCloseAd() == 1;
                        }
                        // adStatus starts from getVacation(). A status of "0" then overrides it
                        // with 0, and a value of "1" or "2" under the next key overrides again, so
                        // that key wins.
                        AdConfig.adStatus = adConfigModel.getVacation();
                        if ("0".equals(status)) {
                            AdConfig.adStatus =  0;
                        }
                        String meizu = map.get("meizu");
                        if ("1".equals(meizu)) {
                            AdConfig.adStatus = 1;
                        }else if ("2".equals(meizu)) {
                            AdConfig.adStatus = 2;
                        }
                        String baidu = map.get("baidu");
                        if (!TextUtils.isEmpty(baidu)) {
                            try {
                                // The value is read as minutes, so "3" gives 3 * 60 * 1000 =
                                // 180000 ms. A value that fails to parse is logged and leaves the
                                // interval unchanged.
                                AdBaseActivity.adIntervalMillis = Integer.parseInt(baidu) * 60 * 1000;
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }else{
                        AdConfig.adDisabled = adConfigModel.getCloseAd() == 1;
                    }
                }else {
                    AdConfig.adDisabled = adConfigModel.getCloseAd() == 1;
                }
                // Reached on every response branch, so the app moves on whether or not the config
                // was usable.
                jumpToNext();
            }
            @Override
            public void onComplete() {}
            @Override
            public void onError(Throwable e) {
                // After the last allowed attempt, the app moves on with whatever AdConfig already
                // holds.
                if (retryCount > 2) {
                    jumpToNext();
                } else {
                    retryCount++;
                    loadAdConfig();
                }
            }
        });
    }

    // 初始化Umeng
    private void initUmeng() {
        // Only initAdSdk calls this, after the disabled check, so analytics is not started when
        // ads are off.
        UMConfigure.init(this,
                AdConfig.appId,
                getString(R.string.channel),
                UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    // 检查广告SDK + 加载开屏
    private void initAdSdk() {
        // The flag may have been set by a config loader, by jumpToNext for an empty slot id, or by
        // an earlier SDK init failure.
        if (AdConfig.adDisabled) {
            openMainActivity();
            return;
        }
        
        initUmeng();
        
        Log.i("广告TAG", "开始初始化");
        // An SDK that was already initialised in this process goes straight to loading the ad.
        if (TTAdSdk.isInitSuccess()) {
            Log.i("广告TAG", "初始化成功1");
            loadSplashAd();
        } else {
            AdInitializer.init(new TTAdSdk.InitCallback() {
                @Override
                public void success() {
                    Log.i("广告TAG", "初始化成功");
                    loadSplashAd();
                }

                @Override
                public void fail(int code, String msg) {
                    Log.i("广告TAG", "初始化失败");
                    // Failure sets the static flag, so other code reading AdConfig.adDisabled sees
                    // ads as off.
                    AdConfig.adDisabled = true;
                    openMainActivity();
                }
            });
        }
    }

    private void loadSplashAd() {
        // The express size below is given in dp, so width and height are both converted from px.
        float deviceWidth = ScreenUtils.getScreenWidthDp(this);
        // The image size below is width × height in px, while the express size is in dp.
        int screenWidthPx = ScreenUtils.getScreenWidth(this);
        int originHeight = ScreenUtils.getScreenHeight(this);
        float expressHeight = ScreenUtils.pxToDp(this,originHeight);
        if(useSmallAd){
            // For example, a 2400 px tall screen requests 1920 px for the image size.
            expressHeight = expressHeight * 4f / 5;
            originHeight = (int) (originHeight * 4 / 5f);
        }

        //创建TTAdNative对象,用于调用广告请求接口
        adNative = AdInitializer.getAdManager().createAdNative(this);
        //创建开屏广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getFeedCodeId()) //广告位ID
                .setExpressViewAcceptedSize(deviceWidth, expressHeight)
                .setImageAcceptedSize(screenWidthPx, originHeight)//设置预加载的图片大小
                .build();
        //请求广告，调用开屏广告异步请求接口，对请求回调的广告作渲染处理
        adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            @MainThread
            public void onError(int code, String message) {
                // String.valueOf keeps a null message from failing the log call.
                Log.d("广告TAG", String.valueOf(message));
                openMainActivity();
            }

            @Override
            @MainThread
            public void onTimeout() {
                openMainActivity();
            }

            @Override
            @MainThread
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.d("广告TAG", "开屏广告请求成功");
                if (ad == null) {
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                // The view is attached only while the activity is alive and the container is
                // bound; otherwise the app skips straight to MainActivity.
                if (view != null && mSplashContainer != null && !isFinishing()) {
                    mSplashContainer.removeAllViews();
                    //把SplashView 添加到ViewGroup中
                    mSplashContainer.addView(view);
                    mSplashContainer.setVisibility(View.VISIBLE);
                    // When the flag is set, the container and the ad view are both made
                    // non-clickable and disabled.
                    if (AdConfig.adDisabled){
                        mSplashContainer.setClickable(false);
                        mSplashContainer.setEnabled(false);
                        view.setClickable(false);
                        view.setEnabled(false);
                    }
                }else {
                    openMainActivity();
                }
                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d("广告TAG", "onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d("广告TAG", "onAdShow");
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d("广告TAG", "onAdSkip");
                        openMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d("广告TAG", "onAdTimeOver");
                        openMainActivity();
                    }
                });
                // A download listener is attached only for download-type ads, and it only records
                // the first active progress callback in started.
                if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        boolean started = false;

                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!started) {
                                started = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {

                        }
                    });
                }
            }
        },3000);
    }

    // 从服务器加载广告位配置
    private void loadConfigAndCheck() {
        RxHttpFormParam request = RxHttp.postForm("api/queryConfigByKey");
        // The fixed key fetches the ad slot ids, which is why init chooses this loader when the
        // feed code id is still empty.
        request.add("key", "com.lantalix.iqrt.connect");
        request.asClass(AdConfigModel.class).to(RxLife.toMain(this)).subscribe(new DisposableObserver<AdConfigModel>() {
            @Override
            public void onNext(AdConfigModel adConfigModel) {
                int code = adConfigModel.getCode();
                if (code == 200){
                    Map<String, String> map = adConfigModel.getObj();
                    if (map != null){
                        // Each map key feeds a fixed setter. The value saved by setFeedCodeId is
                        // the one jumpToNext checks and loadSplashAd uses.
                        AdConfig.setAdMode(map.get("appName"));
                        AdConfig.setFeedCodeId(map.get("huawei"));
                        AdConfig.setFullScreenCodeId(map.get("vivo"));
                        AdConfig.setInterstitialCodeId(map.get("xiaomi"));
                        AdConfig.setBannerCodeId(map.get("oppo"));
                        AdConfig.clearSplashCode(map.get("three"));
                        String channel = getString(R.string.channel);
                        // This uses the same rule as loadAdConfig, without the shortcut for status
                        // "0" with "1.1".
                        AdConfig.adDisabled = adConfigModel.getCloseAd() == -1 ||
                                !("huawei".equals(channel) || "vivo".equals(channel))
                                ? "1.1".equalsIgnoreCase(map.get(getString(R.string.channel)))
                                : adConfigModel.getCloseAd() == 1;
                        AdConfig.adStatus = adConfigModel.getVacation();
                        if ("0".equals(map.get("status"))) {
                            AdConfig.adStatus = 0;
                        }

                        String meizu = map.get("meizu");
                        if ("1".equals(meizu)) {
                            AdConfig.adStatus = 1;
                        }else if ("2".equals(meizu)) {
                            AdConfig.adStatus = 2;
                        }
                        String baidu = map.get("baidu");
                        if (!TextUtils.isEmpty(baidu)) {
                            try {
                                AdBaseActivity.adIntervalMillis = Integer.parseInt(baidu) * 60 * 1000;
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }else{
                        AdConfig.adDisabled = adConfigModel.getCloseAd() == 1;
                    }
                }else {
                    AdConfig.adDisabled = adConfigModel.getCloseAd() == 1;
                }
                jumpToNext();
            }
            @Override
            public void onComplete() {}
            @Override
            public void onError(Throwable e) {
                // This shares retryCount with loadAdConfig and retries only itself.
                if (retryCount > 2) {
                    jumpToNext();
                } else {
                    retryCount++;
                    loadConfigAndCheck();
                }
            }
        });
    }

    private void jumpToNext() {
        // An empty slot id disables ads even after a successful config response.
        if (TextUtils.isEmpty(AdConfig.getFeedCodeId())){
            AdConfig.adDisabled = true;
        }
        // The no-argument Handler uses the current thread's looper. The observers run on the main
        // thread through RxLife.toMain, so initAdSdk runs there 500 ms later.
        new Handler().postDelayed(() -> {
            initAdSdk();
        }, 500);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void init() {

        // The platform sets this flag when the existing task is brought forward instead of started
        // fresh, so the splash sequence is not run again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        // These shared ad timing values are reset at every fresh start of this screen.
        AdBaseActivity.lastSplashTime = 0;
        AdBaseActivity.lastInterstitialTime = 0;
        AdBaseActivity.adPromptEnabled = true;
        // Ad mode "1" or a missing slot id means the slot config is needed first.
        if ("1".equals(AdConfig.getAdMode()) || TextUtils.isEmpty(AdConfig.getFeedCodeId())) {
            loadConfigAndCheck();
        } else {
            loadAdConfig();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before content is added, so both window calls come
        // before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Removes the splash ad view before the activity is torn down.
        if (mSplashContainer != null) {
            mSplashContainer.removeAllViews();
        }

        super.onDestroy();
    }
}
