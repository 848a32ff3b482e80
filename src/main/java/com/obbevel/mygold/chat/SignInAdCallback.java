package com.obbevel.mygold.chat;

import android.widget.Toast;

import app.util.ToastHelper;
import app.ads.RewardVideoAd;

/**
 * Reward ad listener. Every load result unlocks input, and an error falls back to applying the
 * sign-in without the ad.
 */
public class SignInAdCallback implements RewardVideoAd.RewardVideoListener {
    public final SignInAdClickListener clickListener;
    public final Toast toast;

    public SignInAdCallback(SignInAdClickListener clickListener, Toast toast) {
        this.clickListener = clickListener;
        this.toast = toast;
    }

    @Override
    public void onLoadComplete(boolean success) {
        toast.cancel();
        // Even a successful load shows a reminder that the ad must be watched to the end.
        if(!success) {
            ToastHelper.show(clickListener.binder.callback.fragment.getActivity(), "广告还没有准备好，请稍后再试");
        }else{
            ToastHelper.show(clickListener.binder.callback.fragment.getActivity(), "广告播放完才能打开红包哦");
        }
        clickListener.binder.callback.fragment.isPanelOpen = false;
    }

    @Override
    public void onShow() {
        toast.cancel();
        clickListener.binder.callback.fragment.isRecording = true;
    }

    @Override
    public void onError(String message) {
        SignInDialogBinder binder = clickListener.binder;
        SignInCallback callback = binder.callback;
        // Same outcome as the no-ad path in the click listener.
        callback.fragment.signIn(callback.message, binder.signInInfo);
        clickListener.binder.callback.fragment.isPanelOpen = false;
    }
}
