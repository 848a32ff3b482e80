package app.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.base.Strings;
import com.obbevel.hbq08.R;
import com.obbevel.mygold.ad.MRewardAdV2;
import com.obbevel.mygold.service.AppServer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide registry with one reward slot per placement id.
 */
public class RewardAdManager {

    private static Map<String, RewardAdSlot> slots = new ConcurrentHashMap<>();

    /**
     * Returns null until the slot holds an ad. The id comes from the ad, not from the slot.
     */
    public static String getRewardPlacementId(String placementId) {
        return getSlot(placementId).getPlacementId();
    }

    /**
     * A first-seen id gets an empty slot and nothing is loaded. A null id throws, since
     * ConcurrentHashMap rejects null keys.
     */
    public static RewardAdSlot getSlot(String placementId) {
        RewardAdSlot slot = slots.get(placementId);
        if (slot == null) {
            slot = new RewardAdSlot(placementId);
            slots.put(placementId, slot);
        }
        return slot;
    }

    public static void preloadConfigAd(Activity activity) {
        getSlot(AppServer.getConfig(activity).mRewardAd).preload(activity);
    }

    public static void preloadAd(Activity activity, String placementId) {
        getSlot(placementId).preload(activity);
    }

    public static void showRewardAd(Activity activity, String source, RewardVideoAd.RewardVideoListener rewardVideoListener) {
        showRewardAdFromConfig(activity, source, "", rewardVideoListener);
    }

    public static void showRewardAdWithPlacement(Activity activity, String placementId, String source, RewardVideoAd.RewardVideoListener rewardVideoListener) {
        showRewardAdWithExtra(activity, placementId, source, "", rewardVideoListener);
    }

    public static void showRewardAdFromConfig(Activity activity, String source, String extra, RewardVideoAd.RewardVideoListener rewardVideoListener) {
        getSlot(AppServer.getConfig(activity).mRewardAd).showAd(activity, source, extra, rewardVideoListener);
    }

    public static void showRewardAdWithExtra(Activity activity, String placementId, String source, String extra, RewardVideoAd.RewardVideoListener rewardVideoListener) {
        getSlot(placementId).showAd(activity, source, extra, rewardVideoListener);
    }

    public static Toast createEmptyToast(Activity activity) {
        return createToast(activity, "");
    }

    /**
     * Shows the toast immediately and returns it. Null or empty html leaves the layout's default
     * text.
     */
    public static Toast createToast(Activity activity, String html) {
        View toastView = LayoutInflater.from(activity).inflate(R.layout.reward_video_toast, null);
        TextView textView = toastView.findViewById(butterknife.R.id.text);
        if (!Strings.isNullOrEmpty(html)) {
            textView.setText(Html.fromHtml(html));
        }
        Toast toast = new Toast(activity);
        toast.setView(toastView);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
        return toast;
    }

    public static class RewardAdSlot {
        RewardVideoAd rewardAd;
        long lastLoadTime = 0;
        String placementId;

        public RewardAdSlot(String placementId) {
            this.placementId = placementId;
        }

        public String getPlacementId() {
            RewardVideoAd rewardVideoAd = this.rewardAd;
            if (rewardVideoAd == null) {
                return null;
            }
            return rewardVideoAd.getPlacementId();
        }

        /**
         * Keeps the current ad when it is ready and under an hour old, or neither failed nor
         * loading and under a minute old. Otherwise it is destroyed and a new load starts without
         * showing.
         */
        public void preload(Activity activity) {
            boolean load = true;
            // Keep a ready ad for an hour, and a pending load for a minute
            if (this.rewardAd != null ?
                    this.rewardAd.isReady() ? SystemClock.elapsedRealtime() < this.lastLoadTime + 60 * 60 * 1000
                    : !this.rewardAd.isFailed() && !this.rewardAd.isLoading()
                    && SystemClock.elapsedRealtime() < this.lastLoadTime + 60 * 1000
                    : false) {
                load = false;
            }
            if (load) {
                if (this.rewardAd != null) {
                    this.rewardAd.destroy();
                    this.rewardAd = null;
                }
                // Updated even when the placement id is empty, which leaves rewardAd null.
                this.lastLoadTime = SystemClock.elapsedRealtime();
                if (!Strings.isNullOrEmpty(this.placementId)) {
                    this.rewardAd = new MRewardAdV2(this.placementId);
                    this.rewardAd.load(activity, "", "", null, false);
                }
            }
        }

        public void showAd(Activity activity, String source, String extra, RewardVideoAd.RewardVideoListener rewardVideoListener) {
            // Any ad that is neither loading nor failed is reused with show true, whether or not
            // it is ready yet.
            if (this.rewardAd != null && !this.rewardAd.isLoading() && !this.rewardAd.isFailed()) {
                this.rewardAd.load(activity, source, extra, rewardVideoListener, true);
                return;
            }
            if (this.rewardAd != null) {
                this.rewardAd.destroy();
            }
            if (!Strings.isNullOrEmpty(this.placementId)) {
                this.rewardAd = new MRewardAdV2(this.placementId);
                this.rewardAd.load(activity, source, extra, rewardVideoListener, true);
            } else {
                // Failure is posted on the calling thread's looper, so that thread needs a Looper
                // and the listener must be non-null.
                new Handler().post(() -> rewardVideoListener.onLoadComplete(false));
            }
        }
    }
}
