package com.obbevel.mygold.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The place on the main screen where a banner ad would show.
 */
public class NoticeBannerView extends FrameLayout {
    public NoticeBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
