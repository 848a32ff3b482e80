/*
 * Stand-in for the TaurusX ("modoo") mediation ad SDK (com.taurusx.ads), an ad service, not rebuilt:
 * an ad with a unit id loads, shows a plain view of its own and reports through its listener; an ad
 * without one fails to load.
 */
package com.taurusx.ads.core.api.model;

/** The ad source that filled a request. */
public class ILineItem {
    private final String adUnitId;

    public ILineItem(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public Network getNetwork() {
        return Network.TAURUSX;
    }

    public SecondaryLineItem getSecondaryLineItem() {
        return null;
    }

    public double getEcpm() {
        return 1.0;
    }

    public String getNetworkAdUnitId() {
        return adUnitId;
    }
}
