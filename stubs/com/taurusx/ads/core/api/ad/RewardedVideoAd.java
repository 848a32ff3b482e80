/*
 * Stand-in for the TaurusX ("modoo") mediation ad SDK (com.taurusx.ads), an ad service, not rebuilt:
 * an ad with a unit id loads, shows a plain view of its own and reports through its listener; an ad
 * without one fails to load.
 */
package com.taurusx.ads.core.api.ad;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.taurusx.ads.core.api.listener.newapi.RewardedVideoAdListener;
import com.taurusx.ads.core.api.model.ILineItem;

/**
 * A full-screen "video" that plays for two seconds, reports its reward, then closes; closed early by
 * its button, it gives no reward.
 */
public class RewardedVideoAd extends StandInAd {
    public static class RewardItem {
        public String getType() {
            return "coin";
        }

        public int getAmount() {
            return 1;
        }
    }

    private RewardedVideoAdListener listener;

    public RewardedVideoAd(Activity activity) {
    }

    public void setADListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        load(() -> listener.onAdLoaded(lineItem), listener::onAdFailedToLoad);
    }

    public void show(Activity host, String scene) {
        if (!isReady()) {
            return;
        }
        ILineItem shown = lineItem;
        lineItem = null;
        Dialog dialog = new Dialog(host, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View view = adView(host, "激励视频", "关闭", dialog::dismiss);
        view.setOnClickListener(v -> listener.onAdClicked(shown));
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> listener.onAdClosed(shown));
        dialog.show();
        listener.onAdShown(shown);
        listener.onVideoStarted(shown);
        MAIN.postDelayed(() -> {
            if (!dialog.isShowing()) {
                return;
            }
            listener.onVideoCompleted(shown);
            listener.onRewarded(shown, new RewardItem());
            dialog.dismiss();
        }, 2000);
    }

    public void destroy() {
        lineItem = null;
    }
}
