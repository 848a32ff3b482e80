/*
 * A FrameLayout that screens down, move and up touch events before normal dispatch. Events whose
 * device id is 0 are logged and consumed. For any other such event, a one-shot pending action runs
 * first, and then the event is dispatched as usual. Each constructor installs a delegate through
 * AccessibilityHelper.
 */
package com.obbevel.mygold.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.orhanobut.logger.Logger;
import app.ads.AccessibilityHelper;

public class BlockAcsView extends FrameLayout {
  /**
   * Runs at most once, because it is cleared after the first qualifying touch; it must be set
   * again to run another time.
   */
  public Runnable pendingTouchAction;
  public void setPendingTouchAction(Runnable action) {
    this.pendingTouchAction = action;
  }
  public BlockAcsView(@NonNull Context context) {
    super(context);
    AccessibilityHelper.installAccessibilityDelegate(this);
  }
  public BlockAcsView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    AccessibilityHelper.installAccessibilityDelegate(this);
  }
  public BlockAcsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    AccessibilityHelper.installAccessibilityDelegate(this);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
      // Touches without a real input device (device id 0) are dropped
      if (event.getDeviceId() == 0) {
        Logger.w("DropAcsEvent: " + event.toString());
        // Returning true marks the event as consumed, so child views never receive it.
        return true;
      }

      if (pendingTouchAction != null) {
        pendingTouchAction.run();
        pendingTouchAction = null;
      }
    }
    return super.dispatchTouchEvent(event);
  }
}
