/*
 * Stand-in for the Kuaishou ad SDK (com.kwad.sdk), an ad service, not rebuilt: a scene with a
 * position id loads one plain ad; a scene without one fails.
 */
package com.kwad.sdk.api;

public class KsAdVideoPlayConfig {
    public static class Builder {
        public Builder dataFlowAutoStart(boolean autoStart) { return this; }
        public Builder videoAutoPlayType(int type) { return this; }
        public KsAdVideoPlayConfig build() { return new KsAdVideoPlayConfig(); }
    }
}
