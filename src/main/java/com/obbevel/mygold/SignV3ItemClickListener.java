/*
 * Tapping a cell in the sign list refills the dialog's detail area with that cell's item through
 * `bindSignItem`. The stored view is the dialog root, not the tapped cell, which is why the detail
 * ids resolve.
 */
package com.obbevel.mygold;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;

import com.kongzue.dialog.v3.CustomDialog;

public class SignV3ItemClickListener implements OnItemClickListener {
    public final SignV3DialogHolder holder;
    public final CustomDialog dialog;
    public final View view;

    public SignV3ItemClickListener(SignV3DialogHolder holder, CustomDialog dialog, View view) {
        this.holder = holder;
        this.dialog = dialog;
        this.view = view;
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View v, int position) {
        // The cast relies on the adapter holding `SignV3Item`s. Positions only cover the list, so
        // the last item arrives through `SignV3LastItemClickListener` instead.
        holder.bindSignItem(dialog, view, (ChatsServiceBackend.SignV3Item) adapter.getItem(position));
    }
}
