package com.obbevel.mygold;

import app.util.ServiceAware;

import g.j.a.a.d_2;

public class RewardDismissRefresher implements d_2 {
    public final RewardDialogHolder rewardDialogHolder;

    public RewardDismissRefresher(RewardDialogHolder rewardDialogHolder) {
        this.rewardDialogHolder = rewardDialogHolder;
    }

    @Override
    public void onDismiss() {
        // A refresh happens only when the current fragment implements ServiceAware. Any other
        // fragment, or none, makes this a no-op.
        if (MainActivityV2.getCurrentFragment(rewardDialogHolder.infoCallback.mainActivity) instanceof ServiceAware) {
            ((ServiceAware) MainActivityV2.getCurrentFragment(rewardDialogHolder.infoCallback.mainActivity)).refresh();
        }
    }
}
