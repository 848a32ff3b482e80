/*
 * Stand-in for Kongzue DialogV3 (com.kongzue.dialog), which no registry serves: the members the app
 * calls, built on Android's own Dialog, AlertDialog and views.
 */
package com.kongzue.dialog.v3;

import android.app.Activity;

public class WaitDialog extends TipDialog {
    private WaitDialog(Activity activity, CharSequence message) {
        super(activity, message);
    }

    public static TipDialog show(Activity activity, String message) {
        WaitDialog dialog = new WaitDialog(activity, message);
        dialog.showDialog();
        return dialog;
    }
}
