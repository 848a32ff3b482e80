/*
 * Stand-in for the TaurusX ("modoo") mediation ad SDK (com.taurusx.ads), an ad service, not rebuilt:
 * an ad with a unit id loads, shows a plain view of its own and reports through its listener; an ad
 * without one fails to load.
 */
package com.taurusx.ads.core.api.ad.feedlist;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taurusx.ads.core.api.ad.config.AdSize;
import com.taurusx.ads.core.api.listener.AdError;
import com.taurusx.ads.core.api.listener.newapi.FeedAdListener;
import com.taurusx.ads.core.api.model.ILineItem;

import java.util.ArrayList;
import java.util.List;

public class FeedList {
    private final Context context;
    private String adUnitId;
    private int count = 1;
    FeedAdListener listener;
    private final List<Feed> feeds = new ArrayList<>();

    public FeedList(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setExpressAdSize(AdSize size) {
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setMuted(boolean muted) {
    }

    public void setADListener(FeedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                listener.onAdFailedToLoad(new AdError(1001, "no ad unit id"));
                return;
            }
            ILineItem lineItem = new ILineItem(adUnitId);
            feeds.clear();
            for (int i = 0; i < count; i++) {
                feeds.add(new Feed(context, this, lineItem));
            }
            listener.onAdLoaded(lineItem);
        });
    }

    public List<Feed> getFeedList() {
        return feeds;
    }

    public void destroy() {
        feeds.clear();
    }
}
