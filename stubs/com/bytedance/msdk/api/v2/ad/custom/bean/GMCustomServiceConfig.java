/*
 * Stand-in for the GroMore mediation SDK (com.bytedance.msdk), an ad service, not rebuilt: the host
 * side of a custom ad-network adapter, so the app's Kuaishou adapter can be loaded and run.
 */
package com.bytedance.msdk.api.v2.ad.custom.bean;

public class GMCustomServiceConfig {
    private final String slotId;

    public GMCustomServiceConfig(String slotId) {
        this.slotId = slotId;
    }

    public String getADNNetworkSlotId() {
        return slotId;
    }
}
