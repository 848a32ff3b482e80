package com.obbevel.mygold.chat;

import android.view.View;
import android.widget.Toast;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;

import com.kongzue.dialog.v3.CustomDialog;
import app.ads.RewardAdManager;
import app.redpacket.dialog.RewardManager;

    public class ChatRoomFragment$SignInCallback$SignInDialogBinder$SignInAdClickListener implements View.OnClickListener {
      public final ChatRoomFragment$SignInCallback$SignInDialogBinder binder;
      public final CustomDialog dialog;

      public ChatRoomFragment$SignInCallback$SignInDialogBinder$SignInAdClickListener(ChatRoomFragment$SignInCallback$SignInDialogBinder binder, CustomDialog dialog) {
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
          RewardManager.setRewardParams(ImmutableMap.of("roomType", Strings.nullToEmpty(ChatRoomFragment.getRoomType(binder.callback.fragment)), "roomId", Strings.nullToEmpty(ChatRoomFragment.getRoomId(binder.callback.fragment)), "msgId", "" + binder.callback.message.offset, "msgUid", Strings.nullToEmpty(binder.callback.message.from)));
          // The callback cancels this toast when loading completes or the ad shows.
          Toast toast = RewardAdManager.createEmptyToast(binder.callback.fragment.getActivity());
          ChatRoomFragment.callReleaseDialog(binder.callback.fragment);
          RewardAdManager.showRewardAd(binder.callback.fragment.getActivity(), "", new ChatRoomFragment$SignInCallback$SignInDialogBinder$SignInAdClickListener$SignInAdCallback(this, toast));
        } else {
          ChatRoomFragment.callSignIn(binder.callback.fragment, binder.callback.message, binder.signInInfo);
        }
      }
    }
