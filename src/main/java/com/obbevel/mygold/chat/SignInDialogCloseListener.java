package com.obbevel.mygold.chat;

import android.view.View;

import com.kongzue.dialog.v3.CustomDialog;

/**
 * Close only dismisses the dialog; unlike the button, it never applies the sign-in result.
 */
public class SignInDialogCloseListener implements View.OnClickListener {
    public final SignInDialogBinder binder;
    public final CustomDialog dialog;

    public SignInDialogCloseListener(SignInDialogBinder binder, CustomDialog dialog) {
        this.binder = binder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.doDismiss();
    }
}
