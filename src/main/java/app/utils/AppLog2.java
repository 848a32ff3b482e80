package app.utils;

import android.util.Log;

/**
 * The app's business log: one tagged line per event.
 */
public class AppLog2 {
    public static void log(String tag, String message) {
        Log.i(tag, message);
    }
}
