/*
 * Debounced click handler for the separate last-item cell. It refills the detail area with the
 * item captured when `SignV3DialogHolder.onBind` set it up, whatever is shown there at the time.
 */
package com.obbevel.mygold;

import android.view.View;

import com.obbevel.mygold.chat.service.ChatsServiceBackend;

import butterknife.internal.DebouncingOnClickListener;

import com.kongzue.dialog.v3.CustomDialog;

public class SignV3LastItemClickListener extends DebouncingOnClickListener {
    public final SignV3DialogHolder holder;
    public final CustomDialog dialog;
    public final View view;
    public final ChatsServiceBackend.SignV3Item item;

    public SignV3LastItemClickListener(SignV3DialogHolder holder, CustomDialog dialog, View view, ChatsServiceBackend.SignV3Item item) {
        this.holder = holder;
        this.dialog = dialog;
        this.view = view;
        this.item = item;
    }

    @Override
    public void doClick(View v) {
        // `view` is the dialog root passed in at bind time, so `bindSignItem` finds the detail ids
        // there and not in the clicked cell `v`.
        holder.bindSignItem(dialog, view, item);
    }
}
