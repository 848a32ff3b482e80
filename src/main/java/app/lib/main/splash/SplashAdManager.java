package app.lib.main.splash;

import android.app.Activity;

import com.obbevel.mygold.service.AppServer;

import app.ads.InterstitialAdSlot;

/**
 * The video splash ad the config may name, shown over the main screen once it is up.
 */
public class SplashAdManager {
    private static final SplashAdManager instance = new SplashAdManager();
    private boolean shown;

    public static SplashAdManager getInstance() {
        return instance;
    }

    /** Shows the ad once per process, or again when force is set. */
    public void show(Activity activity, boolean force) {
        String unit = AppServer.getConfig(activity).videoSplashAd;
        if (unit == null || unit.isEmpty() || (shown && !force)) {
            return;
        }
        shown = true;
        InterstitialAdSlot.showAd(activity, "splash", unit);
    }
}
