/*
 * Handles a tap on one speed option in the selection dialog. It reports the chosen type and copies
 * it into the withdraw option's speed. It then starts the secure withdraw and closes both the
 * selection dialog and the grid dialog.
 */
package com.obbevel.mygold.chat;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;
import com.obbevel.mygold.utils.Reporter;

import com.kongzue.dialog.v3.CustomDialog;

public class SelectItemClickListener implements OnItemClickListener {
    public final SelectOptionDialog selectOptionDialog;
    public final CustomDialog dialog;

    public SelectItemClickListener(SelectOptionDialog selectOptionDialog, CustomDialog dialog) {
        this.selectOptionDialog = selectOptionDialog;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        // The cast relies on the adapter holding SignInfoItem rows, as SelectOptionDialog sets up.
        ChatsServiceBackend.SignInfoItem signItem = (ChatsServiceBackend.SignInfoItem) adapter.getItem(position);
        Reporter.report("WithdrawOkDialog","", 0L, 0L, "select", "selectWithdraw",
                ImmutableMap.of("type", Strings.nullToEmpty(signItem.type)));

        // This closes the selection dialog; selectOptionDialog.dialog below is the grid dialog.
        dialog.doDismiss();
        // Clearing the grid's dismiss listener before closing it keeps the runnable from firing
        // now; startSecureWithdraw receives it instead.
        selectOptionDialog.dialog.setOnDismissListener(null);
        // requestWithdraw later copies this speed value into the WithdrawReq.
        selectOptionDialog.item.speed = signItem.type;
        WithdrawOkDialog.startSecureWithdraw(selectOptionDialog.activity, selectOptionDialog.gridDialog.scene, selectOptionDialog.item, selectOptionDialog.gridDialog.runnable);
        selectOptionDialog.dialog.doDismiss();
    }
}
