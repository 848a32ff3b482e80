package com.obbevel.mygold.chat;

import android.view.View;
import android.widget.Toast;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;

import com.kongzue.dialog.v3.CustomDialog;
import app.ads.RewardAdManager;
import app.redpacket.dialog.RewardManager;

public class SignInAdClickListener implements View.OnClickListener {
    public final SignInDialogBinder binder;
    public final CustomDialog dialog;

    public SignInAdClickListener(SignInDialogBinder binder, CustomDialog dialog) {
        this.binder = binder;
        this.dialog = dialog;
    }

    /**
     * Dismisses first, then takes the ad path or applies the result directly when no ad is
     * wanted.
     */
    @Override
    public void onClick(View v) {
        dialog.doDismiss();
        if (binder.signInInfo.showAd) {
            // Nulls become "" because ImmutableMap rejects null values; msgId is the message offset
            // as a string.
            RewardManager.setRewardParams(ImmutableMap.of("roomType", Strings.nullToEmpty(binder.callback.fragment.roomType), "roomId", Strings.nullToEmpty(binder.callback.fragment.roomId), "msgId", "" + binder.callback.message.offset, "msgUid", Strings.nullToEmpty(binder.callback.message.from)));
            // The callback cancels this toast when loading completes or the ad shows.
            Toast toast = RewardAdManager.createEmptyToast(binder.callback.fragment.getActivity());
            binder.callback.fragment.releaseDialog();
            RewardAdManager.showRewardAd(binder.callback.fragment.getActivity(), "", new SignInAdCallback(this, toast));
        } else {
            binder.callback.fragment.signIn(binder.callback.message, binder.signInInfo);
        }
    }
}
