// Plain stand-in for the Pangle (CSJ) ad SDK, com.bytedance.sdk.openadsdk (not served; an ad service is
// not rebuilt): init reports success, every ad load answers "no ad" through its error callback on the
// main thread, configuration updates are accepted and ignored.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    private final String codeId;

    private AdSlot(String codeId) {
        this.codeId = codeId;
    }

    String noAdMessage() {
        return "no ad for code id " + codeId;
    }

    public static class Builder {
        private String codeId;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setAdCount(int count) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot(codeId);
        }
    }
}
