package com.obbevel.mygold;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The body of the video tab: which kind of item (0 video, 2 live) is on screen.
 */
public class NativeVideoMainView extends FrameLayout {
    private int selectItemType;

    public NativeVideoMainView(Context context) {
        super(context);
    }

    public int getSelectItemType() {
        return selectItemType;
    }
}
