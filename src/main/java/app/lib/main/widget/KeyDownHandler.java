package app.lib.main.widget;

import android.view.KeyEvent;

/**
 * A tab that handles a key (back) itself before the main screen does.
 */
public interface KeyDownHandler {
    boolean onKeyDown(int keyCode, KeyEvent event);
}
