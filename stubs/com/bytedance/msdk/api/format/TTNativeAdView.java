/*
 * Stand-in for the GroMore mediation SDK (com.bytedance.msdk), an ad service, not rebuilt: the host
 * side of a custom ad-network adapter, so the app's Kuaishou adapter can be loaded and run.
 */
package com.bytedance.msdk.api.format;

import android.content.Context;
import android.widget.FrameLayout;

public class TTNativeAdView extends FrameLayout {
    public TTNativeAdView(Context context) {
        super(context);
    }
}
