/*
 * Reads sizes from the context's resource display metrics and converts px to dp by dividing by the
 * screen density.
 */
package com.lantalix.iqrt.connect.ad;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in px and dp, used to size the splash ad.
 */
public class ScreenUtils {

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static float getScreenWidthDp(Context context) {
        return pxToDp(context, getScreenWidth(context));
    }

    /**
     * Example: 1080 px at density 3.0 gives 360 dp; the result stays a float, so nothing is
     * rounded.
     */
    public static float pxToDp(Context context, int px) {
        return px / metrics(context).density;
    }
}
