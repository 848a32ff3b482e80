/*
 * Runnable that carries the adapter, service config, context and slot for one native load and
 * starts the matching KsAdSDK request. run requests one ad for the slot id's scene and picks the
 * self-rendered or template-rendered call from the adapter's render mode. The listener it creates
 * reads these fields back to report the result.
 */
package com.obbevel.mygold.ad.ks;

import android.content.Context;
import android.util.Log;

import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

public class LoadTask implements Runnable {

    public final KsCustomerNative adapter;
    public final GMCustomServiceConfig config;
    public final Context context;

    public final GMAdSlotNative adSlot;

    public LoadTask(KsCustomerNative adapter, GMCustomServiceConfig config, Context context, GMAdSlotNative adSlot) {
        this.adapter = adapter;
        this.config = config;
        this.context = context;
        this.adSlot = adSlot;
    }

    @Override
    public void run() {
        KsLoadManager loadManager = KsAdSDK.getLoadManager();
        // The network slot id must parse as a long; otherwise Long.parseLong throws
        // NumberFormatException and no request is made.
        KsScene scene = new KsScene.Builder(Long.parseLong(config.getADNNetworkSlotId()))
                .adNum(1).build();

        // The self-rendered mode is checked first. If neither mode applies, no request is sent and
        // the adapter gets no load callback.
        if (adapter.isNativeAd()) {
            Log.i(KsCustomerNative.TAG, "自渲染");
            loadManager.loadNativeAd(scene, new NativeAdLoadListener(this));
        } else if (adapter.isExpressRender()) {
            Log.i(KsCustomerNative.TAG, "模板渲染");
            loadManager.loadConfigFeedAd(scene, new FeedAdLoadListener(this));
        }
    }
}
