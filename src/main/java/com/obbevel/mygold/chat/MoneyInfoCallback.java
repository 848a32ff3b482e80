/*
 * Fills the withdraw grid dialog from the money-info response. It stores the body on the grid
 * dialog and sets the header texts, description, note and main button. It then either marks the
 * first unused option as selected and hands the list to the grid adapter, or shows the server
 * message and closes the dialog. SelectOptionDialog, WithdrawInfoDialog and handleSelectedItem
 * later read the stored body, so it has to be set before any of them runs. A failed call or an
 * empty body closes the dialog with the fixed fallback message.
 */
package com.obbevel.mygold.chat;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.obbevel.hbq08.R;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;
import com.obbevel.mygold.ui.BreatheTextView;

import com.kongzue.dialog.v3.CustomDialog;
import app.util.ApiCallback;
import app.util.ToastHelper;

import retrofit2.Response;

public class MoneyInfoCallback extends ApiCallback<ChatsServiceBackend.GetMoneyInfoRes> {
    public final WithdrawGridDialog gridDialog;
    public final View contentView;
    public final CustomDialog dialog;

    public MoneyInfoCallback(WithdrawGridDialog gridDialog, Activity activity, View contentView, CustomDialog dialog) {
        super(activity);
        this.gridDialog = gridDialog;
        this.contentView = contentView;
        this.dialog = dialog;
    }

    @Override
    public void onFailure(retrofit2.Call<ChatsServiceBackend.GetMoneyInfoRes> call, Throwable t) {
        // A transport failure closes the grid dialog and shows the fixed fallback message.
        dialog.doDismiss();
        ToastHelper.show(gridDialog.activity, "网络异常，请稍后再试");
    }

    @Override
    public void onResponse(retrofit2.Call<ChatsServiceBackend.GetMoneyInfoRes> call, Response<ChatsServiceBackend.GetMoneyInfoRes> response) {
        // An unsuccessful HTTP status and a missing body are both handled like a transport
        // failure.
        if (response.body() == null || !response.isSuccessful()) {
            ToastHelper.show(gridDialog.activity, "网络异常，请稍后再试");
            dialog.doDismiss();
            return;
        }
        // Stored before any view is touched; handleSelectedItem returns early while this is still
        // null.
        gridDialog.moneyInfo = response.body();

        TextView title0 = contentView.findViewById(R.id.title0);
        // title0 and its image are shown or hidden together; a null or empty title hides both.
        if (Strings.isNullOrEmpty(response.body().title0)) {
            title0.setVisibility(View.GONE);
            contentView.findViewById(R.id.titleImg).setVisibility(View.GONE);
        } else {
            title0.setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.titleImg).setVisibility(View.VISIBLE);
        }
        title0.setText(Strings.nullToEmpty(response.body().title0));

        ((TextView)contentView.findViewById(R.id.title1)).setText(Strings.nullToEmpty(response.body().title1));
        ((TextView)contentView.findViewById(R.id.title2)).setText(Strings.nullToEmpty(response.body().title2));
        ((TextView)contentView.findViewById(R.id.title3)).setText(Strings.nullToEmpty(response.body().title3));
        ((TextView)contentView.findViewById(R.id.title4)).setText(Strings.nullToEmpty(response.body().title4));
        ((TextView)contentView.findViewById(R.id.desc)).setText(Html.fromHtml(Strings.nullToEmpty(response.body().desc)));
        // The description box is hidden when desc is null or empty, even though its text was
        // already set to an empty string above.
        View descBox = contentView.findViewById(R.id.desc_box);
        if (Strings.isNullOrEmpty(response.body().desc)) {
            descBox.setVisibility(View.GONE);
        } else {
            descBox.setVisibility(View.VISIBLE);
        }
        TextView note = contentView.findViewById(R.id.note);
        if (Strings.isNullOrEmpty(response.body().note)) {
            note.setVisibility(View.GONE);
        } else {
            note.setVisibility(View.VISIBLE);
            note.setText(Strings.nullToEmpty(response.body().note));
        }
        // The button pulses only when hot is true; otherwise stopBreathing is called explicitly.
        BreatheTextView ok = contentView.findViewById(R.id.ok);
        ok.setText(Strings.nullToEmpty(response.body().button));

        if (response.body().hot) {
            ok.startBreathing();
        } else {
            ok.stopBreathing();
        }

        // The listener keeps the whole response, so action, param0 and param1 are read at click
        // time.
        ok.setOnClickListener(new MoneyInfoOkClickListener(this, response));

        contentView.findViewById(R.id.desc_icon).setVisibility( response.body().descIcon ? View.VISIBLE : View.GONE);

        // error 0 fills the grid. Any other value shows message, or the fixed fallback when
        // message is empty, and closes the dialog.
        if (response.body().error == 0) {
            // Highlight the first option that is not used yet
            boolean flag = false;
            // Example: items used, unused, unused end with colorflag unchanged, 1, 0. Used items
            // are skipped and keep whatever flag they had.
            for (ChatsServiceBackend.WithdrawConfigItem item: response.body().items) {
                if (item.used) {
                    continue;
                }
                if (!flag) {
                    item.colorflag = 1;
                    flag = true;

                } else {
                    item.colorflag = 0;
                }
            }
            // Refreshes the grid; QuickAdapter.getDefItemViewType reads colorflag to pick the
            // selected layout.
            gridDialog.quickAdapter.setNewData(response.body().items);
        } else {
            if (Strings.isNullOrEmpty(response.body().message)) {
                ToastHelper.show(gridDialog.activity, "网络异常，请稍后再试");
            } else {
                ToastHelper.show(gridDialog.activity, response.body().message);
            }
            dialog.doDismiss();
        }
    }
}
