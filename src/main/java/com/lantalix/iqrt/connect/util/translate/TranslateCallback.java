package com.lantalix.iqrt.connect.util.translate;

/**
 * Result of TranslateApi, delivered on the main thread: the reply body, or why the request failed.
 */
public interface TranslateCallback {
    void onSuccess(String result);

    void onFailure(String msg);
}
