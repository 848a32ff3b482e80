/*
 * Stand-in for Kongzue DialogV3 (com.kongzue.dialog), which no registry serves: the members the app
 * calls, built on Android's own Dialog, AlertDialog and views.
 */
package com.kongzue.dialog.v3;

import androidx.appcompat.app.AppCompatActivity;

public class WaitDialog extends TipDialog {
    private WaitDialog(AppCompatActivity activity, CharSequence message) {
        super(activity, message);
    }

    public static TipDialog show(AppCompatActivity activity, String message) {
        WaitDialog dialog = new WaitDialog(activity, message);
        dialog.showDialog();
        return dialog;
    }
}
