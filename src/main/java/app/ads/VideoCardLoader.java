/*
 * Loads single video cards from the content SDK's widget factory and keeps them for pop. It also
 * turns the SDK's video and ad callbacks into EventBus events and Reporter records. load runs only
 * after AdManager reports ready, and it skips the request while one started less than three
 * seconds ago or cards are cached. This object is passed as both the video listener and the load
 * callback, and onSuccess appends the card and runs successCallback. Play, pause and continue
 * become PlayEvent, PauseEvent and AdJsonEvent, and most callbacks report the Gson-serialized map
 * under one source name.
 */
package app.ads;

import android.os.SystemClock;

import com.bytedance.sdk.dp.DPPageState;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetVideoSingleCardParams;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.IDPElement;
import com.bytedance.sdk.dp.IDPVideoSingleCardListener;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;
import com.obbevel.mygold.utils.Reporter;

import com.orhanobut.logger.Logger;
import app.events.AdJsonEvent;
import app.events.PauseEvent;
import app.events.PlayEvent;
import app.utils.AdManager;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;

public class VideoCardLoader extends IDPVideoSingleCardListener implements IDPWidgetFactory.Callback {
    /**
     * onSuccess appends at the tail and pop removes from the head, so cards are handed out first
     * in, first out.
     */
    public LinkedList<IDPElement> elements = new LinkedList<>();
    public boolean loading;
    public long lastLoadTime;
    public Runnable successCallback;
    public Runnable clickCallback;
    /**
     * Sent with every request so that ad playback inside the cards reports through these
     * callbacks.
     */
    public DPAdListener adListener = new DPAdListener();

    public class DPAdListener extends IDPAdListener {
        public DPAdListener() {
        }

        @Override
        public void onDPAdPlayStart(Map<String, Object> map) {
            // Duration falls back to 0 when total_duration is missing or not an integer: "15"
            // gives 15 but "15.5" gives 0. The report below uses the raw value, so a missing one
            // appears there as the text null.
            int duration = 0;
            if (map.get("total_duration") != null) {
                try {
                    duration = Integer.parseInt(map.get("total_duration").toString());
                } catch (Exception ex) {
                    duration = 0;
                }
            }
            // A missing request_id becomes an empty string, so PlayEvent never gets null.
            Object id = map.get("request_id");
            if (id == null) {
                id = "";
            }
            EventBus.getDefault().post(new PlayEvent("", "drawAd", new Gson().toJson(map), id.toString(), duration));
            Reporter.report("TTVideoCardLoader", "", 0, 0, "view", "ttad", ImmutableMap.of("pos", "0",
                    "duration", "" + map.get("total_duration"),
                    "data", new Gson().toJson(map)));
        }

        @Override
        public void onDPAdPlayPause(Map<String, Object> map) {
            Object requestId = map.get("request_id");
            EventBus.getDefault().post(new PauseEvent(new Gson().toJson(map)));

            Reporter.report("TTVideoCardLoader", "", 0, 0, "ad", "onDPAdPlayPause", ImmutableMap.of(
                    "data", new Gson().toJson(map)));
        }

        @Override
        public void onDPAdPlayContinue(Map<String, Object> map) {
            EventBus.getDefault().post(new AdJsonEvent(new Gson().toJson(map)));
            Reporter.report("TTVideoCardLoader", "", 0, 0, "ad", "onDPAdPlayContinue", ImmutableMap.of(
                    "data", new Gson().toJson(map)));
        }

        @Override
        public void onDPAdPlayComplete(Map<String, Object> map) {
            Reporter.report("TTVideoCardLoader", "", 0, 0, "ad", "onDPAdPlayComplete", ImmutableMap.of(
                    "data", new Gson().toJson(map)));
            Reporter.flush();
        }

        @Override
        public void onDPAdRequest(Map<String, Object> map) {
            Reporter.report("TTVideoCardLoader", "", 0, 0, "ad", "onDPAdRequest", ImmutableMap.of(
                    "data", new Gson().toJson(map)));
        }

        @Override
        public void onDPAdRequestSuccess(Map<String, Object> map) {
            Reporter.report("TTVideoCardLoader", "", 0, 0, "ad", "onDPAdRequestSuccess", ImmutableMap.of(
                    "data", new Gson().toJson(map)));
        }

        @Override
        public void onDPAdRequestFail(int i, String s, Map<String, Object> map) {
            Reporter.report("TTVideoCardLoader", "", 0, 0, "ad", "onDPAdRequestFail", ImmutableMap.of(
                    "data", new Gson().toJson(i)));
        }

        @Override
        public void onDPAdFillFail(Map<String, Object> map) {
            Reporter.report("TTVideoCardLoader", "", 0, 0, "ad", "onDPAdFillFail", ImmutableMap.of(
                    "data", new Gson().toJson(map)));
        }

        @Override
        public void onDPAdShow(Map<String, Object> map) {
            Reporter.report("TTVideoCardLoader", "", 0, 0, "ad", "onDPAdShow", ImmutableMap.of(
                    "data", new Gson().toJson(map)));
        }

        @Override
        public void onDPAdClicked(Map<String, Object> map) {
            Reporter.report("TTVideoCardLoader", "", 0, 0, "ad", "onDPAdClicked", ImmutableMap.of(
                    "data", new Gson().toJson(map)));
        }
    }

    public VideoCardLoader() {
    }

    /**
     * Destroys every cached card and drops successCallback. clickCallback stays set, and a request
     * still in flight can add a card through onSuccess afterwards.
     */
    public void clear() {
        successCallback = null;
        for (IDPElement element : elements) {
            element.destroy();
        }
        elements.clear();
    }

    public void load() {
        if (!AdManager.getInstance().isReady()) {
            return;
        }
        // A pending request blocks new ones for only three seconds. Example: a load started at
        // 10,000 ms blocks calls until 13,000 ms, after which a new request may start even if the
        // first never answered.
        if (loading && lastLoadTime + 3 * 1000L > SystemClock.elapsedRealtime()) {
            return;
        }
        // Set before the cache and factory checks, so a call that returns early at either check
        // still opens the three-second window.
        loading = true;

        if (!elements.isEmpty()) {
            return;
        }

        // The timestamp moves only when the cache is empty, which is the only case where a request
        // can follow.
        lastLoadTime = SystemClock.elapsedRealtime();
        IDPWidgetFactory factory = DPSdk.factory();
        if (factory == null) {
            // With no factory no request is made, and loading stays true until the three-second
            // window passes.
            return;
        }

        // Cards hide the title and bottom info and use a fixed 234 by 323 cover. This object
        // receives the video events and adListener receives the ad events.
        DPWidgetVideoSingleCardParams params = DPWidgetVideoSingleCardParams.obtain()
                .hidePlay(false)
                .hideTitle(true)
                .hideBottomInfo(true)
                .coverHeight(323.0F)
                .coverWidth(234.0F)
                .listener(this)
                .adListener(adListener);

        factory.loadVideoSingleCard4News(params, this);
    }

    /**
     * Returns null when the list is empty rather than letting LinkedList.pop throw
     * NoSuchElementException.
     */
    public IDPElement pop() {
        if (elements.isEmpty()) {
            return null;
        }
        return elements.pop();
    }

    public void setClickCallback(Runnable callback) {
        this.clickCallback = callback;
    }

    public void setSuccessCallback(Runnable callback) {
        this.successCallback = callback;
    }

    // Callback

    @Override
    public void onError(int i, String s) {
        // Clearing loading lets the next load start without waiting for the three-second window.
        loading = false;
        Reporter.report("TTVideoCardLoader", "", 0, 0, "load", "onError", ImmutableMap.of("code", "" + i, "error", "" + s));
    }

    @Override
    public void onSuccess(IDPElement element) {
        Reporter.report("TTVideoCardLoader", "", 0, 0, "load", "onSuccess", ImmutableMap.of("title", "" + element.getTitle(), "userName", "" + element.getUserName()));
        // successCallback runs after the card is appended, so the callback can pop it at once.
        loading = false;
        elements.add(element);

        if (successCallback != null) {
            successCallback.run();
        }
    }

    @Override
    public void onDPRequestStart(@Nullable Map<String, Object> map) {
        Reporter.report("TTVideoCardLoader", "", 0, 0, "load", "onDPRequestStart", ImmutableMap.of("data", new Gson().toJson(map)));
    }

    @Override
    public void onDPRequestSuccess(List<Map<String, Object>> list) {
        Reporter.report("TTVideoCardLoader", "", 0, 0, "load", "onDPRequestSuccess", ImmutableMap.of("data", new Gson().toJson(list)));
    }

    @Override
    public void onDPRequestFail(int i, String s, @Nullable Map<String, Object> map) {
        Reporter.report("TTVideoCardLoader", "", 0, 0, "load", "onDPRequestFail", ImmutableMap.of("code", "" + i, "error", "" + s, "data", new Gson().toJson(map)));
    }

    @Override
    public void onDPVideoOver(Map<String, Object> map) {
        Logger.d("onDPVideoOver map = " + map.toString());
        try {
            // Throws when group_id is missing, which skips the report.
            map.get("group_id").toString();
            int duration = Integer.valueOf(map.get("duration").toString());
            int percent = Integer.valueOf(map.get("percent").toString());
            // Example: duration 30 and percent 50 give pos 15. Integer division truncates, so
            // duration 7 at 50 percent gives 3. A missing or non-integer duration or percent
            // throws, and the report is skipped.
            long pos = duration * percent / 100;
            Reporter.report("TTVideoCardLoader", "", 0, 0, "stopplay", "video",
                    ImmutableMap.of("pos", Long.toString(pos),
                            "duration", Long.toString(duration),
                            "data", new Gson().toJson(map)));
        } catch (Exception e) {
            return;
        }
    }

    @Override
    public void onDPVideoContinue(Map<String, Object> map) {
        Logger.d("onDPVideoContinue map = " + map.toString());
        EventBus.getDefault().post(new AdJsonEvent(new Gson().toJson(map)));
        Reporter.report("TTVideoCardLoader", "", 0, 0, "load", "onDPVideoContinue", ImmutableMap.of("data", new Gson().toJson(map)));
    }

    @Override
    public void onDPPageStateChanged(DPPageState dpPageState) {
        Reporter.report("TTVideoCardLoader", "", 0, 0, "load", "onDPPageStateChanged", ImmutableMap.of("state", "" + dpPageState));
        // Reporter is flushed when the page stops, as it is after an ad completes.
        if (dpPageState == DPPageState.ON_STOP) {
            Reporter.flush();
        }
    }

    @Override
    public void onDPVideoPause(Map<String, Object> map) {
        // Unlike the ad pause, which sends the whole map as JSON, a video pause sends only the
        // group_id, or an empty string when it is missing.
        Object id = map.get("group_id");
        EventBus.getDefault().post(new PauseEvent( id == null ? "" : id.toString()));
        Logger.d("onDPVideoPause map = " + map.toString());
        Reporter.report("TTVideoCardLoader", "", 0, 0, "load", "onDPVideoPause", ImmutableMap.of("data", new Gson().toJson(map)));
    }

    @Override
    public void onDPVideoPlay(Map<String, Object> map) {
        int duration = 0;
        if (map.get("video_duration") != null) {
            try {
                // A missing or non-integer video_duration gives 0.
                duration = Integer.parseInt(map.get("video_duration").toString());
            } catch (Exception ex) {
                duration = 0;
            }
        }

        Object id = map.get("group_id");
        // The value is multiplied by 1000, so 12 becomes 12000, while the ad path sends
        // total_duration unscaled.
        EventBus.getDefault().post(new PlayEvent("", "video", new Gson().toJson(map), id == null ? "" : id.toString(), duration * 1000));
        Logger.d("onDPVideoPlay map = " + map.toString());
        Reporter.report("TTVideoCardLoader", "", 0, 0, "load", "onDPVideoPlay", ImmutableMap.of("data", new Gson().toJson(map)));
    }

    @Override
    public void onDPVideoCompletion(Map<String, Object> map) {
        Logger.d("onDPVideoCompletion map = " + map.toString());
        Reporter.report("TTVideoCardLoader", "", 0, 0, "load", "onDPVideoCompletion", ImmutableMap.of("data", new Gson().toJson(map)));
    }

    @Override
    public void onDPClickAuthorName(Map<String, Object> map) {
        Logger.d("onDPClickAuthorName map = " + map.toString());
        Reporter.report("TTVideoCardLoader", "", 0, 0, "load", "onDPClickAuthorName", ImmutableMap.of("data", new Gson().toJson(map)));
    }

    @Override
    public void onDPClickLike(boolean isLike, Map<String, Object> map) {
        Logger.d("onDPClickLike isLike = " + isLike + ", map = " + map.toString());
        Reporter.report("TTVideoCardLoader", "", 0, 0, "load", "onDPClickLike", ImmutableMap.of("isLike", "" + isLike, "data", new Gson().toJson(map)));
    }

    @Override
    public void onDPClickComment(Map<String, Object> map) {
        Logger.d("onDPClickComment map = " + map.toString());
        Reporter.report("TTVideoCardLoader", "", 0, 0, "load", "onDPClickComment", ImmutableMap.of("data", new Gson().toJson(map)));
    }

    @Override
    public void onDPClickAvatar(Map<String, Object> map) {
        Logger.d("onDPClickAvatar map = " + map.toString());
        Reporter.report("TTVideoCardLoader", "", 0, 0, "load", "onDPClickAvatar", ImmutableMap.of("data", new Gson().toJson(map)));
    }

    @Override
    public void onDPClientShow(Map<String, Object> map) {
        Logger.d("onDPClientShow map = " + map.toString());
        Reporter.report("TTVideoCardLoader", "", 0, 0, "load", "onDPClientShow", ImmutableMap.of("data", new Gson().toJson(map)));
    }

    @Override
    public void onDPClick(Map<String, Object> map) {
        Reporter.report("TTVideoCardLoader", "", 0, 0, "load", "onDPClick", ImmutableMap.of("data", new Gson().toJson(map)));
        // clickCallback runs after the report on each card click; loading and the cached cards are
        // left unchanged.
        if (clickCallback != null) {
            clickCallback.run();
        }
    }
}
