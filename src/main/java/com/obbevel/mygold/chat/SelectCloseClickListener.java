/*
 * Closes the speed-selection dialog and reports a clickClose event for selectWithdraw; the grid
 * dialog underneath stays open.
 */
package com.obbevel.mygold.chat;

import android.view.View;

import com.obbevel.mygold.utils.Reporter;

import com.kongzue.dialog.v3.CustomDialog;

public class SelectCloseClickListener implements View.OnClickListener {
    public final SelectOptionDialog selectOptionDialog;
    public final CustomDialog dialog;

    public SelectCloseClickListener(SelectOptionDialog selectOptionDialog, CustomDialog dialog) {
        this.selectOptionDialog = selectOptionDialog;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.doDismiss();
        Reporter.report("WithdrawOkDialog","", 0L, 0L, "clickClose", "selectWithdraw", null);
    }
}
