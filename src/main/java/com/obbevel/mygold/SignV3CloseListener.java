package com.obbevel.mygold;

import android.view.View;

import g.j.a.c.b_2;

/**
 * A plain listener, not debounced like the action button. All it does is call g().
 */
public class SignV3CloseListener implements View.OnClickListener {
    public final SignV3DialogHolder holder;
    public final b_2 dialog;

    public SignV3CloseListener(SignV3DialogHolder holder, b_2 dialog) {
        this.holder = holder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.g();
    }
}
