/*
 * Stand-in for Kongzue DialogV3 (com.kongzue.dialog), which no registry serves: the members the app
 * calls, built on Android's own Dialog, AlertDialog and views.
 */
package com.kongzue.dialog.util;

public class DialogSettings {
    public enum STYLE {
        STYLE_MATERIAL, STYLE_KONGZUE, STYLE_IOS
    }
}
