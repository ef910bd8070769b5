/*
 * Static ad settings for the whole process: the code ids that each ad request reads through the
 * getters, plus switches. adEnabled and adDisabled are separate flags, and AdManager checks both.
 * adStatus chooses behaviour: 0 stops AdBaseActivity from requesting interstitials, and 2 makes
 * AdBaseFragment show the unlock dialog. Nothing is saved, so values go back to these defaults
 * when the process restarts.
 */
package com.lantalix.iqrt.connect.ad;

public class AdConfig {

    public static String appId = "YOUR_APP_ID";
    private static String adMode = "1";
    private static String feedCodeId = "";
    private static String fullScreenCodeId = "";
    private static String interstitialCodeId = "";
    private static String bannerCodeId = "";

    public static boolean adEnabled = true;
    public static boolean adDisabled = false;
    public static int adStatus;

    public static String getAdMode() {
        return adMode;
    }

    public static String getBannerCodeId() {
        return bannerCodeId;
    }

    public static String getInterstitialCodeId() {
        return interstitialCodeId;
    }

    public static String getFeedCodeId() {
        return feedCodeId;
    }

    public static String getFullScreenCodeId() {
        return fullScreenCodeId;
    }

    public static void setAdMode(String adMode) {
        AdConfig.adMode = adMode;
    }

    public static void setBannerCodeId(String codeId) {
        AdConfig.bannerCodeId = codeId;
    }

    public static void clearSplashCode(String v) {
    }

    public static void setInterstitialCodeId(String codeId) {
        AdConfig.interstitialCodeId = codeId;
    }

    public static void setFeedCodeId(String codeId) {
        AdConfig.feedCodeId = codeId;
    }

    public static void setFullScreenCodeId(String codeId) {
        AdConfig.fullScreenCodeId = codeId;
    }
}
