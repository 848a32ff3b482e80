/*
 * Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), an ad service, not rebuilt.
 */
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    public final String codeId;
    public final int width;
    public final int height;
    public final int count;

    private AdSlot(String codeId, int width, int height, int count) {
        this.codeId = codeId;
        this.width = width;
        this.height = height;
        this.count = count;
    }

    public static class Builder {
        private String codeId;
        private int width;
        private int height;
        private int count = 1;

        public Builder setCodeId(String codeId) { this.codeId = codeId; return this; }
        public Builder setImageAcceptedSize(int width, int height) { this.width = width; this.height = height; return this; }
        public Builder setAdCount(int count) { this.count = count; return this; }
        public AdSlot build() { return new AdSlot(codeId, width, height, count); }
    }
}
