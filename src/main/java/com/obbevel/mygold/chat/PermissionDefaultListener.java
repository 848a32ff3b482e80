package com.obbevel.mygold.chat;

import android.view.View;

import com.google.common.collect.ImmutableMap;
import com.obbevel.mygold.Application;

import com.kongzue.dialog.v3.CustomDialog;
import lib.app.common.util.PermissionHelper;

public class PermissionDefaultListener implements View.OnClickListener {
    public final PermissionDialogBinder binder;
    public final CustomDialog dialog;

    public PermissionDefaultListener(PermissionDialogBinder binder, CustomDialog dialog) {
        this.binder = binder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.doDismiss();
        binder.clickListener.fragment.reportClick("onClick1", "requirePermission", ImmutableMap.of("type", ""+binder.type));
        // Only types 1 and 2 do anything; any other type just dismisses and logs the
        // click.
        if (binder.type == 1) {
            PermissionHelper.openPermissionSettings(binder.clickListener.fragment.getActivity());
        }else if(binder.type == 2){
            Application.doRequireInstallPermission();
        }
    }
}
