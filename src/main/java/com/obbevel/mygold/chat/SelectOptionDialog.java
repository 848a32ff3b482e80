/*
 * Binds the speed-selection dialog opened for a selectOption grid option. It shows the option's
 * amount and the account name from the stored money info, lists the option's sub-items, and wires
 * item taps and the close button. The dialog field is the grid dialog, while the onBind parameter
 * is this selection dialog. Each listener reaches both through this object.
 */
package com.obbevel.mygold.chat;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.common.base.Strings;
import com.obbevel.hbq08.R;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;

import com.kongzue.dialog.v3.CustomDialog;

public class SelectOptionDialog implements CustomDialog.OnBindView {
    public final WithdrawGridDialog gridDialog;
    public final ChatsServiceBackend.WithdrawConfigItem item;
    public final CustomDialog dialog;
    public final AppCompatActivity activity;

    public SelectOptionDialog(WithdrawGridDialog gridDialog, ChatsServiceBackend.WithdrawConfigItem item, CustomDialog dialog, AppCompatActivity activity) {
        this.gridDialog = gridDialog;
        this.item = item;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onBind(CustomDialog dialog, View contentView) {
        ((TextView)contentView.findViewById(R.id.amount)).setText(Strings.nullToEmpty(item.rmbText3));
        ((TextView)contentView.findViewById(R.id.name)).setText(Strings.nullToEmpty(gridDialog.moneyInfo.name));

        RecyclerView recyclerView = contentView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(contentView.getContext()));
        BaseQuickAdapter<ChatsServiceBackend.SignInfoItem, BaseViewHolder> signInAdapter = new WithdrawOkDialog.SelectSignAdapter(R.layout.sign_withdraw_select_item);
        recyclerView.setAdapter(signInAdapter);
        signInAdapter.setNewInstance(item.items);
        // The onBind dialog is passed here, so the listener's own dialog is this selection dialog.
        signInAdapter.setOnItemClickListener(new SelectItemClickListener(this, dialog));
        contentView.findViewById(R.id.close).setOnClickListener(new SelectCloseClickListener(this, dialog));
    }
}
