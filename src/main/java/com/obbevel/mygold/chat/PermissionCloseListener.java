package com.obbevel.mygold.chat;

import android.view.View;

import com.google.common.collect.ImmutableMap;
import com.obbevel.hbq08.R;
import com.tencent.mmkv.MMKV;

import com.kongzue.dialog.v3.CustomDialog;

public class PermissionCloseListener implements View.OnClickListener {
    public final PermissionDialogBinder binder;
    public final CustomDialog dialog;

    public PermissionCloseListener(PermissionDialogBinder binder, CustomDialog dialog) {
        this.binder = binder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // With no room info this returns before dismissing, so the dialog stays open.
        if(binder.clickListener.fragment.roomInfo == null){
            return;
        }
        // The key uses reqPms read now, not binder.type captured when the dialog opened;
        // the cancel listener uses binder.type.
        MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).putLong("checkPermissionTime:"+ binder.clickListener.fragment.roomInfo.reqPms, System.currentTimeMillis()).commit();
        binder.clickListener.fragment.bottomBar.findViewById(R.id.note_box).setVisibility(View.GONE);
        dialog.doDismiss();
        binder.clickListener.fragment.reportClick("cancel", "requirePermission", ImmutableMap.of("type", ""+binder.type));
    }
}
