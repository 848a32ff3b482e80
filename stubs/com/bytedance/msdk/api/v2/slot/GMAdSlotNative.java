/*
 * Stand-in for the GroMore mediation SDK (com.bytedance.msdk), an ad service, not rebuilt: the host
 * side of a custom ad-network adapter, so the app's Kuaishou adapter can be loaded and run.
 */
package com.bytedance.msdk.api.v2.slot;

import java.util.Map;

public class GMAdSlotNative {
    private final boolean muted;
    private final Map<String, Object> params;

    public GMAdSlotNative(boolean muted, Map<String, Object> params) {
        this.muted = muted;
        this.params = params;
    }

    public boolean isMuted() {
        return muted;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
