/*
 * Stand-in for Kongzue DialogV3 (com.kongzue.dialog), which no registry serves: the members the app
 * calls, built on Android's own Dialog, AlertDialog and views.
 */
package com.kongzue.dialog.util;

import android.app.Activity;
import android.app.Dialog;

import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.interfaces.OnShowListener;

import java.lang.ref.WeakReference;

/**
 * What every dialog here shares: the Android dialog it shows, and its show and dismiss listeners.
 */
public abstract class BaseDialog {
    /** The activity the dialog shows over. */
    public WeakReference<Activity> context;
    protected Dialog dialog;
    protected OnDismissListener onDismissListener;
    protected OnShowListener onShowListener;

    /** Creates the Android dialog; called by show(). */
    protected abstract Dialog create();

    /** Called once the Android dialog shows, before the show listener. */
    protected void onShown() {
    }

    /** Shows the dialog; a second show() replaces the first, with the settings made since. */
    public void showDialog() {
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        dialog = create();
        dialog.setOnShowListener(d -> {
            onShown();
            if (onShowListener != null) {
                onShowListener.onShow(this);
            }
        });
        dialog.setOnDismissListener(d -> {
            if (onDismissListener != null) {
                onDismissListener.onDismiss();
            }
        });
        dialog.show();
    }

    public void doDismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShow() {
        return dialog != null && dialog.isShowing();
    }
}
