/*
 * Stand-in for the Pangle ad SDK's config (com.bytedance.sdk.openadsdk): an ad service, not rebuilt;
 * it keeps what the app sets so the stand-in SDK can start.
 */
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    public String appId;
    public String appName;

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) { config.appId = appId; return this; }
        public Builder appName(String appName) { config.appName = appName; return this; }
        public Builder supportMultiProcess(boolean on) { return this; }
        public Builder useTextureView(boolean on) { return this; }
        public Builder titleBarTheme(int theme) { return this; }
        public Builder allowShowNotify(boolean on) { return this; }
        public Builder allowShowPageWhenScreenLock(boolean on) { return this; }
        public Builder debug(boolean on) { return this; }
        public Builder needClearTaskReset(String... activities) { return this; }
        public Builder asyncInit(boolean on) { return this; }
        public Builder directDownloadNetworkType(int... types) { return this; }
        public TTAdConfig build() { return config; }
    }
}
