package lib.app.core.util.thread;

import android.os.Handler;
import android.os.Looper;

public class HandlerProvider {
    private static Handler handler;

    /** The main thread's handler. */
    public static synchronized Handler get() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
