/*
 * Supplies one shared TbsReaderView.ReaderCallback whose action handler ignores every action, for
 * a reader that needs a callback.
 */
package com.lantalix.iqrt.connect.activity;

import com.tencent.smtt.sdk.TbsReaderView;

final class NoOpReaderCallback implements TbsReaderView.ReaderCallback {
    public static final NoOpReaderCallback instance = new NoOpReaderCallback();

    @Override  // com.tencent.smtt.sdk.TbsReaderView$ReaderCallback
    public final void onCallBackAction(Integer actionType, Object args, Object result) {
    }
}
