/*
 * Stand-in for the GroMore mediation SDK (com.bytedance.msdk), an ad service, not rebuilt: the host
 * side of a custom ad-network adapter, so the app's Kuaishou adapter can be loaded and run.
 */
package com.bytedance.msdk.api.v2.ad.custom;

public class GMCustomAdError {
    public final int code;
    public final String message;

    public GMCustomAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
