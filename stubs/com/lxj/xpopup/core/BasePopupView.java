/*
 * Stand-in for XPopup (com.lxj.xpopup), which no registry serves: the members the app calls, as a
 * view laid over the activity's window.
 */
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lxj.xpopup.interfaces.XPopupCallback;

/**
 * A popup: its layout is inflated once, on the first show, then onCreate runs; show lays it over the
 * whole window, dismiss takes it away.
 */
public abstract class BasePopupView extends FrameLayout {
    public boolean dismissOnBackPressed = true;
    public boolean dismissOnTouchOutside = true;
    public boolean hasShadowBg = true;
    public XPopupCallback callback;
    private boolean created;

    public BasePopupView(Context context) {
        super(context);
    }

    /** The layout to inflate, or 0 for none. */
    public int getImplLayoutId() {
        return 0;
    }

    protected void onCreate() {
    }

    public BasePopupView show() {
        if (getParent() != null) {
            return this;
        }
        if (!created) {
            created = true;
            if (getImplLayoutId() != 0) {
                LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
            }
            onCreate();
            if (callback != null) {
                callback.onCreated(this);
            }
        }
        if (hasShadowBg) {
            setBackgroundColor(Color.argb(128, 0, 0, 0));
        }
        setOnClickListener(v -> {
            if (dismissOnTouchOutside) {
                dismiss();
            }
        });
        if (callback != null) {
            callback.beforeShow(this);
        }
        ViewGroup root = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        root.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (callback != null) {
            callback.onShow(this);
        }
        return this;
    }

    public void dismiss() {
        if (getParent() == null) {
            return;
        }
        if (callback != null) {
            callback.beforeDismiss(this);
        }
        ((ViewGroup) getParent()).removeView(this);
        if (callback != null) {
            callback.onDismiss(this);
        }
    }

    public boolean isShow() {
        return getParent() != null;
    }
}
