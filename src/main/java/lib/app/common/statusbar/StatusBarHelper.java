package lib.app.common.statusbar;

import android.app.Activity;

import lib.app.core.util.StatusBarConfig;
import lib.app.core.util.StatusBarUtils;

public class StatusBarHelper {
    /** Applies the app's default status bar to the screen. */
    public static void apply(Activity activity) {
        StatusBarConfig config = new StatusBarConfig.Builder().build();
        StatusBarUtils.setStatusBarColor(activity, config.color);
        StatusBarUtils.setLightStatusBar(activity, config.lightMode);
    }
}
