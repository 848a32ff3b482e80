/*
 * Stand-in for Kongzue DialogV3 (com.kongzue.dialog), which no registry serves: the members the app
 * calls, built on Android's own Dialog, AlertDialog and views.
 */
package com.kongzue.dialog.interfaces;

import android.view.View;

import com.kongzue.dialog.util.BaseDialog;

public interface OnDialogButtonClickListener {
    /** Returns true to keep the dialog open. */
    boolean onClick(BaseDialog dialog, View v);
}
