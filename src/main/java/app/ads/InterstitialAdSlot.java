package app.ads;

import android.app.Activity;
import android.os.SystemClock;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.obbevel.mygold.utils.Reporter;
import com.taurusx.ads.core.api.ad.InterstitialAd;
import com.taurusx.ads.core.api.listener.AdError;
import com.taurusx.ads.core.api.listener.newapi.AdListener;
import com.taurusx.ads.core.api.model.ILineItem;

import app.redpacket.dialog.RewardManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * One slot per ad unit id, kept for the life of the process. A non-null activity marks a pending
 * show: the ad is shown as soon as it is ready, then the slot is reset.
 */
public class InterstitialAdSlot {
    private static Map<String, InterstitialAdSlot> instances;
    /**
     * Shared by every slot, so all callbacks report the scene of the most recent show.
     */
    public static String adScene;
    String adUnitId;
    InterstitialAd interstitialAd;
    long lastLoadTime;
    Activity activity;
    private Runnable closeCallback;
    private Runnable showCallback;
    private String requestId;

    public InterstitialAdSlot(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Caller params are copied first, so reward params win when a key clashes.
     */
    private static void sendReport(String adScene, String event, String position, Map<String, String> params) {
        Map<String, String> map = new HashMap<>();
        if (params != null) {
            map.putAll(params);
        }
        map.putAll(RewardManager.getRewardParams());
        Reporter.report("DialogAdManagerV2", adScene, 0, 0, event, position, map);
    }

    public static void preload(Activity activity, String adUnitId) {
        if (Strings.isNullOrEmpty(adUnitId)) return;
        InterstitialAdSlot slot = getOrCreate(adUnitId);
        // Clears a close callback left over from an earlier show. The show callback is kept.
        slot.closeCallback = null;
        slot.loadAd(activity);
    }

    public static void showAd(Activity activity, String scene, String adUnitId) {
        showWithCallback(activity, scene, adUnitId, null);
    }

    public static void showWithCallback(Activity activity, String scene, String adUnitId, Runnable callback) {
        if (Strings.isNullOrEmpty(adUnitId)) return;
        // Set only on show, so later preload callbacks still report this scene.
        adScene = scene;
        InterstitialAdSlot slot = getOrCreate(adUnitId);
        slot.closeCallback = callback;
        slot.showNow(activity);
    }

    public static void showWithCallbacks(Activity activity, String scene, String adUnitId, Runnable closeCallback, Runnable showCallback) {
        if (Strings.isNullOrEmpty(adUnitId)) return;
        adScene = scene;
        InterstitialAdSlot slot = getOrCreate(adUnitId);
        slot.closeCallback = closeCallback;
        slot.showCallback = showCallback;
        slot.showNow(activity);
    }

    public static InterstitialAdSlot getOrCreate(String adUnitId) {
        if (instances == null) {
            instances = new HashMap<String, InterstitialAdSlot>();
        }
        InterstitialAdSlot slot = instances.get(adUnitId);
        if (slot == null) {
            slot = new InterstitialAdSlot(adUnitId);
            instances.put(adUnitId, slot);
        }
        return slot;
    }

    /**
     * Order: drop a stale load, reuse an existing ad, otherwise start a new request.
     */
    public void loadAd(Activity activity) {
        if (Strings.isNullOrEmpty(adUnitId)) return;
        // Drop an ad that has been loading for over a minute without becoming ready
        if (interstitialAd != null && !interstitialAd.isReady() && SystemClock.elapsedRealtime() > lastLoadTime + 60 * 1000) {
            interstitialAd = null;
        }
        // An ad still loading is left alone; onAdLoaded shows it if a show is pending.
        if (interstitialAd != null) {
            if (this.activity != null && interstitialAd.isReady()) {
                interstitialAd.show(this.activity);
                releaseAd();
            }
            return;
        }
        InterstitialAd ad = new InterstitialAd(activity);
        // A new id per request ties together all the reports from this load.
        requestId = UUID.randomUUID().toString();
        ad.setAdUnitId(adUnitId);
        ad.setADListener(new AdListener() {
            @Override
            public void onAdClicked(ILineItem iLineItem) {
                sendReport(adScene,"onInterstitialAdClicked", "load", ImmutableMap.of(
                        "info", AdInfoSerializer.buildAdInfoJson(iLineItem, requestId, "Interstitial", adUnitId)));
            }

            @Override
            public void onAdClosed(ILineItem iLineItem) {
                sendReport(adScene,"onInterstitialAdClose", "load", ImmutableMap.of(
                        "entity", AdInfoSerializer.buildAdInfoJson(iLineItem, requestId, "Interstitial", adUnitId)));
                // Cleared after running, so each callback fires at most once.
                if (closeCallback != null) {
                    closeCallback.run();
                    closeCallback = null;
                }
                releaseAd();
            }

            @Override
            public void onAdFailedToLoad(AdError adError) {
                // Reset before the close callback runs, so the callback can start a fresh load.
                releaseAd();
                sendReport(adScene,"onInterstitialFullLoadFail", "load", ImmutableMap.of(
                        "error", adError.toString(), "blockedCode", "" + adError.getBlockedCode()));
                if (closeCallback != null) {
                    closeCallback.run();
                    closeCallback = null;
                }
            }

            @Override
            public void onAdLoaded(ILineItem iLineItem) {
                // Shows only when a show is pending. A preload keeps the ready ad for the next
                // showNow.
                if (InterstitialAdSlot.this.activity != null) {
                    ad.show(InterstitialAdSlot.this.activity);
                    releaseAd();
                }
                sendReport(adScene,"onInterstitialAdLoaded", "load", null);
            }

            @Override
            public void onAdShown(ILineItem iLineItem) {
                String info = AdInfoSerializer.buildAdInfoJson(iLineItem, requestId, "Interstitial", adUnitId);
                RewardManager.recordAdShow(info);
                sendReport(adScene,"onInterstitialAdShow", "load", ImmutableMap.of("entity", info));
                if (showCallback != null) {
                    showCallback.run();
                    showCallback = null;
                }
            }
        });
        // This timestamp drives the one-minute expiry check above.
        lastLoadTime = SystemClock.elapsedRealtime();
        interstitialAd = ad;
        interstitialAd.loadAd();
        // Covers an ad that is already ready right after loadAd returns.
        if (this.activity != null && interstitialAd.isReady()) {
            interstitialAd.show(this.activity);
            releaseAd();
        }
    }

    private void releaseAd() {
        activity = null;
        interstitialAd = null;
    }

    /**
     * The show is marked pending before loading, so whichever path first sees the ad ready will
     * show it.
     */
    public void showNow(Activity activity) {
        if (Strings.isNullOrEmpty(adUnitId)) return;
        this.activity = activity;
        loadAd(activity);
    }
}
