package com.obbevel.mygold.chat;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.R;

import com.google.common.base.Strings;

import com.kongzue.dialog.v3.CustomDialog;

/**
 * Here R is butterknife.R, so the title id comes from it; every other id uses the app's fully
 * qualified R.
 */
public class PermissionDialogBinder implements CustomDialog.OnBindView {
    public final PermissionClickListener clickListener;
    public final String title;
    public final String desc;
    public final int type;

    public PermissionDialogBinder(PermissionClickListener clickListener, String title, String desc, int type) {
        this.clickListener = clickListener;
        this.title = title;
        this.desc = desc;
        this.type = type;
    }

    @Override
    public void onBind(CustomDialog dialog, View dialogView) {
        ((TextView)dialogView.findViewById(R.id.title)).setText(Html.fromHtml(Strings.nullToEmpty(title)));
        ((TextView)dialogView.findViewById(com.obbevel.hbq08.R.id.desc)).setText(Html.fromHtml(Strings.nullToEmpty(desc)));
        View cancel = dialogView.findViewById(com.obbevel.hbq08.R.id.second_btn);
        cancel.setOnClickListener(new PermissionCancelListener(this, dialog));
        // second_btn cancels, default_btn acts on the permission type, and close_button
        // closes.
        dialogView.findViewById(com.obbevel.hbq08.R.id.default_btn).setOnClickListener(new PermissionDefaultListener(this, dialog));
        dialogView.findViewById(com.obbevel.hbq08.R.id.close_button).setOnClickListener(new PermissionCloseListener(this, dialog));
    }
}
