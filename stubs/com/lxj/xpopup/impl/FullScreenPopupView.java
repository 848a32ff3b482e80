/*
 * Stand-in for XPopup (com.lxj.xpopup), which no registry serves: the members the app calls, as a
 * view laid over the activity's window.
 */
package com.lxj.xpopup.impl;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

public abstract class FullScreenPopupView extends BasePopupView {
    public FullScreenPopupView(Context context) {
        super(context);
    }
}
