/*
 * Receives the result of a template-rendered feed ad request started by LoadTask and reports it to
 * the adapter held by that task. An error or an empty result goes to callLoadFail. Otherwise only
 * the first ad is wrapped and stored in the adapter's expressAd field, given a bidding price when
 * the adapter bids, and passed to callLoadSuccess in a one-element list.
 */
package com.obbevel.mygold.ad.ks;

import android.util.Log;

import androidx.annotation.Nullable;

import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.nativeAd.GMCustomBaseNativeAd;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.obbevel.mygold.ad.gdt.Const;

import app.ad.adapter.KsFeedAdWrapper;

import java.util.ArrayList;
import java.util.List;

public class FeedAdLoadListener implements KsLoadManager.FeedAdListener {
    private final LoadTask loadTask;


    public FeedAdLoadListener(LoadTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void onError(int egCode, String msg) {
        Log.i(KsCustomerNative.TAG, "onNoAD errorCode = " + egCode + " errorMessage = " + msg);
        // The SDK's message is only logged; the error passed on carries the fixed text "no ad".
        loadTask.adapter.callLoadFail(new GMCustomAdError(egCode, "no ad"));
    }


    @Override
    public void onFeedAdLoad(@Nullable List<KsFeedAd> feedAds) {
        List<GMCustomBaseNativeAd> gmCustomMediaManagerList = new ArrayList<>();

        if (feedAds == null || feedAds.isEmpty()) {
            loadTask.adapter.callLoadFail(new GMCustomAdError(Const.LOAD_ERROR, "no ad"));
            return;
        }

        // Only the first ad is used, which matches the scene's request for one ad (adNum(1)).
        KsFeedAd ksExpressAd = feedAds.get(0);
        // Video sound is enabled exactly when the slot is not muted.
        ksExpressAd.setVideoSoundEnable(!loadTask.adSlot.isMuted());
        loadTask.adapter.expressAd = new KsFeedAdWrapper(loadTask.context, ksExpressAd, loadTask.adSlot);
        if (loadTask.adapter.isBidding()) {
            double price = ksExpressAd.getECPM();
            // A negative eCPM is clamped to zero, so -1 becomes 0 and 20.5 stays 20.5.
            price = price < 0 ? 0 : price;
            Log.e(KsCustomerNative.TAG, "ecpm:" + price);
            loadTask.adapter.expressAd.setBiddingPrice(price);
        }

        gmCustomMediaManagerList.add(loadTask.adapter.expressAd);
        loadTask.adapter.callLoadSuccess(gmCustomMediaManagerList);
    }
}
