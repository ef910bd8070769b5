// Plain stand-in for the Pangle (CSJ) ad SDK, com.bytedance.sdk.openadsdk (not served; an ad service is
// not rebuilt): init reports success, every ad load answers "no ad" through its error callback on the
// main thread, configuration updates are accepted and ignored.
package com.bytedance.sdk.openadsdk.dislike;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The list of a custom dislike dialog: a plain ListView. */
public class TTDislikeListView extends ListView {
    public TTDislikeListView(Context context) {
        super(context);
    }

    public TTDislikeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
