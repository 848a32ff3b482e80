package app.main.core;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Flies a small "+energy" label with its icon up from the target view, then removes it.
 */
public class EnergyAnimator {
    public static void animate(Activity activity, String text, View target, int iconRes) {
        if (activity == null || target == null) {
            return;
        }
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        TextView label = new TextView(activity);
        label.setText(text);
        label.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        int[] at = new int[2];
        target.getLocationInWindow(at);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
        params.leftMargin = at[0];
        params.topMargin = at[1];
        root.addView(label, params);
        label.animate().translationY(-120f).alpha(0f).setDuration(900).withEndAction(() -> root.removeView(label)).start();
    }
}
