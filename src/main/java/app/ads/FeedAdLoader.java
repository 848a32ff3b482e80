/*
 * Loads one feed video ad per request through TTAdNative.loadStream, builds its view and keeps the
 * result in a first-in, first-out list until a caller takes it with poll. load does nothing until
 * adNative is set, and it skips the request while an ad is cached or a throttle applies. On
 * success the ad gets a FeedVideoListener and is enqueued, which calls onAdReady. trimExpired
 * destroys entries 50 minutes after their load, and hasReady, poll and load each run it first.
 * Clicks, shows and playback milestones go to Reporter under one fixed source name.
 */
package app.ads;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.obbevel.hbq08.R;
import com.obbevel.mygold.utils.Reporter;

import app.utils.ScreenUtils;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class FeedAdLoader {
    /**
     * One loaded ad with the view built for it. loadTime is an elapsedRealtime stamp used only for
     * expiry, and durationMs holds whatever getVideoDuration returned, cast to long.
     */
    public static class CachedFeedAd {
        public long loadTime;
        public long durationMs;
        public TTFeedAd ad;
        public View view;
    }

    /**
     * The loader and each video listener hold this only through a WeakReference, so a callback
     * with no other strong reference can be collected and then receives no calls.
     */
    public interface FeedLoaderCallback {
        void onAdReady(FeedAdLoader loader);

        void onAdProgress(FeedAdLoader loader, long position, long duration);

        void onAdComplete(FeedAdLoader loader);
    }

    public TTAdNative adNative = null;
    public long lastRequestTime = 0;
    public long lastLoadTime = 0;
    public long intervalMs;
    public boolean loading;
    /**
     * Ordered by load time, oldest at index 0. trimExpired relies on this order to stop at the
     * first entry that has not expired.
     */
    public List<CachedFeedAd> pending = new LinkedList<>();
    public Context context;
    public String codeId;

    public final WeakReference<FeedLoaderCallback> listener;

    /**
     * Attached to each loaded ad. It hides the play button inside that ad's own view when playback
     * starts and forwards progress and completion to the callback that was captured at load time.
     */
    public class FeedVideoListener implements TTFeedAd.VideoAdListener {
        public Handler handler;
        public WeakReference<FeedLoaderCallback> callbackRef;
        public TTFeedAd ad;
        public int slot;
        public View adView;
        public int counter;

        public FeedVideoListener(FeedLoaderCallback callback, TTFeedAd ad, View view) {
            this.callbackRef = new WeakReference<>(callback);
            this.slot = this.slot;
            this.counter = this.counter;
            this.ad = ad;
            handler = new Handler();
            adView = view;
        }

        @Override
        public void onVideoLoad(TTFeedAd ad) {
        }

        @Override
        public void onVideoError(int errorCode, int extraCode) {
        }

        @Override
        public void onVideoAdStartPlay(TTFeedAd ad) {
            // The lookup runs on the view built for this ad, so views of other ads are not
            // touched.
            View button = adView.findViewById(R.id.play_btn);
            if (button != null) {
                button.setVisibility(View.GONE);
            }
            reportEvent("onVideoAdStartPlay", null);
        }

        @Override
        public void onVideoAdContinuePlay(TTFeedAd ad) {
        }

        @Override
        public void onProgressUpdate(long current, long duration) {
            FeedLoaderCallback callback = callbackRef.get();
            if (callback != null) {
                // The progress values are passed on exactly as the SDK reports them.
                callback.onAdProgress(FeedAdLoader.this, current, duration);
            }
        }

        @Override
        public void onVideoAdPaused(TTFeedAd ad) {
        }

        @Override
        public void onVideoAdComplete(TTFeedAd ad) {
            reportEvent("onVideoAdComplete", null);
            FeedLoaderCallback callback = callbackRef.get();
            if (callback != null) {
                callback.onAdComplete(FeedAdLoader.this);
            }
        }
    }

    // Drops cached ads older than 50 minutes, oldest first.
    public final void trimExpired() {
        if (pending.isEmpty()) {
            return;
        }

        CachedFeedAd cachedAd = pending.get(0);
        long now = SystemClock.elapsedRealtime();
        // Example: an ad loaded at 1,000 ms expires once now reaches 3,001,000 ms (1,000 plus
        // 3,000,000). Because entries are in load order, a fresh head means every later entry is
        // fresh too, so the recursion stops there.
        if (now >= cachedAd.loadTime + 50 * 60 * 1000L) {
            pending.remove(0);
            cachedAd.ad.destroy();
            // The cast holds for views from buildFeedView, whose root is also cast to ViewGroup
            // when it is registered with the ad.
            ViewGroup viewGroup = (ViewGroup) cachedAd.view;
            viewGroup.removeAllViews();
            // Recurses once per expired head entry, so several stale ads are removed in a single
            // call.
            trimExpired();
        }
    }

    /**
     * Null ads are ignored. onAdReady fires only after the entry is in the list, so the callback
     * can call poll straight away.
     */
    public final void enqueue(TTFeedAd ad, View view) {
        if (ad == null) {
            return;
        }
        CachedFeedAd cachedAd = new CachedFeedAd();
        cachedAd.ad = ad;
        cachedAd.view = view;
        cachedAd.loadTime = SystemClock.elapsedRealtime();
        cachedAd.durationMs = (long) ad.getVideoDuration();

        pending.add(cachedAd);

        FeedLoaderCallback callback = listener.get();
        if (callback != null) {
            callback.onAdReady(this);
        }
    }

    public boolean hasReady() {
        trimExpired();
        return !pending.isEmpty();
    }

    /**
     * Removes and returns the oldest unexpired ad, or null when none is left. After this the entry
     * is no longer in the list, so trimExpired will not destroy it.
     */
    public CachedFeedAd poll() {
        trimExpired();

        if (pending.isEmpty()) {
            return null;
        }
        CachedFeedAd cachedAd = pending.get(0);
        pending.remove(0);
        return cachedAd;
    }

    /**
     * Inflates a new layout, fills it from the ad and registers it for interaction tracking. Each
     * sub-view is null-checked before use, so a layout without some of these ids still works.
     * Views in clickViews report onAdClicked, and the call-to-action, which is the only entry in
     * creativeViews, reports onAdCreativeClick.
     */
    public final View buildFeedView(TTFeedAd feedAd) {
        List<View> clickViews = new LinkedList<>();
        List<View> creativeViews = new LinkedList<>();
        View inflate = LayoutInflater.from(context)
                .inflate(R.layout.view_long_video_pre_ad, null);

        TextView mTitle = inflate.findViewById(R.id.native_ad_title);
        TextView mDescription = inflate.findViewById(R.id.native_ad_desc);
        TextView mCallToAction = inflate.findViewById(R.id.native_ad_install_btn);
        TextView mSource = inflate.findViewById(R.id.native_ad_from);
        FrameLayout mAdContainer = inflate.findViewById(R.id.native_ad_content_image_area);
        FrameLayout mImageBox = inflate.findViewById(R.id.native_ad_image_box);
        ImageView mLogoView = inflate.findViewById(R.id.native_ad_logo);

        if (mTitle != null) {
            mTitle.setText("");
        }
        if (mDescription != null) {
            mDescription.setText("");
        }
        if (mCallToAction != null) {
            mCallToAction.setText("");
        }
        if (mSource != null) {
            mSource.setText("");
        }
        if (mAdContainer != null) {
            mAdContainer.removeAllViews();
        }
        if (mLogoView != null) {
            mLogoView.setImageDrawable(null);
        }

        // The ad supplies its own media view, which is moved into the content area below when it
        // is not null.
        View mVideoView = feedAd.getAdView();

        if (mTitle != null) {
            mTitle.setVisibility(View.VISIBLE);
        }
        if (mDescription != null) {
            mDescription.setVisibility(View.VISIBLE);
        }
        if (mCallToAction != null) {
            mCallToAction.setVisibility(View.VISIBLE);
        }
        if (mLogoView != null) {
            mLogoView.setVisibility(View.VISIBLE);
        }
        if (mImageBox != null) {
            mImageBox.setVisibility(View.VISIBLE);
        }
        if (mImageBox != null && feedAd.getAdLogo() != null) {
            clickViews.add(mImageBox);
            ImageView view = inflate.findViewById(R.id.native_ad_image);
            view.setImageBitmap(feedAd.getAdLogo());
        }

        if (mVideoView != null) {
            clickViews.add(mVideoView);
            // A view can have only one parent, so it is detached first; otherwise addView would
            // throw IllegalStateException.
            if (mVideoView.getParent() != null) {
                ((ViewGroup) mVideoView.getParent()).removeView(mVideoView);
            }
            // With media present the description is hidden, although its text is still filled in
            // further down.
            if (mDescription != null) {
                mDescription.setVisibility(View.GONE);
            }
            if (mAdContainer != null) {
                mAdContainer.addView(
                        mVideoView,
                        new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        if (mTitle != null) {
            clickViews.add(mTitle);
            mTitle.setText(feedAd.getTitle());
        }

        if (mDescription != null) {
            clickViews.add(mDescription);
            mDescription.setText(feedAd.getDescription());
        }

        if (mCallToAction != null) {
            creativeViews.add(mCallToAction);
        }

        // An empty button text falls back to a fixed label; the button is made visible in both
        // branches.
        if (!TextUtils.isEmpty(feedAd.getButtonText())) {
            if (mCallToAction != null) {
                mCallToAction.setVisibility(View.VISIBLE);
            }
            if (mCallToAction != null) {
                mCallToAction.setText(feedAd.getButtonText());
            }
        } else {
            if (mCallToAction != null) {
                mCallToAction.setVisibility(View.VISIBLE);
            }
            if (mCallToAction != null) {
                mCallToAction.setText("查看详情");
            }
        }

        // The source line is shown only when the ad gives a non-empty source and is hidden
        // otherwise.
        if (!TextUtils.isEmpty(feedAd.getSource())) {
            clickViews.add(mSource);
            if (mSource != null) {
                mSource.setText(feedAd.getSource() != null ? feedAd.getSource() : "");
            }
            if (mSource != null) {
                mSource.setVisibility(View.VISIBLE);
            }
        } else {
            if (mSource != null) {
                mSource.setVisibility(View.GONE);
            }
        }

        feedAd.registerViewForInteraction((ViewGroup) inflate, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                reportEvent("onAdClicked", null);
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                reportEvent("onAdCreativeClick", null);
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                reportEvent("onAdShow", null);
            }
        });
        return inflate;
    }

    public final void reportEvent(String event, Map<String, String> map) {
        Reporter.report("TTNativeFeedAdLoader", "", 0, 0, event, "ttAdNative", map);
    }

    /**
     * Stores the context used to inflate ad views and the codeId sent with each request; the
     * callback is kept only weakly.
     */
    public FeedAdLoader(Context context, FeedLoaderCallback callback, String codeId, int intervalMs) {
        listener = new WeakReference<>(callback);
        this.context = context;
        this.codeId = codeId;
    }

    /**
     * Two throttles apply, one based on lastRequestTime and intervalMs and another with a fixed 60
     * seconds based on lastLoadTime. After a successful load lastLoadTime is reset, so the
     * 60-second hold only affects requests that failed or have not answered.
     */
    public void load(Context context, boolean playInFullScreen) {
        if (adNative == null) {
            return;
        }
        trimExpired();
        if (!pending.isEmpty()) {
            return;
        }

        if (lastRequestTime + intervalMs * 1000L > SystemClock.elapsedRealtime()) {
            return;
        }
        // This stamp is set before the 60-second check, so a call blocked by that check still
        // restarts the interval throttle.
        lastRequestTime = SystemClock.elapsedRealtime();

        if (SystemClock.elapsedRealtime() < lastLoadTime + 60 * 1000L) {
            return;
        }
        loading = true;
        lastLoadTime = SystemClock.elapsedRealtime();
        int width = ScreenUtils.getScreenWidth(context);
        int height;
        // Sizes use a 1.78 ratio. Example: a 1080-wide screen in normal mode asks for 1080x606,
        // while full screen with height 1920 asks for 3417x1920.
        if (playInFullScreen) {
            height = ScreenUtils.getScreenHeight(context);
            width = (int) (height * 1.78);
        } else {
            height = (int) (width / 1.78);
        }

        AdSlot slot = new AdSlot.Builder().setCodeId(codeId).setImageAcceptedSize(width, height).setAdCount(1).build();
        adNative.loadStream(slot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int i, String s) {
                loading = false;
                reportEvent("onError", ImmutableMap.of("err", "" + i, "msg", Strings.nullToEmpty(s)));
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                reportEvent("onFeedAdLoad", null);
                // The slot asks for a single ad, so only the first entry of the list is used.
                TTFeedAd ad = list.get(0);
                View feedView = buildFeedView(ad);

                FeedLoaderCallback callback = listener.get();
                // The callback is read once here, and the video listener keeps its own weak
                // reference to it.
                ad.setVideoAdListener(new FeedVideoListener(callback, ad, feedView));
                enqueue(ad, feedView);
                // Clearing this lifts the 60-second hold, so the next load is gated only by the
                // cache and the interval throttle.
                lastLoadTime = 0;
            }
        });
    }
}
