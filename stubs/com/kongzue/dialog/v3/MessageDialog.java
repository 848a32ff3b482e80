/*
 * Stand-in for Kongzue DialogV3 (com.kongzue.dialog), which no registry serves: the members the app
 * calls, built on Android's own Dialog, AlertDialog and views.
 */
package com.kongzue.dialog.v3;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.TextView;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.TextInfo;

import java.lang.ref.WeakReference;

/**
 * A title, a message and up to two buttons; a button's listener returns true to keep it open.
 */
public class MessageDialog extends BaseDialog {
    private final Activity activity;
    private final CharSequence title;
    private final CharSequence message;
    private String okButton;
    private String cancelButton;
    private TextInfo messageTextInfo;
    private TextInfo okTextInfo;
    private TextInfo cancelTextInfo;
    private OnDialogButtonClickListener onOk;
    private OnDialogButtonClickListener onCancel;

    private MessageDialog(Activity activity, CharSequence title, CharSequence message, String ok, String cancel) {
        this.activity = activity;
        this.title = title;
        this.context = new WeakReference<>(activity);
        this.message = message;
        this.okButton = ok;
        this.cancelButton = cancel;
    }

    public static MessageDialog show(Activity activity, CharSequence title, CharSequence message) {
        return show(activity, title, message, "确定", null);
    }

    public static MessageDialog show(Activity activity, CharSequence title, CharSequence message, String ok) {
        return show(activity, title, message, ok, null);
    }

    public static MessageDialog show(Activity activity, CharSequence title, CharSequence message, String ok, String cancel) {
        MessageDialog dialog = new MessageDialog(activity, title, message, ok, cancel);
        // Built on the next main-loop turn, so the setters chained after show() take effect first.
        activity.getWindow().getDecorView().post(dialog::showDialog);
        return dialog;
    }

    @Override
    protected Dialog create() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message);
        builder.setPositiveButton(okButton == null ? "确定" : okButton, null);
        if (cancelButton != null) {
            builder.setNegativeButton(cancelButton, null);
        }
        return builder.create();
    }

    @Override
    protected void onShown() {
        AlertDialog d = (AlertDialog) dialog;
        bind(d.getButton(DialogInterface.BUTTON_POSITIVE), okTextInfo, onOk);
        bind(d.getButton(DialogInterface.BUTTON_NEGATIVE), cancelTextInfo, onCancel);
        TextView text = d.findViewById(android.R.id.message);
        if (messageTextInfo != null && text != null) {
            messageTextInfo.applyTo(text);
        }
    }

    private void bind(Button button, TextInfo info, OnDialogButtonClickListener listener) {
        if (button == null) {
            return;
        }
        if (info != null) {
            info.applyTo(button);
        }
        button.setOnClickListener(v -> {
            if (listener == null || !listener.onClick(this, v)) {
                doDismiss();
            }
        });
    }

    public MessageDialog setOkButton(String text) {
        okButton = text;
        return this;
    }

    public MessageDialog setMessageTextInfo(TextInfo info) {
        messageTextInfo = info;
        return this;
    }

    public MessageDialog setButtonPositiveTextInfo(TextInfo info) {
        okTextInfo = info;
        return this;
    }

    public MessageDialog setButtonTextInfo(TextInfo info) {
        cancelTextInfo = info;
        return this;
    }

    public MessageDialog setOnOkButtonClickListener(OnDialogButtonClickListener listener) {
        onOk = listener;
        return this;
    }

    public MessageDialog setOnCancelButtonClickListener(OnDialogButtonClickListener listener) {
        onCancel = listener;
        return this;
    }
}
