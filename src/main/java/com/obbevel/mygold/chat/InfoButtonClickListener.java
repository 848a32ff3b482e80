/*
 * Handles the action button of the withdraw info dialog. When the shown option needs no ad, it
 * just closes the dialog. Otherwise it records reward parameters and starts a configured rewarded
 * ad, whose events go to RewardAdCallback.
 */
package com.obbevel.mygold.chat;

import com.kongzue.dialog.v3.CustomDialog;
import android.view.View;
import android.widget.Toast;

import com.google.common.collect.ImmutableMap;
import com.obbevel.mygold.service.AppServer;

import butterknife.internal.DebouncingOnClickListener;

import app.ads.RewardAdManager;

import app.redpacket.dialog.RewardManager;

public class InfoButtonClickListener extends DebouncingOnClickListener {
    public final WithdrawInfoDialog withdrawInfoDialog;
    public final CustomDialog dialog;

    public InfoButtonClickListener(WithdrawInfoDialog withdrawInfoDialog, CustomDialog dialog) {
        this.withdrawInfoDialog = withdrawInfoDialog;
        this.dialog = dialog;
    }

    @Override
    public void doClick(View v) {
        // Options with requireAd false close the info dialog and start no ad.
        if (!withdrawInfoDialog.item.requireAd) {
            dialog.doDismiss();
            return;
        }

        // The empty toast goes to the callback, which cancels it when the ad shows or when loading
        // finishes.
        final Toast toast = RewardAdManager.createEmptyToast(withdrawInfoDialog.activity);
        RewardManager.setRewardParams(ImmutableMap.of("roomType", "withdraw", "msgId", "withdraw"));
        RewardAdManager.showRewardAdFromConfig(withdrawInfoDialog.activity, "withdraw", AppServer.getRewardSceneId("levelUp"), new RewardAdCallback(InfoButtonClickListener.this, toast));
    }
}
