package app.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a refresh now and then every interval while started.
 */
public class AdRefreshTimer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable refresh;
    private final long intervalMs;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            refresh.run();
            handler.postDelayed(this, intervalMs);
        }
    };

    public AdRefreshTimer(Runnable refresh, long intervalMs) {
        this.refresh = refresh;
        this.intervalMs = intervalMs;
    }

    public void start() {
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }
}
