/*
 * Stand-in for Kongzue DialogV3 (com.kongzue.dialog), which no registry serves: the members the app
 * calls, built on Android's own Dialog, AlertDialog and views.
 */
package com.kongzue.dialog.interfaces;

public interface OnDismissListener {
    void onDismiss();
}
