/*
 * Stand-in for Kongzue DialogV3 (com.kongzue.dialog), which no registry serves: the members the app
 * calls, built on Android's own Dialog, AlertDialog and views.
 */
package com.kongzue.dialog.v3;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kongzue.dialog.util.BaseDialog;

import java.lang.ref.WeakReference;

/**
 * A small dialog with a spinner and a message.
 */
public class TipDialog extends BaseDialog {
    protected final Activity activity;
    protected final CharSequence message;

    protected TipDialog(Activity activity, CharSequence message) {
        this.activity = activity;
        this.message = message;
        this.context = new WeakReference<>(activity);
    }

    @Override
    protected Dialog create() {
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(48, 48, 48, 48);
        box.addView(new ProgressBar(activity));
        if (message != null && message.length() > 0) {
            TextView text = new TextView(activity);
            text.setText(message);
            box.addView(text);
        }
        Dialog d = new Dialog(activity);
        d.setContentView(box);
        d.setCancelable(false);
        return d;
    }
}
