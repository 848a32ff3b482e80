/*
 * Stand-in for the Kuaishou ad SDK (com.kwad.sdk), an ad service, not rebuilt: a scene with a
 * position id loads one plain ad; a scene without one fails.
 */
package com.kwad.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

/** An express feed ad: a ready view that reports show and click. */
public class KsFeedAd {
    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }

    private final long posId;
    private AdInteractionListener listener;
    private int bidEcpm;
    private boolean soundEnabled;

    KsFeedAd(long posId) {
        this.posId = posId;
    }

    public int getECPM() {
        return 100;
    }

    public void setBidEcpm(int ecpm) {
        bidEcpm = ecpm;
    }

    public void setVideoSoundEnable(boolean enabled) {
        soundEnabled = enabled;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getFeedView(Context context) {
        TextView view = new TextView(context);
        view.setText("快手信息流广告 " + posId);
        view.setBackgroundColor(Color.rgb(255, 240, 200));
        view.setOnClickListener(v -> listener.onAdClicked());
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                listener.onAdShow();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }
}
