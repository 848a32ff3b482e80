package app.shared.core.util;

import android.content.Context;

/**
 * The app's plain SharedPreferences store, a second copy of values also kept in MMKV.
 */
public class SpHelper {
    private static final String NAME = "app_prefs";

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
    }
}
