/*
 * Fills the reward dialog from one `GetRewardRes` and wires every listener it needs. The close
 * button only dismisses. The confirm button gets a `RewardActionClickListener` that acts on the
 * reward's action. The show listener records a style state, and the dismiss listener refreshes the
 * current fragment. The listeners reach the activity through `infoCallback.mainActivity`.
 */
package com.obbevel.mygold;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.obbevel.hbq08.R;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;

import app.ads.RewardAdManager;

import com.kongzue.dialog.v3.CustomDialog;

public class RewardDialogHolder implements CustomDialog.OnBindView {
    public final RewardInfoCallback infoCallback;
    public final ChatsServiceBackend.GetRewardRes reward;

    public RewardDialogHolder(RewardInfoCallback infoCallback, ChatsServiceBackend.GetRewardRes reward) {
        this.infoCallback = infoCallback;
        this.reward = reward;
    }

    @Override
    public void onBind(CustomDialog dialog, View view) {
        // The close button calls only doDismiss(). It does not navigate or preload anything.
        view.findViewById(R.id.img_dialog_close).setOnClickListener((View bv) -> dialog.doDismiss());
        // The preload with `param1` happens at bind time, before any button is tapped. The video
        // icon appears only for this action.
        if ("showAd".equals(reward.action)) {
            RewardAdManager.preloadAd(infoCallback.mainActivity, reward.param1);
            view.findViewById(R.id.img_video_icon).setVisibility(View.VISIBLE);
        }
        // Show and dismiss listeners are attached from inside `onBind`, so they exist only once
        // the dialog's view has been bound.
        dialog.setOnShowListener(new RewardPositiveListener(this));
        dialog.setOnDismissListener(new RewardDismissRefresher(this));
        ((TextView) view.findViewById(R.id.tv_dialog_title)).setText(Html.fromHtml(Strings.nullToEmpty(reward.title)));
        TextView textView5 = view.findViewById(R.id.tv_desc);
        // A null or empty description hides the view with `GONE`, so its space collapses instead
        // of showing a blank line.
        if (Strings.isNullOrEmpty(reward.desc)) {
            textView5.setVisibility(View.GONE);
        } else {
            textView5.setText(Html.fromHtml(Strings.nullToEmpty(reward.desc)));
        }
        TextView textView = view.findViewById(R.id.tv_sure);
        textView.setText(Html.fromHtml(Strings.nullToEmpty(reward.button)));
        textView.setOnClickListener(new RewardActionClickListener(this, dialog));

        // Style 0 shows both light images. Any other value hides them with `INVISIBLE`, which
        // keeps their layout space. `RewardPositiveListener` branches on the same test.
        if(reward.style == 0){
            view.findViewById(R.id.img_light).setVisibility(View.VISIBLE);
            view.findViewById(R.id.img_light2).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.img_light2).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.img_light).setVisibility(View.INVISIBLE);
        }
    }
}
