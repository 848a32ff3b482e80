/*
 * Handles the dialog's close button: it reports the click, dismisses the dialog and empties the
 * activity's pending permissions. It then calls processPermissionQueue, which with an empty queue
 * schedules the request-time save and re-check instead of asking for anything.
 */
package com.obbevel.mygold;

import android.view.View;

import com.kongzue.dialog.v3.CustomDialog;

public class CloseClickListener implements View.OnClickListener {
    public final PermissionDialogBinder binder;
    public final CustomDialog dialog;

    public CloseClickListener(PermissionDialogBinder binder, CustomDialog dialog) {
        this.binder = binder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        binder.activity.report("close_btn", "dialog_permission", null);
        dialog.doDismiss();

        binder.activity.pendingPermissions.clear();
        binder.activity.processPermissionQueue();
    }
}
