package lib.core.widget.view.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A one-line action shown at a point of the window; tapping it runs the action.
 */
public class ActionSheetManager {
    private static final ActionSheetManager instance = new ActionSheetManager();

    public static ActionSheetManager getInstance() {
        return instance;
    }

    public void show(Activity activity, String title, String subtitle, int[] location, String confirm,
                     Object icon, Object extra, Runnable action) {
        TextView view = new TextView(activity);
        view.setText(title);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.DKGRAY);
        view.setPadding(24, 16, 24, 16);
        PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        view.setOnClickListener(v -> {
            popup.dismiss();
            action.run();
        });
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, location[0], location[1]);
    }
}
