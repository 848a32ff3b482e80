/*
 * Reacts to the rewarded ad started from the withdraw info dialog. When the ad shows, both the
 * info dialog and the grid dialog behind it close. Load results only produce toasts. An error
 * opens a new withdraw grid dialog for the grid's scene with no runnable.
 */
package com.obbevel.mygold.chat;

import android.widget.Toast;

import app.ads.RewardVideoAd;

import app.util.ToastHelper;

public class RewardAdCallback implements RewardVideoAd.RewardVideoListener {
    public final InfoButtonClickListener infoButtonClickListener;
    public final Toast toast;

    public RewardAdCallback(InfoButtonClickListener infoButtonClickListener, Toast toast) {
        this.infoButtonClickListener = infoButtonClickListener;
        this.toast = toast;
    }

    @Override
    public void onShow() {
        // infoButtonClickListener.dialog is the info dialog, and withdrawInfoDialog.dialog is the
        // grid dialog it was opened over.
        toast.cancel();
        infoButtonClickListener.dialog.doDismiss();
        infoButtonClickListener.withdrawInfoDialog.dialog.doDismiss();
    }

    @Override
    public void onLoadComplete(boolean loaded) {
        // The placeholder toast is cancelled on every load result, before any message is shown.
        toast.cancel();
        if (!loaded) {
            ToastHelper.show(infoButtonClickListener.withdrawInfoDialog.activity, "广告还没有准备好，请稍后再试");
            return;
        }

        ToastHelper.show(infoButtonClickListener.withdrawInfoDialog.activity, "广告播放完成才能获得奖励哦");
    }

    @Override
    public void onError(String msg) {
        WithdrawOkDialog.showWithdrawDialog(infoButtonClickListener.withdrawInfoDialog.activity, infoButtonClickListener.withdrawInfoDialog.gridDialog.scene, null);
    }
}
