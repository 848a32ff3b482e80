/*
 * Moves the drag button with the finger and opens the packet when the button is released over the
 * target. ACTION_DOWN saves the button's layout bounds and the touch point. Each ACTION_MOVE
 * shifts the layout and tests whether the target's window position falls inside the button.
 * ACTION_UP or ACTION_CANCEL snaps the button back and, if it ended inside, calls handleAction(0)
 * on the popup. insideTarget carries the hit state between events, so the fade and the vibration
 * fire only when that state changes.
 */
package app.redpacket.dialog;

import android.content.Context;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;

public class DragTouchListener implements View.OnTouchListener {
    /**
     * Layout bounds captured at ACTION_DOWN; release restores them so the button snaps back.
     */
    public int startLeft;
    public int startTop;
    public int startRight;
    public int startBottom;
    /**
     * Touch point at ACTION_DOWN, in the view's own coordinates. The view follows the finger, so
     * each event's x - ptX is only the newest step. For example, grabbed at x 20 and now at x 25,
     * offX is 5 and the button moves 5 more pixels.
     */
    public int ptX;
    public int ptY;

    public boolean insideTarget;

    public final RedpacketPopup rpp;
    public final View finger;
    public final View dragTarget;
    public final View dragEnd;

    public DragTouchListener(RedpacketPopup popup, View drag, View target, View end) {
        rpp = popup;
        finger = drag;
        dragTarget = target;
        dragEnd = end;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returns false without consuming the touch once the activity is finishing or destroyed.
        if (rpp.activity.isFinishing() || rpp.activity.isDestroyed()) return false;

        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                finger.setVisibility(View.INVISIBLE);
                startLeft = view.getLeft();
                startRight = view.getRight();
                startTop = view.getTop();
                startBottom = view.getBottom();
                ptX = x;
                ptY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                int offX = x - ptX;
                int offY = y - ptY;
                view.layout(view.getLeft() + offX, view.getTop() + offY, +
                        view.getRight() + offX, view.getBottom() + offY);
                int[] targetLocation = new int[2];
                float targetX = 0;
                float targetY = 0;
                view.getLocationInWindow(targetLocation);
                float dragX = targetLocation[0];
                float dragY = targetLocation[1];

                dragTarget.getLocationInWindow(targetLocation);
                targetX = targetLocation[0];
                targetY = targetLocation[1];
                // Only the target's top-left corner is tested. It must lie strictly right of the
                // button's left edge and within its width and height. For example, a 200x80 button
                // at (100,400) catches a target at (150,420).
                if (targetX > dragX && targetX <= dragX + view.getWidth() &&
                        targetY >= dragY && targetY <= dragY + view.getHeight()) {
                    // Acts only on entering, so the 200 ms fade-in and the 50 ms vibration happen
                    // once per entry rather than on every move.
                    if (!insideTarget) {
                        Vibrator vibrator = null;
                        insideTarget = true;
                        ViewPropertyAnimator a = dragEnd.animate().alpha(1).setDuration(200);
                        a.start();
                        try {
                            vibrator = (Vibrator) rpp.activity.getSystemService(Context.VIBRATOR_SERVICE);
                            if (vibrator != null) vibrator.vibrate(50);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } else {
                    if (insideTarget) {
                        insideTarget = false;
                        // Alpha is forced to 1 first, so the fade-out starts from fully visible
                        // even if the fade-in had not finished.
                        dragEnd.setAlpha(1);
                        dragEnd.animate().alpha(0).setDuration(200).start();
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                finger.setVisibility(View.VISIBLE);
                view.layout(startLeft, startTop, startRight, startBottom);
                if (insideTarget) {
                    RedpacketDialog.reportEvent("OnDragEndOk", TAG, null);
                    // Cleared before handleAction so the next drag starts from outside.
                    insideTarget = false;
                    rpp.handleAction(0);
                } else {
                    RedpacketDialog.reportEvent("OnDragEndFailed", TAG, null);
                }
                break;
        }
        return true;
    }

    private static final String TAG = "RedpackDialog";
}
