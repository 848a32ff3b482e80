package app.shared.core.util;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public class ServiceGate {
    /** The notice service runs in the foreground, which needs its notification to show. */
    public static boolean canStart(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
