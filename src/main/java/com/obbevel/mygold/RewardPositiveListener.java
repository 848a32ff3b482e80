package com.obbevel.mygold;

import app.redpacket.dialog.AppLifecycleHelper;

import g.j.a.a.h_2;
import g.j.a.b.a_2;

public class RewardPositiveListener implements h_2 {
    public final RewardDialogHolder holder;

    public RewardPositiveListener(RewardDialogHolder holder) {
        this.holder = holder;
    }

    @Override
    public void a(a_2 dialog){
        // Style 0 sets the style-one state, and every other value sets style-two. This matches the
        // light-image split in RewardDialogHolder.
        if(holder.reward.style == 0){
            AppLifecycleHelper.setStyleOneState(holder.infoCallback.mainActivity, true);
        } else {
            AppLifecycleHelper.setStyleTwoState(holder.infoCallback.mainActivity, true);
        }
    }
}
