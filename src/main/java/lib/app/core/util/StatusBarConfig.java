package lib.app.core.util;

import android.graphics.Color;

/**
 * How screens draw the status bar: by default a white, light bar over content laid out below it.
 */
public class StatusBarConfig {
    public boolean enabled = true;
    public boolean lightMode = true;
    public boolean fullScreen;
    public boolean translucent;
    public boolean solidColor = true;
    public int color = Color.WHITE;
    public int colorValue = Color.WHITE;

    public static class Builder {
        public StatusBarConfig build() {
            return new StatusBarConfig();
        }
    }
}
