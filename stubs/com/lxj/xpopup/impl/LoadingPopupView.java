/*
 * Stand-in for XPopup (com.lxj.xpopup), which no registry serves: the members the app calls, as a
 * view laid over the activity's window.
 */
package com.lxj.xpopup.impl;

import android.content.Context;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;

/** A wait indicator of the given layout, with an optional title in its TextView of id tv_title. */
public class LoadingPopupView extends BasePopupView {
    private final int layoutId;
    private final CharSequence title;

    public LoadingPopupView(Context context, int layoutId, CharSequence title) {
        super(context);
        this.layoutId = layoutId;
        this.title = title;
    }

    @Override
    public int getImplLayoutId() {
        return layoutId;
    }

    @Override
    protected void onCreate() {
        int titleId = getResources().getIdentifier("tv_title", "id", getContext().getPackageName());
        TextView titleView = titleId == 0 ? null : findViewById(titleId);
        if (titleView != null && title != null) {
            titleView.setText(title);
        }
    }
}
