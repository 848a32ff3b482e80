package app.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obbevel.hbq08.R;

/**
 * A small bubble below a button that closes itself after some seconds.
 */
public class TipPopup {
    /** index tells tips apart in the log; seconds is how long the tip shows. */
    public static void showTip(Activity activity, View anchor, String text, int index, int seconds) {
        if (activity == null || activity.isFinishing() || anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(ContextCompat.getColor(activity, R.color.main_color));
        view.setPadding(16, 8, 16, 8);
        PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(anchor);
        anchor.postDelayed(popup::dismiss, seconds * 1000L);
    }
}
