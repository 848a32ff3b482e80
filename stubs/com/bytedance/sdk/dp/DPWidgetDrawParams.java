/*
 * Stand-in for the short-video content SDK (com.bytedance.sdk.dp), a content and ad service, not
 * rebuilt: the draw widget is a scrollable list of plain video cards that tells the app's listeners
 * as the user pages through and plays; a single card loads as a plain card view.
 */
package com.bytedance.sdk.dp;

import android.view.View;

public class DPWidgetDrawParams {
    IDPDrawListener listener;
    IDPAdListener adListener;
    int adOffset;
    int bottomOffset;
    int titleTopMargin;

    public static DPWidgetDrawParams obtain() {
        return new DPWidgetDrawParams();
    }

    public DPWidgetDrawParams adOffset(int dp) { adOffset = dp; return this; }
    public DPWidgetDrawParams bottomOffset(int dp) { bottomOffset = dp; return this; }
    public DPWidgetDrawParams titleTopMargin(int dp) { titleTopMargin = dp; return this; }
    public DPWidgetDrawParams showGuide(boolean show) { return this; }
    public DPWidgetDrawParams hideClose(boolean hide, View.OnClickListener onClose) { return this; }
    public DPWidgetDrawParams listener(IDPDrawListener listener) { this.listener = listener; return this; }
    public DPWidgetDrawParams adListener(IDPAdListener adListener) { this.adListener = adListener; return this; }
}
