/*
 * Stand-in for the TaurusX ("modoo") mediation ad SDK (com.taurusx.ads), an ad service, not rebuilt:
 * an ad with a unit id loads, shows a plain view of its own and reports through its listener; an ad
 * without one fails to load.
 */
package com.taurusx.ads.core.api.ad.nativead.layout;

public class NativeAdLayout {
    final int layoutId;

    private NativeAdLayout(int layoutId) {
        this.layoutId = layoutId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public static Builder Builder() {
        return new Builder();
    }

    public static class Builder {
        private int layoutId;

        public Builder setLayoutIdWithDefaultViewId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setInteractiveArea(InteractiveArea area) {
            return this;
        }

        public NativeAdLayout build() {
            return new NativeAdLayout(layoutId);
        }
    }
}
