/*
 * Stand-in for the TaurusX ("modoo") mediation ad SDK (com.taurusx.ads), an ad service, not rebuilt:
 * an ad with a unit id loads, shows a plain view of its own and reports through its listener; an ad
 * without one fails to load.
 */
package com.taurusx.ads.core.api.ad;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.taurusx.ads.core.api.listener.newapi.AdListener;
import com.taurusx.ads.core.api.model.ILineItem;

/** A full-screen dialog closed by its button. */
public class InterstitialAd extends StandInAd {
    private final Activity activity;
    private AdListener listener;

    public InterstitialAd(Activity activity) {
        this.activity = activity;
    }

    public void setADListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        load(() -> listener.onAdLoaded(lineItem), listener::onAdFailedToLoad);
    }

    public void show(Activity host) {
        if (!isReady()) {
            return;
        }
        ILineItem shown = lineItem;
        lineItem = null;
        Dialog dialog = new Dialog(host, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View view = adView(host, "插屏广告", "关闭", dialog::dismiss);
        view.setOnClickListener(v -> listener.onAdClicked(shown));
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> listener.onAdClosed(shown));
        dialog.show();
        listener.onAdShown(shown);
    }
}
