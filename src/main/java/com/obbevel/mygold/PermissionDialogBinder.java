/*
 * Fills the permission dialog shown by BaseActivity.processPermissionQueue. It makes the dialog
 * non-cancelable and reveals a row for each known permission that is either this binder's model or
 * still waiting in the activity's queue. It then wires the Allow and Close buttons to listeners
 * that hold this binder.
 */
package com.obbevel.mygold;

import android.view.View;

import com.obbevel.hbq08.R;
import com.obbevel.mygold.permission.RequestPermissionModel;

import com.kongzue.dialog.v3.CustomDialog;

public class PermissionDialogBinder implements CustomDialog.OnBindView {
    public final RequestPermissionModel model;
    public final BaseActivity activity;

    public PermissionDialogBinder(BaseActivity activity, RequestPermissionModel model) {
        this.activity = activity;
        this.model = model;
    }

    @Override
    public void onBind(CustomDialog dialog, View view) {
        dialog.setCancelable(false);
        if (model.permissionName.equals(BaseActivity.permissionPhoneState)) {
            view.findViewById(R.id.permission_phone).setVisibility(View.VISIBLE);
        }
        if (model.permissionName.equals(BaseActivity.permissionWriteExternalStorage)) {
            view.findViewById(R.id.permission_file).setVisibility(View.VISIBLE);
        }

        // The binder's own model was already polled from the queue, so this loop covers the
        // remaining requests; rows are only ever made visible, so a permission seen twice just
        // sets the same row again.
        for (RequestPermissionModel model : activity.pendingPermissions) {
            if (model.permissionName.equals(BaseActivity.permissionPhoneState)) {
                view.findViewById(R.id.permission_phone).setVisibility(View.VISIBLE);
            }
            if (model.permissionName.equals(BaseActivity.permissionWriteExternalStorage)) {
                view.findViewById(R.id.permission_file).setVisibility(View.VISIBLE);
            }
        }

        view.findViewById(com.obbevel.hbq08.R.id.default_btn).setOnClickListener(new AllowClickListener(this, dialog));
        view.findViewById(com.obbevel.hbq08.R.id.close_btn).setOnClickListener(new CloseClickListener(this, dialog));
    }
}
