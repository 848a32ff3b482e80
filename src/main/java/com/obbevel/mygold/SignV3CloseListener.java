package com.obbevel.mygold;

import android.view.View;

import com.kongzue.dialog.v3.CustomDialog;

/**
 * A plain listener, not debounced like the action button. All it does is call doDismiss().
 */
public class SignV3CloseListener implements View.OnClickListener {
    public final SignV3DialogHolder holder;
    public final CustomDialog dialog;

    public SignV3CloseListener(SignV3DialogHolder holder, CustomDialog dialog) {
        this.holder = holder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.doDismiss();
    }
}
