/*
 * Debounced handler for the sign dialog's main button. It always dismisses first. A `showAd`
 * action then sets reward parameters and starts a reward video with `SignV3AdCallback`. Any other
 * non-empty action posts a navigation event. A null or empty action only dismisses.
 */
package com.obbevel.mygold;

import android.view.View;
import android.widget.Toast;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.obbevel.mygold.service.AppServer;

import app.ads.RewardAdManager;
import app.event.NavigateEvent;
import app.redpacket.dialog.RewardManager;

import butterknife.internal.DebouncingOnClickListener;

import com.kongzue.dialog.v3.CustomDialog;

import org.greenrobot.eventbus.EventBus;

public class SignV3ActionClickListener extends DebouncingOnClickListener {
    public final SignV3DialogHolder holder;
    public final CustomDialog dialog;

    public SignV3ActionClickListener(SignV3DialogHolder holder, CustomDialog dialog) {
        this.holder = holder;
        this.dialog = dialog;
    }

    @Override
    public void doClick(View v) {
        dialog.doDismiss();
        if ("showAd".equals(holder.info.action)) {
            // Reward parameters are set before the ad request. Both keys carry the value `sign`.
            RewardManager.setRewardParams(ImmutableMap.of("roomType", "sign", "msgId", "sign"));
            // The toast is passed into `SignV3AdCallback`, which cancels it when the ad shows or
            // finishes loading.
            Toast toast = RewardAdManager.createEmptyToast(holder.infoCallback.mainActivity);
            // The scene id comes from `AppServer` for the same `sign` key used as the ad placement
            // name.
            RewardAdManager.showRewardAdFromConfig(holder.infoCallback.mainActivity, "sign", AppServer.getRewardSceneId("sign"), new SignV3AdCallback(this, toast));
        } else if (!Strings.isNullOrEmpty(holder.info.action)) {
            EventBus.getDefault().post(new NavigateEvent(holder.info.action, holder.info.param0, holder.info.param1));
        }
    }
}
