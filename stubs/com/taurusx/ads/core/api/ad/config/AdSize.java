/*
 * Stand-in for the TaurusX ("modoo") mediation ad SDK (com.taurusx.ads), an ad service, not rebuilt:
 * an ad with a unit id loads, shows a plain view of its own and reports through its listener; an ad
 * without one fails to load.
 */
package com.taurusx.ads.core.api.ad.config;

public class AdSize {
    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
