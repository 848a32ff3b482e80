/*
 * Stand-in for the TaurusX ("modoo") mediation ad SDK (com.taurusx.ads), an ad service, not rebuilt:
 * an ad with a unit id loads, shows a plain view of its own and reports through its listener; an ad
 * without one fails to load.
 */
package com.taurusx.ads.core.api.model;

public class SecondaryLineItem {
    private final double ecpm;
    private final Network network;

    public SecondaryLineItem(double ecpm, Network network) {
        this.ecpm = ecpm;
        this.network = network;
    }

    public double geteCPM() {
        return ecpm;
    }

    public Network getNetwork() {
        return network;
    }
}
