/*
 * Stand-in for the short-video content SDK (com.bytedance.sdk.dp), a content and ad service, not
 * rebuilt: the draw widget is a scrollable list of plain video cards that tells the app's listeners
 * as the user pages through and plays; a single card loads as a plain card view.
 */
package com.bytedance.sdk.dp;

public class DPWidgetVideoSingleCardParams {
    IDPVideoSingleCardListener listener;
    IDPAdListener adListener;
    float coverWidth;
    float coverHeight;

    public static DPWidgetVideoSingleCardParams obtain() {
        return new DPWidgetVideoSingleCardParams();
    }

    public DPWidgetVideoSingleCardParams hidePlay(boolean hide) { return this; }
    public DPWidgetVideoSingleCardParams hideTitle(boolean hide) { return this; }
    public DPWidgetVideoSingleCardParams hideBottomInfo(boolean hide) { return this; }
    public DPWidgetVideoSingleCardParams coverWidth(float dp) { coverWidth = dp; return this; }
    public DPWidgetVideoSingleCardParams coverHeight(float dp) { coverHeight = dp; return this; }
    public DPWidgetVideoSingleCardParams listener(IDPVideoSingleCardListener listener) { this.listener = listener; return this; }
    public DPWidgetVideoSingleCardParams adListener(IDPAdListener adListener) { this.adListener = adListener; return this; }
}
