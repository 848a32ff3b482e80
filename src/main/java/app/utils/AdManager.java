package app.utils;

import android.content.Context;

/**
 * Holds the ad and content SDKs once they are started.
 */
public class AdManager {
    private static final AdManager instance = new AdManager();

    private volatile boolean ready;

    public static AdManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        ready = true;
    }

    public boolean isReady() {
        return ready;
    }
}
