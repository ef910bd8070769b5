package com.lantalix.iqrt.connect.util;

/**
 * The watermark stickers for the importers of this package; the list lives in utils.ThisUtils.
 */
public class ThisUtils {
    public static int[] getWatermark2() {
        return com.lantalix.iqrt.connect.utils.ThisUtils.getWatermark2();
    }
}
