/*
 * Stand-in for the GroMore mediation SDK (com.bytedance.msdk), an ad service, not rebuilt: the host
 * side of a custom ad-network adapter, so the app's Kuaishou adapter can be loaded and run.
 */
package com.bytedance.msdk.api.v2.ad.custom.init;

import android.content.Context;

import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomInitConfig;

import java.util.Map;

public abstract class GMCustomAdapterConfiguration {
    private volatile boolean initSuccess;

    public abstract String getNetworkSdkVersion();

    public abstract void initializeADN(Context context, GMCustomInitConfig config, Map<String, Object> extras);

    public abstract String getAdapterSdkVersion();

    public final void callInitSuccess() {
        initSuccess = true;
    }
}
