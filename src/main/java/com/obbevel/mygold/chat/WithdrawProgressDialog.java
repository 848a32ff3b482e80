/*
 * Binds the withdraw progress dialog shown after a successful withdraw. It shows the amount, user
 * name and level flag. It closes itself after three seconds or on the close button, and posts a
 * chat notice when a notice title is present. ProgressDismissListener handles its dismissal and
 * reads the fields kept here.
 */
package com.obbevel.mygold.chat;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.common.base.Strings;
import com.obbevel.hbq08.R;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;

import com.kongzue.dialog.v3.CustomDialog;
import app.lib.main.event.ChatNotifyEvent;

import org.greenrobot.eventbus.EventBus;

public class WithdrawProgressDialog implements CustomDialog.OnBindView {
    public final ChatsServiceBackend.WithdrawRes res;
    public final String scene;
    public final AppCompatActivity activity;
    public final Runnable runnable;

    public WithdrawProgressDialog(ChatsServiceBackend.WithdrawRes res, String scene, AppCompatActivity activity, Runnable runnable) {
        this.res = res;
        this.scene = scene;
        this.activity = activity;
        this.runnable = runnable;
    }

    @Override
    public void onBind(CustomDialog dialog, View contentView) {
        contentView.findViewById(R.id.close).setOnClickListener(v -> dialog.doDismiss());
        ((TextView)contentView.findViewById(R.id.amount)).setText("" + res.rmb);
        ((TextView)contentView.findViewById(R.id.name)).setText(res.userName);

        // Closes the dialog 3000 ms after binding, whether or not the user taps close.
        contentView.postDelayed(dialog::doDismiss, 3000L);

        TextView flag = contentView.findViewById(R.id.flag);
        // When lvFlag is empty, INVISIBLE rather than GONE keeps the flag's space in the layout.
        if (Strings.isNullOrEmpty(res.lvFlag)) {
            flag.setVisibility(View.INVISIBLE);
        } else {
            flag.setText(res.lvFlag);
            flag.setVisibility(View.VISIBLE);
        }

        // A notice is posted only when noticeTitle is non-empty; its content comes from
        // noticeDesc, which may be empty.
        if (!Strings.isNullOrEmpty(res.noticeTitle)) {
            ChatNotifyEvent notifyEvent = new ChatNotifyEvent();
            notifyEvent.type = 3;
            notifyEvent.title = res.noticeTitle;
            notifyEvent.content = res.noticeDesc;
            notifyEvent.duration = 3000;
            EventBus.getDefault().post(notifyEvent);
        }

        // Set on each bind, so this dialog's dismissal decides between the rewarded-video dialog
        // and running the runnable.
        dialog.setOnDismissListener(new ProgressDismissListener(this));
    }
}
