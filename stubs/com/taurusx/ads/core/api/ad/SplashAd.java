/*
 * Stand-in for the TaurusX ("modoo") mediation ad SDK (com.taurusx.ads), an ad service, not rebuilt:
 * an ad with a unit id loads, shows a plain view of its own and reports through its listener; an ad
 * without one fails to load.
 */
package com.taurusx.ads.core.api.ad;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taurusx.ads.core.api.listener.newapi.SplashAdListener;

/** Shows for three seconds in its container, or until skipped. */
public class SplashAd extends StandInAd {
    private final Activity activity;
    private ViewGroup container;
    private SplashAdListener listener;
    private FrameLayout view;

    public SplashAd(Activity activity) {
        this.activity = activity;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public void setADListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        load(() -> listener.onAdLoaded(lineItem), listener::onAdFailedToLoad);
    }

    public void showAd() {
        if (!isReady() || container == null || view != null) {
            return;
        }
        view = adView(activity, "开屏广告", "跳过", () -> {
            if (close()) {
                listener.onAdSkipped(lineItem);
            }
        });
        view.setOnClickListener(v -> listener.onAdClicked(lineItem));
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onAdShown(lineItem);
        MAIN.postDelayed(() -> {
            if (close()) {
                listener.onAdClosed(lineItem);
            }
        }, 3000);
    }

    private boolean close() {
        if (view == null || view.getParent() == null) {
            return false;
        }
        container.removeView(view);
        return true;
    }
}
