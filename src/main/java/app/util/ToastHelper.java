package app.util;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {
    public static void show(Context context, CharSequence message) {
        showWithDuration(context, message == null ? "" : message.toString(), Toast.LENGTH_SHORT);
    }

    public static void showWithDuration(Context context, String message, int duration) {
        if (context == null || message == null || message.isEmpty()) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), message, duration).show();
    }

    /**
     * A reward notice: the message, then the reward on its own line.
     */
    public static void showReward(Context context, String message, String reward) {
        showWithDuration(context, reward == null || reward.isEmpty() ? message : message + "\n+" + reward, Toast.LENGTH_LONG);
    }
}
