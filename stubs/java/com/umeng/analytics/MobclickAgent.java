// Stands in for the Umeng analytics SDK's MobclickAgent (not served). Plain stand-in: records nothing.
package com.umeng.analytics;

public class MobclickAgent {
    public enum PageMode { AUTO }

    public static void setPageCollectionMode(PageMode mode) {
    }
}
