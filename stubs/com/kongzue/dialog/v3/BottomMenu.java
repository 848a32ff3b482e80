/*
 * Stand-in for Kongzue DialogV3 (com.kongzue.dialog), which no registry serves: the members the app
 * calls, built on Android's own Dialog, AlertDialog and views.
 */
package com.kongzue.dialog.v3;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;

import java.lang.ref.WeakReference;

/**
 * A list of choices; a tap reports the text and index of the choice and closes the menu.
 */
public class BottomMenu extends BaseDialog {
    private final Activity activity;
    private final String[] items;
    private final OnMenuItemClickListener listener;

    private BottomMenu(Activity activity, String[] items, OnMenuItemClickListener listener) {
        this.activity = activity;
        this.items = items;
        this.context = new WeakReference<>(activity);
        this.listener = listener;
    }

    public static BottomMenu show(Activity activity, String[] items, OnMenuItemClickListener listener) {
        BottomMenu menu = new BottomMenu(activity, items, listener);
        activity.getWindow().getDecorView().post(menu::showDialog);
        return menu;
    }

    @Override
    protected Dialog create() {
        return new AlertDialog.Builder(activity)
                .setItems(items, (d, which) -> listener.onClick(items[which], which))
                .create();
    }

    public BottomMenu setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
        return this;
    }
}
