/*
 * Starts the TTAdSdk ad library once per process and keeps a personal-ads switch in shared
 * preferences that feeds the SDK config. init goes through initSdk, which builds a TTAdConfig
 * whose data field carries the switch as a JSON string. Later init calls skip the SDK and report
 * success at once. setPersonalAdsOpen stores a new switch value and pushes a config update that
 * carries only that data.
 */
package com.lantalix.iqrt.connect.ad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lantalix.iqrt.connect.App;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdInitializer {
    /**
     * Static, so it lasts for the whole process; it is set right after TTAdSdk.init is called,
     * before the callback has reported anything.
     */
    private static boolean initialized;

    private static TTAdConfig buildConfig() {
        // adStatus 2 picks the chain without directDownloadNetworkType. Both chains share the app
        // id, data, texture view, notify and debug settings, and supportMultiProcess(false) and
        // build apply to whichever chain is picked.
        return (AdConfig.adStatus == 2 ?
                new TTAdConfig.Builder()
                        .appId(AdConfig.getAdMode())
                        .data(buildPersonalAdsJson(isPersonalAdsOpen()))
                        .useTextureView(true)
                        .debug(false)
                        .allowShowNotify(true) : new TTAdConfig.Builder()
                        .appId(AdConfig.getAdMode())
                        .directDownloadNetworkType()
                        .data(buildPersonalAdsJson(isPersonalAdsOpen()))
                        .useTextureView(true)
                        .allowShowNotify(true)
                        .debug(false)).supportMultiProcess(false)
                .build();
    }

    private static void initSdk(TTAdSdk.InitCallback initCallback) {
        if (!initialized) {
            TTAdSdk.init(App.getContext(), buildConfig(), initCallback);
            initialized = true;
        } else if (initCallback != null) {
            initCallback.success();
        }
    }

    public static TTAdManager getAdManager() {
        return TTAdSdk.getAdManager();
    }

    private static String buildPersonalAdsJson(boolean isOpen) {
        try {
            JSONArray array = new JSONArray();
            JSONObject obj = new JSONObject();
            obj.put("name", "personal_ads_type");
            // For true the result is [{"name":"personal_ads_type","value":"1"}]; for false the
            // value is "0".
            obj.put("value", isOpen ? "1" : "0");
            array.put(obj);
            return array.toString();
        } catch (Exception exception) {
            exception.printStackTrace();
            // If the JSON cannot be built, the config gets an empty data string.
            return "";
        }
    }

    public static boolean isPersonalAdsOpen() {
        // With no value stored under isOpen, personal ads count as on.
        return App.getContext()
                .getSharedPreferences("ADNotice", Context.MODE_PRIVATE)
                .getBoolean("isOpen", true);
    }

    public static void init(TTAdSdk.InitCallback callback) {
        initSdk(callback);
    }

    public static void setPersonalAdsOpen(boolean isOpen) {
        App.getContext()
                .getSharedPreferences("ADNotice", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("isOpen", isOpen)
                .apply();
        // The value is passed in directly, so the update does not wait for apply's asynchronous
        // write.
        TTAdSdk.updateAdConfig(new TTAdConfig.Builder()
                .data(buildPersonalAdsJson(isOpen)).build());
    }
}
