package com.lantalix.iqrt.connect.utils;

import android.content.Context;

/**
 * Screen sizes and dp conversion in pixels. The splicing fragments call it under two sets of names
 * (getScreenWidth/getScreenHeight/dp2px and screenWidth/screenHeight/dpToPx); the short ones hand on.
 */
public class DisplayUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int screenWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int screenHeight(Context context) {
        return getScreenHeight(context);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }
}
