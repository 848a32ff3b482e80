/*
 * Holds the shared state and lifecycle of one rewarded-video request. load records the caller and
 * options, can start a 30-second timer, and hands off to the subclass's doShow. Subclasses report
 * progress through onLoaded, onShown, complete and cancel, which update the flags and clear the
 * timer. The finished flag makes complete and cancel one-shot, so whichever runs first decides
 * which listener callback is posted. Listener callbacks are posted through the handler rather than
 * called directly.
 */
package com.obbevel.mygold.ad;

import android.app.Activity;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.google.common.collect.ImmutableMap;
import com.obbevel.mygold.utils.Reporter;

import app.ads.RewardVideoAd;

import java.util.Map;

public abstract class BaseRewardAd implements RewardVideoAd {
    public String adUnitId;
    public String scene;
    public RewardVideoListener listener;
    /**
     * Set by the first of complete or cancel. Once it is true, the instance reports failed and
     * later complete or cancel calls only clear the timer.
     */
    public boolean finished = false;
    public boolean shown = false;
    public boolean loaded = false;
    public boolean pendingShow = false;
    public Handler handler = new Handler();
    public Runnable timeoutTask;

    @Override
    public boolean isReady() {
        // True only after a load callback while the ad is neither shown nor finished, because
        // being shown counts as loading here.
        return loaded && !isFailed() && !isLoading();
    }

    @Override
    public boolean isLoading() {
        return shown;
    }

    @Override
    public boolean isFailed() {
        return finished;
    }

    @Override
    public void load(@NonNull Activity activity,
                     String adUnitId,
                     String scene,
                     @NonNull RewardVideoListener listener,
                     boolean showWhenReady) {
        this.listener = listener;
        this.adUnitId = adUnitId;
        this.scene = scene;
        report("show", "try_show", ImmutableMap.of("debug", Integer.toString(hashCode())));
        // The null check keeps a repeated load from stacking a second timer, so the first timer's
        // deadline stands.
        if (showWhenReady && timeoutTask == null) {
            // Gives up if the ad has not been shown within 30 seconds
            timeoutTask = () -> onTimeout();
            handler.postDelayed(timeoutTask, 30 * 1000);
        }
        if (showWhenReady) {
            pendingShow = true;
        }
        doShow(activity, showWhenReady);
    }

    public abstract void doShow(@NonNull Activity activity, boolean showWhenReady);

    public void cancelTimeout() {
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
    }

    private void onTimeout() {
        report("show", "timeout1", ImmutableMap.of("debug", Integer.toString(hashCode())));
        // A timer that fires after the ad is shown or finished only clears itself.
        if (!shown && !finished) {
            report("show", "timeout2", ImmutableMap.of("debug", Integer.toString(hashCode())));
            cancel();
        }
        timeoutTask = null;
    }

    public void cancel() {
        cancelTimeout();
        if (!finished) {
            finished = true;
            report("show", "onCancel", null);
            if (listener != null) {
                // Posts listener.onLoadComplete(shown), so the listener learns whether the ad was
                // displayed before the request ended.
                handler.post(() -> notifyCancelled());
            }
        }
    }

    public void reportClick() {
        report("show", "click", null);
    }

    public void complete(String info) {
        cancelTimeout();
        if (!finished) {
            finished = true;
            report("show", "onCompleted", null);
            if (listener != null) {
                // Posts listener.onError(info) with the ad info string that was passed to
                // complete.
                handler.post(() -> notifyCompleted(info));
            }
        }
    }

    public void onLoaded() {
        loaded = true;
        // A load with a show pending keeps the 30 s timer, so an ad that never shows still times
        // out; onShown stops it.
        if (!pendingShow) {
            cancelTimeout();
        }
        report("show", "onLoaded", null);
    }

    public void onShown() {
        cancelTimeout();
        shown = true;
        report("show", "onShow", ImmutableMap.of("debug", Integer.toString(hashCode())));
        if (listener != null) {
            handler.post(listener::onShow);
        }
    }

    private void notifyCancelled() {
        listener.onLoadComplete(shown);
    }

    private void notifyCompleted(String info) {
        listener.onError(info );
    }

    public void report(String type, String name, Map<String, String> params) {
        // Tags each event with the runtime subclass's simple name, and passes an empty string and
        // two zeros as the other fixed arguments.
        Reporter.report(getClass().getSimpleName(), "", 0L, 0L, name, type, params);
    }
}
