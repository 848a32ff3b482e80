package app.util;

import android.app.Activity;
import android.view.WindowManager;

public class ActivityHelper {
    /** A full-screen window, as the splash shows. */
    public static void setup(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
