package app.ads;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.google.common.collect.ImmutableMap;
import com.obbevel.hbq08.R;
import com.obbevel.mygold.utils.Reporter;
import com.taurusx.ads.core.api.ad.config.AdSize;
import com.taurusx.ads.core.api.ad.feedlist.Feed;
import com.taurusx.ads.core.api.ad.feedlist.FeedList;
import com.taurusx.ads.core.api.ad.nativead.layout.InteractiveArea;
import com.taurusx.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.taurusx.ads.core.api.listener.AdError;
import com.taurusx.ads.core.api.listener.newapi.FeedAdListener;
import com.taurusx.ads.core.api.model.ILineItem;

import app.redpacket.dialog.RewardManager;
import app.utils.AppLog2;
import app.utils.CachedFeed;
import app.utils.ScreenUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps a FIFO pool of loaded native feed ads for one ad unit. A new request starts only when the
 * pool is empty, no load is running, and the request interval has passed.
 */
public class NativeFeedAdManager {

    private String requestId;
    private String adUnitId;
    private Map<String, String> extraParams;
    private long intervalSeconds;
    private long lastRequestTime = 0;
    private CachedFeed currentAd;
    private List<CachedFeed> adPool = new LinkedList<>();
    /**
     * Held weakly so the manager does not keep its listener alive. A collected listener simply
     * misses onAdReady.
     */
    private WeakReference<FeedLoadListener> listenerRef;
    private int preferredWidth;
    private int preferredHeight;
    private boolean useAutoHeight;
    private boolean muted = true;
    private boolean keepLastAd;
    private boolean loading;
    private long loadStartTime = 0;

    /**
     * The context, width and height are not stored. Sizing comes from setPreferredSize or from the
     * screen.
     */
    public NativeFeedAdManager(Context activity, FeedLoadListener listener, String adUnitId, int width, int height) {
        this.listenerRef = new WeakReference(listener);
        this.adUnitId = adUnitId;
    }

    /**
     * A null ad is a no-op. The fields are nulled, so a second call on the same ad does nothing
     * more.
     */
    public static void destroyAd(CachedFeed ad) {
        if (ad == null) return;
        if (ad.view != null) {
            ViewGroup parent = (ViewGroup) ad.view.getParent();
            if (parent != null) {
                parent.removeView(ad.view);
            }
            ad.view = null;
        }
        if (ad.feed != null) {
            ad.feed = null;
        }
        if (ad.feedList != null) {
            ad.feedList.destroy();
            ad.feedList = null;
        }
    }

    /**
     * Drops ads from the head while the oldest is at least 3,000,000 ms (50 minutes) old. The pool
     * is in load order, so the first fresh ad ends the scan. Clears currentAd if it was dropped.
     */
    private void clearExpired() {
        if (adPool.isEmpty()) {
            return;
        }
        CachedFeed ad = adPool.get(0);
        if (SystemClock.elapsedRealtime() >= ad.loadTime + 3000000L) {
            adPool.remove(0);
            ad.feedList.destroy();
            if (ad == currentAd) {
                currentAd = null;
            }
            clearExpired();
        }
    }

    /**
     * A null feed is ignored. The listener is notified after the add, so it can poll right away.
     */
    private void cacheAd(Feed adFeed, FeedList adList, View view) {
        if (adFeed == null) {
            return;
        }
        CachedFeed cachedFeed = new CachedFeed();
        cachedFeed.feed = adFeed;
        cachedFeed.feedList = adList;
        cachedFeed.view = view;
        cachedFeed.loadTime = SystemClock.elapsedRealtime();
        adPool.add(cachedFeed);
        FeedLoadListener listener = listenerRef.get();
        if (listener != null) {
            listener.onAdReady(this);
        }
    }

    public void setPreferredSize(int width, int height) {
        preferredWidth = width;
        preferredHeight = height;
    }

    public void loadAd(Activity activity) {
        loadAdInternal(activity, false);
    }

    public void setUseAutoHeight(boolean useAutoHeight) {
        this.useAutoHeight = useAutoHeight;
    }

    /**
     * Guards run in order: non-empty pool, interval, in-flight load. lastRequestTime moves only
     * when a request actually starts. Example: with an interval of 30 and the last request at
     * 10,000 ms, nothing new starts before 40,000 ms. An interval of 0 disables throttling.
     */
    public void loadAdInternal(final Activity activity, boolean fitHeight) {
        clearExpired();
        if (!adPool.isEmpty()) {
            return;
        }
        if ((lastRequestTime + (1000 * intervalSeconds)) > SystemClock.elapsedRealtime()) {
            return;
        }
        if (loading) {
            return;
        }
        lastRequestTime = SystemClock.elapsedRealtime();
        loading = true;
        loadStartTime = SystemClock.elapsedRealtime();
        int widthDp;
        int heightDp;
        // If either preferred side is positive, both are used as given, even a zero side.
        if (preferredWidth > 0 || preferredHeight > 0) {
            widthDp = preferredWidth;
            heightDp = preferredHeight;
        } else {
            widthDp = ScreenUtils.getScreenWidth(activity);
            if (fitHeight) {
                int screenHeight = ScreenUtils.getScreenHeight(activity);
                // With fitHeight, width is screen height × 1.78, e.g. 1080 → 1922. Otherwise
                // height is width / 1.78, e.g. 1080 → 606.
                widthDp = (int) (screenHeight * 1.78);
                heightDp = screenHeight;
            } else {
                heightDp = (int) (widthDp / 1.78);
            }
        }
        final int widthPx = ScreenUtils.pxToDp(activity, widthDp);
        // Auto height sends 0 as the express height.
        final int heightPx = useAutoHeight ? 0 : (int) ScreenUtils.pxToDpExact(activity, heightDp);
        AppLog2.log("xxq", "tryLoadAd: widthDp = " + widthPx + " heightDp = " + heightPx);

        final FeedList feedList = new FeedList(activity);
        requestId = UUID.randomUUID().toString();
        feedList.setAdUnitId(adUnitId);
        feedList.setExpressAdSize(new AdSize(widthPx, heightPx));
        // Requests one ad; onAdLoaded uses only the first feed.
        feedList.setCount(1);
        feedList.setMuted(muted);
        Reporter.report("NativeFeedAdLoader", "", 0, 0, "tryLoad", "toponAdNative", null);
        feedList.setADListener(new FeedAdListener() {
            @Override
            public void onAdClosed(ILineItem iLineItem, @Nullable Feed feed) {
            }

            @Override
            public void onAdClicked(ILineItem iLineItem, @Nullable Feed feed) {
                Map<String, String> map = new HashMap<>();
                map.put("info", AdInfoSerializer.buildAdInfoJson(iLineItem, requestId, "Native", adUnitId));
                map.putAll(getExtraParams());
                Reporter.report("NativeFeedAdLoader", "", 0, 0, "onAdClicked", "toponAdNative", map);
            }

            @Override
            public void onAdFailedToLoad(AdError adError) {
                AppLog2.log("xxq", "onAdFailedToLoad: adError  = " + adError.toString());
                // The flag is cleared on failure, so the next loadAd can retry once the interval
                // has passed.
                loading = false;
                Reporter.report("NativeFeedAdLoader", "", 0, 0, "onNativeAdLoadFail", "toponAdNative",
                        ImmutableMap.of(
                                "error", adError.toString(),
                                "blockedCode", "" + adError.getBlockedCode()
                        ));
            }

            @Override
            public void onAdLoaded(ILineItem iLineItem) {
                loading = false;
                Reporter.report("NativeFeedAdLoader", "", 0, 0, "onNativeAdLoaded", "toponAdNative", null);
                List<Feed> feeds = feedList.getFeedList();
                // Results that arrive after the activity is destroyed or finishing are not pooled.
                if (feeds == null || feeds.isEmpty() || activity == null || activity.isDestroyed() || activity.isFinishing()) {
                    return;
                }
                Feed feed = feeds.get(0);
                NativeAdLayout layout = NativeAdLayout.Builder()
                        .setLayoutIdWithDefaultViewId(R.layout.taurusx_ads_nativead_large_my)
                        .setInteractiveArea(InteractiveArea.All())
                        .build();
                View view = feed.getView(layout);
                if (view != null) {
                    AppLog2.log("xxq", "onAdLoaded:  返回了feed 广告");
                    cacheAd(feed, feedList, view);
                }
            }

            @Override
            public void onAdShown(ILineItem iLineItem, @Nullable Feed feed) {
                RewardManager.recordAdShow(AdInfoSerializer.buildAdInfoJson(iLineItem, requestId, "Native", adUnitId), getExtraParams());
                Map<String, String> map = new HashMap<>();
                map.put("info", AdInfoSerializer.buildAdInfoJson(iLineItem, requestId, "Native", adUnitId));
                map.putAll(getExtraParams());
                Reporter.report("NativeFeedAdLoader", "", 0, 0, "onAdImpressed", "toponAdNative", map);
            }
        });
        feedList.loadAd();
    }

    /**
     * Never returns null: an empty map when unset, otherwise the stored map itself.
     */
    public Map<String, String> getExtraParams() {
        if (extraParams == null) {
            return new HashMap<>();
        }
        return extraParams;
    }

    public void setExtraParams(Map<String, String> params) {
        this.extraParams = params;
    }

    /**
     * Removes and returns the oldest pooled ad. With an empty pool, returns currentAd (possibly
     * null), first detached from its parent so it can be added again. currentAd is set only when
     * keepLastAd is on.
     */
    public CachedFeed pollAd() {
        clearExpired();
        if (adPool.isEmpty()) {
            if (currentAd != null && currentAd.view != null && currentAd.view.getParent() != null) {
                ((ViewGroup) currentAd.view.getParent()).removeView(currentAd.view);
            }
            return currentAd;
        }
        CachedFeed ad = adPool.get(0);
        adPool.remove(0);
        if (keepLastAd) {
            currentAd = ad;
        }
        return ad;
    }

    public void setIntervalSeconds(long interval) {
        intervalSeconds = interval;
    }

    public void setMuted(boolean mute) {
        muted = mute;
    }

    public void setKeepLastAd(boolean keep) {
        keepLastAd = keep;
    }

    /**
     * Destroys pooled ads only; currentAd, once taken from the pool, is left as is.
     */
    public void clearAll() {
        while (!adPool.isEmpty()) {
            CachedFeed ad = adPool.get(0);
            destroyAd(ad);
            adPool.remove(0);
        }
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public boolean hasCachedAd() {
        clearExpired();
        return !adPool.isEmpty();
    }

    public void setListener(FeedLoadListener listener) {
        this.listenerRef = new WeakReference<>(listener);
    }

    /**
     * Same as the five-argument constructor; width is not stored.
     */
    public NativeFeedAdManager(Context activity, FeedLoadListener listener, String adUnitId, int width) {
        this.listenerRef = new WeakReference<>(listener);
        this.adUnitId = adUnitId;
    }

    public interface FeedLoadListener {
        void onAdReady(NativeFeedAdManager manager);
    }
}
