package com.obbevel.mygold.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text that can pulse gently to draw the eye.
 */
public class BreatheTextView extends AppCompatTextView {
    private ObjectAnimator animator;

    public BreatheTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startBreathing() {
        stopBreathing();
        animator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.4f);
        animator.setDuration(800);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    public void stopBreathing() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        setAlpha(1f);
    }
}
