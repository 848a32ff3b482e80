/*
 * Mediation native-ad adapter that hands loading to LoadTask and reports bidding outcomes back to
 * the loaded ad. load stores the slot and posts a LoadTask to the main thread. The load listeners
 * then fill the public ad or expressAd field and call the adapter's success or failure callback.
 * receiveBidResult logs and reports the outcome and sends a loss notice to the self-rendered ad
 * when it lost. It always forwards the result to the superclass with a non-negative price.
 */
package com.obbevel.mygold.ad.ks;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Keep;

import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.ad.custom.nativeAd.GMCustomNativeAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.google.common.collect.ImmutableMap;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.obbevel.mygold.utils.Reporter;

import app.ads.AsyncExecutor;
import app.ads.ReferenceCounter;
import app.ad.adapter.KsFeedAdWrapper;

import java.util.Map;

@Keep
public class KsCustomerNative extends GMCustomNativeAdapter {
    static final String TAG = "KsCustomerNative";
    public KsNativeAd ad;
    public KsFeedAdWrapper expressAd;

    public GMAdSlotNative adSlot;

    /**
     * A bidding type of 1 marks a bid-priced slot; only then do the listeners set a bidding price
     * from the ad's eCPM.
     */
    public boolean isBidding() {
        return getBiddingType() == 1;
    }


    @Override
    public void load(final Context context, final GMAdSlotNative adSlot, final GMCustomServiceConfig config) {
        this.adSlot = adSlot;
        AsyncExecutor.postToMain(new LoadTask(this, config, context, adSlot));
    }

    @Override
    public void receiveBidResult(final boolean win, final double winnerPrice, final int loseReason, Map<String, Object> extraOffer) {
        Log.i(TAG, "receiveBidResultwin:" + win + "winnerPrice:" + winnerPrice + "loseReason:" + loseReason);
        // Negative prices become 0 and others are truncated, so 12.9 becomes 12.
        final int price = winnerPrice < 0 ? 0 : (int) winnerPrice;

        AsyncExecutor.postToMain(new Runnable() {
            @Override
            public void run() {
                // Only the self-rendered ad is checked. FeedAdLoadListener never sets ad, so after
                // a template-rendered load the task ends here.
                if (ad == null) return;

                if (win) {
                    Reporter.report(BidResultReporter.class.getSimpleName(), "", 0L, 0L, "", "sendWinNotification",
                            ImmutableMap.of("win", win + "", "price", price + "", "reason", loseReason + ""));
                } else {
                    int loserPrice = price;
                    // When the price is zero, the count of a ReferenceCounter stored under "ref"
                    // in the slot params is used as the winning eCPM instead. The report below
                    // still carries the original price.
                    if (loserPrice == 0 && adSlot != null && adSlot.getParams() != null) {
                        ReferenceCounter referenceCounter = (ReferenceCounter) adSlot.getParams().get("ref");
                        if (referenceCounter != null) loserPrice = referenceCounter.getCount();
                    }
                    Log.i(TAG, "sendLossNotificationwin:" + win + ",winnerPrice:" + loserPrice + ",loseReason:" + loseReason);
                    Reporter.report(BidResultReporter.class.getSimpleName(), "", 0L, 0L, "", "sendLossNotification",
                            ImmutableMap.of("win", win + "", "price", price + "", "reason", loseReason + ""));
                    AdExposureFailedReason adExposureFailedReason = new AdExposureFailedReason();
                    adExposureFailedReason.winEcpm = loserPrice;
                    // The chosen winning eCPM travels inside the exposure-failed reason sent with
                    // code 2.
                    ad.reportAdExposureFailed(2, adExposureFailedReason);
                }
            }
        });

        // The superclass gets the clamped but untruncated price, so -5.0 becomes 0.0 and 12.9
        // stays 12.9.
        super.receiveBidResult(win, winnerPrice < 0 ? 0.0 : winnerPrice, loseReason, extraOffer);
    }

}
