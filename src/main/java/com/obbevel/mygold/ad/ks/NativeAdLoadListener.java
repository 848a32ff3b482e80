/*
 * Receives the result of a self-rendered native ad request from LoadTask and reports it to the
 * adapter. An error or an empty result goes to callLoadFail. Otherwise the first ad is stored in
 * the adapter's ad field, wrapped, optionally priced for bidding, and passed on in a one-element
 * list.
 */
package com.obbevel.mygold.ad.ks;

import android.util.Log;

import androidx.annotation.Nullable;

import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.nativeAd.GMCustomBaseNativeAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.obbevel.mygold.ad.gdt.Const;

import app.ad.adapter.KsNativeAdWrapper;

import java.util.ArrayList;
import java.util.List;

public class NativeAdLoadListener implements KsLoadManager.NativeAdListener {
    private final LoadTask loadTask;

    public NativeAdLoadListener(LoadTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void onError(int egCode, String msg) {
        Log.i(KsCustomerNative.TAG, "onNoAD errorCode = " + egCode + " errorMessage = " + msg);
        // Unlike the feed listener, this passes on the SDK's own message.
        loadTask.adapter.callLoadFail(new GMCustomAdError(egCode, msg));
    }

    @Override
    public void onNativeAdLoad(@Nullable List<KsNativeAd> ads) {
        if (ads == null || ads.isEmpty()) {
            loadTask.adapter.callLoadFail(new GMCustomAdError(Const.LOAD_ERROR, "no ad"));
            return;
        }
        List<GMCustomBaseNativeAd> gmCustomMediaManagerList = new ArrayList<>();

        KsNativeAd ksNativeAd = ads.get(0);
        // Kept on the adapter so that receiveBidResult can later send a loss notice against this
        // ad.
        loadTask.adapter.ad = ksNativeAd;
        GMCustomBaseNativeAd mTTMediationAdNativeCustomObject = new KsNativeAdWrapper(loadTask.context, ksNativeAd, loadTask.adSlot);
        if (loadTask.adapter.isBidding()) {
            double price = ksNativeAd.getECPM();
            // A negative eCPM becomes 0, while a value such as 35.5 is passed through unchanged.
            price = price < 0 ? 0 : price;
            Log.e(KsCustomerNative.TAG, "ecpm:" + price);
            mTTMediationAdNativeCustomObject.setBiddingPrice(price);
        }
        gmCustomMediaManagerList.add(mTTMediationAdNativeCustomObject);
        loadTask.adapter.callLoadSuccess(gmCustomMediaManagerList);
    }
}
