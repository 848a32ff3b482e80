/*
 * Stand-in for the TaurusX ("modoo") mediation ad SDK (com.taurusx.ads), an ad service, not rebuilt:
 * an ad with a unit id loads, shows a plain view of its own and reports through its listener; an ad
 * without one fails to load.
 */
package com.taurusx.ads.core.api.ad.feedlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.taurusx.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.taurusx.ads.core.api.model.ILineItem;

/** One native ad: the given layout, inflated; a tap reports a click, and showing reports a view. */
public class Feed {
    private final Context context;
    private final FeedList owner;
    private final ILineItem lineItem;

    Feed(Context context, FeedList owner, ILineItem lineItem) {
        this.context = context;
        this.owner = owner;
        this.lineItem = lineItem;
    }

    public View getView(NativeAdLayout layout) {
        View view = LayoutInflater.from(context).inflate(layout.getLayoutId(), null);
        view.setOnClickListener(v -> owner.listener.onAdClicked(lineItem, this));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                owner.listener.onAdShown(lineItem, Feed.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }
}
