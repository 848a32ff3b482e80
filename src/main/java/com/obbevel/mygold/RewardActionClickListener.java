package com.obbevel.mygold;

import android.view.View;

import com.google.common.base.Strings;

import app.event.NavigateEvent;

import butterknife.internal.DebouncingOnClickListener;

import com.kongzue.dialog.v3.CustomDialog;

import org.greenrobot.eventbus.EventBus;

public class RewardActionClickListener extends DebouncingOnClickListener {
    public final RewardDialogHolder holder;
    public final CustomDialog dialog;

    public RewardActionClickListener(RewardDialogHolder roomHolder, CustomDialog dialog) {
        this.holder = roomHolder;
        this.dialog = dialog;
    }

    @Override
    public void doClick(View v) {
        // Navigation is posted before doDismiss(), the reverse of the sign action listener.
        // doDismiss() still runs when action is null or empty.
        if (!Strings.isNullOrEmpty(holder.reward.action)) {
            EventBus.getDefault().post(new NavigateEvent(holder.reward.action, holder.reward.param0, holder.reward.param1));
        }
        dialog.doDismiss();
    }
}
