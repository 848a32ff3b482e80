/*
 * Stand-in for Kongzue DialogV3 (com.kongzue.dialog), which no registry serves: the members the app
 * calls, built on Android's own Dialog, AlertDialog and views.
 */
package com.kongzue.dialog.v3;

import android.content.Context;

public class ShareDialog {
    public static class Item {
        public final int icon;
        public final String text;

        public Item(Context context, int icon, String text) {
            this.icon = icon;
            this.text = text;
        }
    }
}
