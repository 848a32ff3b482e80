/*
 * Stand-in for the TaurusX ("modoo") mediation ad SDK (com.taurusx.ads), an ad service, not rebuilt:
 * an ad with a unit id loads, shows a plain view of its own and reports through its listener; an ad
 * without one fails to load.
 */
package com.taurusx.ads.core.api.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taurusx.ads.core.api.listener.AdError;
import com.taurusx.ads.core.api.model.ILineItem;

/** What the stand-in ads share: the unit id, the main thread, and the plain ad view. */
abstract class StandInAd {
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected String adUnitId;
    protected ILineItem lineItem;

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Loads on the next main-loop turn: a line item, or an error when there is no unit id. */
    void load(Runnable loaded, java.util.function.Consumer<AdError> failed) {
        MAIN.post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                lineItem = null;
                failed.accept(new AdError(1001, "no ad unit id"));
            } else {
                lineItem = new ILineItem(adUnitId);
                loaded.run();
            }
        });
    }

    public boolean isReady() {
        return lineItem != null;
    }

    static FrameLayout adView(Context context, String text, String button, Runnable onButton) {
        FrameLayout box = new FrameLayout(context);
        box.setBackgroundColor(Color.rgb(40, 60, 90));
        TextView label = new TextView(context);
        label.setText(text);
        label.setTextColor(Color.WHITE);
        label.setTextSize(20);
        box.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView close = new TextView(context);
        close.setText(button);
        close.setTextColor(Color.BLACK);
        close.setBackgroundColor(Color.LTGRAY);
        close.setPadding(24, 12, 24, 12);
        close.setOnClickListener(v -> onButton.run());
        box.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return box;
    }
}
