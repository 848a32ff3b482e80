/*
 * Stand-in for the GroMore mediation SDK (com.bytedance.msdk), an ad service, not rebuilt: the host
 * side of a custom ad-network adapter, so the app's Kuaishou adapter can be loaded and run.
 */
package com.bytedance.msdk.api.v2;

public class GMAdConstant {
    public enum AdIsReadyStatus {
        AD_IS_READY, AD_IS_NOT_READY
    }
}
