/*
 * Handles the Allow button of the permission explanation dialog: it dismisses the dialog, asks the
 * system for the dialog's permission through the owning activity, and, whatever the answer,
 * resumes the activity's pending-permission queue.
 */
package com.obbevel.mygold;

import android.view.View;

import com.kongzue.dialog.v3.CustomDialog;

public class AllowClickListener implements View.OnClickListener {
    public final PermissionDialogBinder binder;
    public final CustomDialog dialog;

    public AllowClickListener(PermissionDialogBinder binder, CustomDialog dialog) {
        this.binder = binder;
        this.dialog = dialog;
    }

    private void onPermissionDecided(Boolean isGranted) {
        binder.activity.processPermissionQueue();
    }

    @Override
    public void onClick(View v) {
        dialog.doDismiss();
        binder.activity.requestOnePermission(binder.model, isGranted -> {
            onPermissionDecided(isGranted);
        });
    }
}
