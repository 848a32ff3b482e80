/*
 * Runs when the withdraw progress dialog closes. If the response action is showad, it opens the
 * rewarded-video dialog and passes the caller's runnable along; otherwise it runs that runnable
 * directly.
 */
package com.obbevel.mygold.chat;

import com.google.common.base.Strings;

import com.kongzue.dialog.interfaces.OnDismissListener;

public class ProgressDismissListener implements OnDismissListener {
    public final WithdrawProgressDialog withdrawProgressDialog;

    public ProgressDismissListener(WithdrawProgressDialog withdrawProgressDialog) {
        this.withdrawProgressDialog = withdrawProgressDialog;
    }

    @Override
    public void onDismiss() {
        String scene = withdrawProgressDialog.scene;

        // Appends _ok at most once. A null scene becomes "_ok", and a scene that already contains
        // _ok anywhere is kept as is.
        if (!Strings.nullToEmpty(scene).contains("_ok")) {
            scene = Strings.nullToEmpty(scene) + "_ok";
        }

        if ("showad".equals(withdrawProgressDialog.res.action)) {
            WithdrawOkDialog.showRewardedVideoDialog(withdrawProgressDialog.activity, scene, withdrawProgressDialog.res, withdrawProgressDialog.runnable);
        } else {
            if (withdrawProgressDialog.runnable != null) {
                withdrawProgressDialog.runnable.run();
            }
        }
    }
}
