package com.obbevel.mygold.chat;

import android.view.View;
import android.widget.Toast;

import com.google.common.collect.ImmutableMap;
import com.obbevel.mygold.service.AppServer;

import butterknife.internal.DebouncingOnClickListener;

import app.ads.RewardAdManager;

import app.redpacket.dialog.RewardManager;

public class InfoButtonClickListener extends DebouncingOnClickListener {
    public final WithdrawInfoDialog withdrawInfoDialog;
    public final g.j.a.c.b_2 dialog;

    public InfoButtonClickListener(WithdrawInfoDialog withdrawInfoDialog, g.j.a.c.b_2 dialog) {
        this.withdrawInfoDialog = withdrawInfoDialog;
        this.dialog = dialog;
    }

    @Override
    public void a(View v) {
        if (!withdrawInfoDialog.item.requireAd) {
            dialog.g();
            return;
        }

        final Toast toast = RewardAdManager.createEmptyToast(withdrawInfoDialog.activity);
        RewardManager.setRewardParams(ImmutableMap.of("roomType", "withdraw", "msgId", "withdraw"));
        RewardAdManager.showRewardAdFromConfig(withdrawInfoDialog.activity, "withdraw", AppServer.getRewardSceneId("levelUp"), new RewardAdCallback(InfoButtonClickListener.this, toast));
    }
}
