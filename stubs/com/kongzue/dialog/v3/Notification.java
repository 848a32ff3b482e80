/*
 * Stand-in for Kongzue DialogV3 (com.kongzue.dialog), which no registry serves: the members the app
 * calls, built on Android's own Dialog, AlertDialog and views.
 */
package com.kongzue.dialog.v3;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kongzue.dialog.interfaces.OnNotificationClickListener;
import com.kongzue.dialog.util.DialogSettings;

/**
 * A banner at the top of the activity's window that closes itself after its duration; a tap runs
 * the click listener and closes it.
 */
public class Notification {
    public enum Mode {
        TOAST, FLOATING_WINDOW
    }

    public enum DURATION_TIME {
        SHORT, LONG
    }

    public static Mode mode = Mode.TOAST;

    private OnNotificationClickListener listener;

    public static Notification show(Context context, CharSequence title, CharSequence message, int icon,
                                    DialogSettings.STYLE style, DURATION_TIME duration) {
        Notification notification = new Notification();
        if (!(context instanceof Activity)) {
            return notification;
        }
        Activity activity = (Activity) context;
        LinearLayout banner = new LinearLayout(activity);
        banner.setBackgroundColor(Color.WHITE);
        banner.setPadding(24, 24, 24, 24);
        banner.setGravity(Gravity.CENTER_VERTICAL);
        ImageView iconView = new ImageView(activity);
        iconView.setImageResource(icon);
        banner.addView(iconView, new LinearLayout.LayoutParams(96, 96));
        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextColor(Color.BLACK);
        TextView messageView = new TextView(activity);
        messageView.setText(message);
        messageView.setTextColor(Color.DKGRAY);
        texts.addView(titleView);
        texts.addView(messageView);
        banner.addView(texts);
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        root.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        banner.setOnClickListener(v -> {
            root.removeView(banner);
            if (notification.listener != null) {
                notification.listener.onClick();
            }
        });
        banner.postDelayed(() -> root.removeView(banner), duration == DURATION_TIME.LONG ? 3500 : 2000);
        return notification;
    }

    public Notification setOnNotificationClickListener(OnNotificationClickListener listener) {
        this.listener = listener;
        return this;
    }
}
