/*
 * Stand-in for the GroMore mediation SDK (com.bytedance.msdk), an ad service, not rebuilt: the host
 * side of a custom ad-network adapter, so the app's Kuaishou adapter can be loaded and run.
 */
package com.bytedance.msdk.api.v2.ad.custom.nativeAd;

import android.content.Context;

import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The adapter the host loads by class name. The host sets how the slot renders (self-rendered or
 * express) and whether it bids, then calls load; the adapter answers through callLoadSuccess or
 * callLoadFail.
 */
public abstract class GMCustomNativeAdapter {
    private boolean expressRender;
    private int biddingType;
    private final List<GMCustomBaseNativeAd> loaded = new ArrayList<>();
    private GMCustomAdError loadError;

    public void setRenderType(boolean express, int biddingType) {
        this.expressRender = express;
        this.biddingType = biddingType;
    }

    public abstract void load(Context context, GMAdSlotNative adSlot, GMCustomServiceConfig config);

    public void receiveBidResult(boolean win, double winnerPrice, int loseReason, Map<String, Object> extraOffer) {
    }

    public int getBiddingType() {
        return biddingType;
    }

    public boolean isNativeAd() {
        return !expressRender;
    }

    public boolean isExpressRender() {
        return expressRender;
    }

    public void callLoadSuccess(List<? extends GMCustomBaseNativeAd> ads) {
        loaded.addAll(ads);
    }

    public void callLoadFail(GMCustomAdError error) {
        loadError = error;
    }

    /** What the host got: the delivered ads, or the load error. */
    public List<GMCustomBaseNativeAd> getLoadedAds() {
        return loaded;
    }

    public GMCustomAdError getLoadError() {
        return loadError;
    }
}
