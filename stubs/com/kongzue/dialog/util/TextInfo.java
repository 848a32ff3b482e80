/*
 * Stand-in for Kongzue DialogV3 (com.kongzue.dialog), which no registry serves: the members the app
 * calls, built on Android's own Dialog, AlertDialog and views.
 */
package com.kongzue.dialog.util;

import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

public class TextInfo {
    private int fontSize = -1;
    private int gravity = -1;
    private int fontColor = 1;
    private boolean bold;

    public TextInfo setFontSize(int fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public TextInfo setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public TextInfo setFontColor(int fontColor) {
        this.fontColor = fontColor;
        return this;
    }

    public TextInfo setBold(boolean bold) {
        this.bold = bold;
        return this;
    }

    /** Sizes are in sp; the colour 1 means "leave the default". */
    public void applyTo(TextView view) {
        if (fontSize > 0) {
            view.setTextSize(fontSize);
        }
        if (gravity != -1) {
            view.setGravity(gravity);
        }
        if (fontColor != 1) {
            view.setTextColor(fontColor);
        }
        view.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }
}
