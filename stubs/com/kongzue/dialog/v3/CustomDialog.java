/*
 * Stand-in for Kongzue DialogV3 (com.kongzue.dialog), which no registry serves: the members the app
 * calls, built on Android's own Dialog, AlertDialog and views.
 */
package com.kongzue.dialog.v3;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.interfaces.OnShowListener;
import com.kongzue.dialog.util.BaseDialog;

import java.lang.ref.WeakReference;

/**
 * A dialog of the given layout; onBind gets the inflated view before the dialog shows.
 */
public class CustomDialog extends BaseDialog {
    public interface OnBindView {
        void onBind(CustomDialog dialog, View v);
    }

    private final Activity activity;
    private final int layoutId;
    private final OnBindView onBindView;
    private boolean cancelable = true;
    private boolean fullScreen;

    private CustomDialog(Activity activity, int layoutId, OnBindView onBindView) {
        this.activity = activity;
        this.layoutId = layoutId;
        this.context = new WeakReference<>(activity);
        this.onBindView = onBindView;
    }

    public static CustomDialog build(Activity activity, int layoutId, OnBindView onBindView) {
        return new CustomDialog(activity, layoutId, onBindView);
    }

    public static CustomDialog show(Activity activity, int layoutId, OnBindView onBindView) {
        CustomDialog dialog = build(activity, layoutId, onBindView);
        dialog.show();
        return dialog;
    }

    public CustomDialog show() {
        showDialog();
        return this;
    }

    @Override
    protected Dialog create() {
        Dialog d = new Dialog(activity);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = activity.getLayoutInflater().inflate(layoutId, null);
        d.setContentView(view);
        d.setCancelable(cancelable);
        Window window = d.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (fullScreen) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        if (onBindView != null) {
            onBindView.onBind(this, view);
        }
        return d;
    }

    public CustomDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
        return this;
    }

    public CustomDialog setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        return this;
    }

    public CustomDialog setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
        return this;
    }

    public CustomDialog setOnShowListener(OnShowListener listener) {
        onShowListener = listener;
        return this;
    }
}
