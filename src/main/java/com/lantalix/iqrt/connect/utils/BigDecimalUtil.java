/*
 * Passes the call on to util.BigDecimalUtil, so both packages round half-up alike.
 */
package com.lantalix.iqrt.connect.utils;

/**
 * Exact decimal division.
 */
public class BigDecimalUtil {

    public static double div(int v1, int v2, int scale) {
        return com.lantalix.iqrt.connect.util.BigDecimalUtil.div(v1, v2, scale);
    }
}
