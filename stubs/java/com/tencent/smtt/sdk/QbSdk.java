// Plain stand-in for Tencent X5 (TBS) com.tencent.smtt.sdk.QbSdk: there is no X5 core here, so
// its settings are accepted and have no effect.
package com.tencent.smtt.sdk;

import java.util.Map;

public class QbSdk {

    public static void initTbsSettings(Map<String, Object> map) {
    }
}
