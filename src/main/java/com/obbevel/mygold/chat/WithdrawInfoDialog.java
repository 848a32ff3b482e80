/*
 * Binds the info dialog for a showInfo option. It shows the option's amount, notes, flag text and
 * button label, plus the account name from the stored money info, and marks whether an ad is
 * needed. The action button goes to InfoButtonClickListener. The dialog field is the grid dialog
 * underneath, while the onBind parameter is this info dialog.
 */
package com.obbevel.mygold.chat;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obbevel.hbq08.R;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;

import com.kongzue.dialog.v3.CustomDialog;

public class WithdrawInfoDialog implements CustomDialog.OnBindView {
    public final WithdrawGridDialog gridDialog;
    public final ChatsServiceBackend.WithdrawConfigItem item;
    public final AppCompatActivity activity;
    public final CustomDialog dialog;

    public WithdrawInfoDialog(WithdrawGridDialog gridDialog, ChatsServiceBackend.WithdrawConfigItem item, AppCompatActivity activity, CustomDialog dialog) {
        this.gridDialog = gridDialog;
        this.item = item;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onBind(CustomDialog dialog, View contentView) {
        // Close dismisses only this info dialog; the grid dialog stays.
        contentView.findViewById(R.id.close).setOnClickListener(v -> dialog.doDismiss());
        ((TextView)contentView.findViewById(R.id.amount)).setText(item.rmbText3);
        ((TextView)contentView.findViewById(R.id.name)).setText(gridDialog.moneyInfo.name);
        ((TextView)contentView.findViewById(R.id.note)).setText(item.note1);
        ((TextView)contentView.findViewById(R.id.note1)).setText(item.flagText);
        ((TextView)contentView.findViewById(R.id.button_text)).setText(item.button);
        // The ad icon follows requireAd, the same flag InfoButtonClickListener checks before
        // starting an ad.
        contentView.findViewById(R.id.adicon).setVisibility(item.requireAd ? View.VISIBLE: View.GONE);
        contentView.findViewById(R.id.button).setOnClickListener(new InfoButtonClickListener(this, dialog));
    }
}
