package com.obbevel.mygold.chat;

import android.view.View;

import com.google.common.collect.ImmutableMap;
import com.obbevel.hbq08.R;
import com.tencent.mmkv.MMKV;

import com.kongzue.dialog.v3.CustomDialog;

public class PermissionCancelListener implements View.OnClickListener {
    public final PermissionDialogBinder binder;
    public final CustomDialog dialog;

    public PermissionCancelListener(PermissionDialogBinder binder, CustomDialog dialog) {
        this.binder = binder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.doDismiss();
        binder.clickListener.fragment.reportClick("cancel", "requirePermission", ImmutableMap.of("type", ""+binder.type));
        // Records when the prompt was declined, keyed by type, e.g. type 1 ->
        // "checkPermissionTime:1".
        MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).putLong("checkPermissionTime:"+binder.type, System.currentTimeMillis()).commit();
        // Hides the note so the prompt is not offered again in this view.
        binder.clickListener.fragment.bottomBar.findViewById(R.id.note_box).setVisibility(View.GONE);
    }
}
