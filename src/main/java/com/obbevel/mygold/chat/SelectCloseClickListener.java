package com.obbevel.mygold.chat;

import android.view.View;

import com.obbevel.mygold.utils.Reporter;

import g.j.a.c.b_2;

public class SelectCloseClickListener implements View.OnClickListener {
    public final SelectOptionDialog selectOptionDialog;
    public final b_2 dialog;

    public SelectCloseClickListener(SelectOptionDialog selectOptionDialog, b_2 dialog) {
        this.selectOptionDialog = selectOptionDialog;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.g();
        Reporter.report("WithdrawOkDialog","", 0L, 0L, "clickClose", "selectWithdraw", null);
    }
}
