/*
 * Stand-in for the Kuaishou ad SDK (com.kwad.sdk), an ad service, not rebuilt: a scene with a
 * position id loads one plain ad; a scene without one fails.
 */
package com.kwad.sdk.api;

import android.content.Context;

public class KsAdSDK {
    private static final KsLoadManager loadManager = new KsLoadManager();
    private static volatile SdkConfig config;

    public static String getSDKVersion() {
        return "3.3.0";
    }

    public static void init(Context context, SdkConfig sdkConfig) {
        config = sdkConfig;
    }

    public static KsLoadManager getLoadManager() {
        return loadManager;
    }
}
