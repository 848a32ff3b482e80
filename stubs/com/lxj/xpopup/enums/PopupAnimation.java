/*
 * Stand-in for XPopup (com.lxj.xpopup), which no registry serves: the members the app calls, as a
 * view laid over the activity's window.
 */
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    NoAnimation, ScaleAlphaFromCenter
}
