/*
 * Fires when the reward dialog appears and records that it was shown. Style 0 sets the style-one
 * state and every other style sets style-two, matching the light-image branch in
 * `RewardDialogHolder`.
 */
package com.obbevel.mygold;

import app.redpacket.dialog.AppLifecycleHelper;

import com.kongzue.dialog.interfaces.OnShowListener;
import com.kongzue.dialog.util.BaseDialog;

public class RewardPositiveListener implements OnShowListener {
    public final RewardDialogHolder holder;

    public RewardPositiveListener(RewardDialogHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onShow(BaseDialog dialog){
        if(holder.reward.style == 0){
            AppLifecycleHelper.setStyleOneState(holder.infoCallback.mainActivity, true);
        } else {
            AppLifecycleHelper.setStyleTwoState(holder.infoCallback.mainActivity, true);
        }
    }
}
