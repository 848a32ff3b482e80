/*
 * Runs when the reward dialog closes. It asks the activity for its selected fragment and calls
 * `refresh()` only if that fragment implements `ServiceAware`. A null or other fragment fails
 * `instanceof` and nothing happens.
 */
package com.obbevel.mygold;

import app.util.ServiceAware;

import com.kongzue.dialog.interfaces.OnDismissListener;

public class RewardDismissRefresher implements OnDismissListener {
    public final RewardDialogHolder rewardDialogHolder;

    public RewardDismissRefresher(RewardDialogHolder rewardDialogHolder) {
        this.rewardDialogHolder = rewardDialogHolder;
    }

    @Override
    public void onDismiss() {
        if (rewardDialogHolder.infoCallback.mainActivity.getSelectedFragment() instanceof ServiceAware) {
            ((ServiceAware) rewardDialogHolder.infoCallback.mainActivity.getSelectedFragment()).refresh();
        }
    }
}
