/*
 * Reacts to the reward video started from the sign dialog's button. `onShow` and `onLoadComplete`
 * cancel the toast created alongside the request. `onError` posts a `signv3` navigation event
 * carrying the source of the original sign request.
 */
package com.obbevel.mygold;

import android.widget.Toast;

import app.ads.RewardVideoAd;
import app.event.NavigateEvent;

import org.greenrobot.eventbus.EventBus;

public class SignV3AdCallback implements RewardVideoAd.RewardVideoListener {
    public final SignV3ActionClickListener listener;
    public final Toast toast;

    public SignV3AdCallback(SignV3ActionClickListener listener, Toast toast) {
        this.listener = listener;
        this.toast = toast;
    }

    @Override
    public void onShow() {
        this.toast.cancel();
    }

    @Override
    public void onError(String s) {
        // The source is reached through listener, holder and then `infoCallback`, so it is the
        // value given to `SignV3InfoCallback` when the request was made.
        EventBus.getDefault().post(new NavigateEvent("signv3", listener.holder.infoCallback.source));
    }

    @Override
    public void onLoadComplete(boolean b) {
        this.toast.cancel();
    }
}
