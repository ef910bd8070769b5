// Plain stand-in for the Pangle (CSJ) ad SDK, com.bytedance.sdk.openadsdk (not served; an ad service is
// not rebuilt): init reports success, every ad load answers "no ad" through its error callback on the
// main thread, configuration updates are accepted and ignored.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    int VERTICAL = 1;
    int INTERACTION_TYPE_DOWNLOAD = 4;
}
