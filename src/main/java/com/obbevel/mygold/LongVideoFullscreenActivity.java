/*
 * Plays one feed video full-screen. The launching intent supplies the room and message
 * identifiers, the start and stop ad slot ids, a JSON video item and a start position, and a
 * LongVideoView built from these fills the root layout. Playback begins from the first onStart
 * only, either after a 500 ms delay or around a start interstitial. The view's stop, completion
 * and pause callbacks may show a stop interstitial. Lifecycle callbacks and voice events pause or
 * stop playback unless it has completed. The back callback returns the ad flag, message fields and
 * playback position to the caller.
 */
package com.obbevel.mygold;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;
import com.obbevel.hbq08.R;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;
import com.obbevel.mygold.service.FeedVideoItem;
import com.obbevel.mygold.ui.LongVideoView;
import com.tencent.mmkv.MMKV;

import app.core.lib.video.VideoCacheManager;
import lib.app.common.statusbar.StatusBarHelper;
import lib.app.core.util.StatusBarUtils;
import app.util.ToastHelper;
import app.ads.InterstitialAdSlot;
import app.ads.FeedAdLoader;
import app.redpacket.dialog.RewardManager;
import app.redpacket.dialog.VoicePlayEvent;
import app.redpacket.dialog.AppLifecycleHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Before each ad decision, RewardManager receives the room and message keys with adPos "0" for the
 * start slot or "1" for the stop slot, and the same keys go into the limit check.
 */
public class LongVideoFullscreenActivity extends BaseActivity {

    public LongVideoView longVideoView;
    
    /**
     * Starts true so the start-ad logic in onStart runs once per activity instance; every later
     * onStart returns early.
     */
    public boolean firstStart = true;
    /**
     * Ad slot ids read from the intent; a null or empty value turns that ad off and takes the
     * no-ad branch.
     */
    public String videoStartAd;
    public String videoStopAd;
    
    public String roomType;
    public String roomId;
    public int msgId;
    public String msgUid;
    /**
     * Set by the start ad's second callback; from then on, each onResume calls startPlay.
     */
    public boolean resumeOnReturn;
    /**
     * Set when a stop or completion ad is shown or by the start ad's second callback; it blocks
     * any further stop ad and is returned as isAdShow.
     */
    public boolean adShown;
    public ChatsServiceBackend.GetInfoRes roomInfo;
    /**
     * With enable true on API 28 and above, content may extend into short-edge display cutouts and
     * the navigation bar is hidden; FLAG_FULLSCREEN is added on every version, and false changes
     * nothing.
     */
    public  void fullScreen(boolean enable) {
        if (enable) {
            if (Build.VERSION.SDK_INT >= 28) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        statusBarEnabled = true;
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_long_video_fullscreen);

        StatusBarHelper.apply(this);
        StatusBarUtils.setLightStatusBar(this, false);
        
        roomType = getIntent().getStringExtra("roomType");
        roomId = getIntent().getStringExtra("roomId");
        // Defaults to 0 when the extra is absent and travels as text elsewhere, so 42 becomes
        // "42".
        msgId = getIntent().getIntExtra("msgId", 0);
        msgUid = getIntent().getStringExtra("msgUid");
        videoStartAd = getIntent().getStringExtra("videoStartAd");
        videoStopAd = getIntent().getStringExtra("videoStopAd");
        String roomInfoStr = getIntent().getStringExtra("roomInfo");
        // roomInfo stays null when the extra is missing or empty, and the view is then built with
        // null.
        if (!Strings.isNullOrEmpty(roomInfoStr)) {
            roomInfo = new Gson().fromJson(roomInfoStr, ChatsServiceBackend.GetInfoRes.class);
        }

        longVideoView = new LongVideoView(this, roomType, roomId, "" + msgId, roomInfo);
        longVideoView.setVideoListener(new LongVideoView.VideoListener() {
            @Override
            public void onVideoStarted(LongVideoView longVideoView) {
            }

            @Override
            public void onVideoCompleted(LongVideoView longVideoView) {
                // As on a stop, adShown is set only when the ad is actually shown, so a skipped
                // decision keeps the stop-ad chance.
                if (!adShown && !Strings.isNullOrEmpty(videoStopAd) && !isFinishing() && !isDestroyed()) {
                    RewardManager.setRewardParams(ImmutableMap.of("roomType", Strings.nullToEmpty(roomType),
                            "roomId", Strings.nullToEmpty(roomId),
                            "msgId", "" + msgId,
                            "msgUid", Strings.nullToEmpty(msgUid),
                            "adPos", "1"));

                    // The limit check takes the room, message, adPos "1" and a count of 1; the ad
                    // is shown only when it returns false.
                    if (RewardManager.isAdShowLimitReached(Strings.nullToEmpty(roomType), Strings.nullToEmpty(roomId), 
                            "" + msgId, "1", 1) == false) { 
                        adShown = true;
                        InterstitialAdSlot.showAd(LongVideoFullscreenActivity.this, "", videoStopAd);
                    }
                }
            }

            @Override
            public FeedAdLoader.CachedFeedAd getCachedFeedAd() {
                return null;
            }

            @Override
            public void onVideoStopped(LongVideoView longVideoView) {
                // Same guard as completion, so whichever of stop or completion arrives first may
                // show the ad and the other finds adShown true.
                if (!adShown && !Strings.isNullOrEmpty(videoStopAd) && !isFinishing() && !isDestroyed()) {
                    RewardManager.setRewardParams(ImmutableMap.of("roomType", Strings.nullToEmpty(roomType),
                            "roomId", Strings.nullToEmpty(roomId),
                            "msgId", "" + msgId,
                            "msgUid", Strings.nullToEmpty(msgUid),
                            "adPos", "1"));

                    if (RewardManager.isAdShowLimitReached(Strings.nullToEmpty(roomType), Strings.nullToEmpty(roomId), 
                            "" + msgId, "1", 1) == false) { 
                        adShown = true;
                        InterstitialAdSlot.showAd(LongVideoFullscreenActivity.this, "", videoStopAd);
                    
                    }
                }
            }

            @Override
            public void onVideoPaused(LongVideoView longVideoView) {
                // Unlike stop and completion, this path neither reads nor sets adShown and has no
                // finishing check, so whether it shows the ad again rests only on the limit check.
                if (!Strings.isNullOrEmpty(videoStopAd)) {
                    RewardManager.setRewardParams(ImmutableMap.of("roomType", Strings.nullToEmpty(roomType),
                            "roomId", Strings.nullToEmpty(roomId),
                            "msgId", "" + msgId,
                            "msgUid", Strings.nullToEmpty(msgUid),
                            "adPos", "1"));
                    if (RewardManager.isAdShowLimitReached(Strings.nullToEmpty(roomType), Strings.nullToEmpty(roomId), 
                            "" + msgId, "1", 1) == false) { 
                        InterstitialAdSlot.showAd(LongVideoFullscreenActivity.this, "", videoStopAd);
                    }
                }
            }
            
        });
        // The view fills the root FrameLayout of the inflated layout.
        longVideoView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout root = findViewById(R.id.root);
        root.addView(longVideoView);

        // The view's back action leaves through finishWithResult so the caller gets the playback
        // and ad data.
        longVideoView.setGoBackCallback(new Runnable() {
            @Override
            public void run() {
                finishWithResult();
            }
        });

        String info = getIntent().getStringExtra("info");
        // The info extra holds the serialized video item; its video is preloaded from offset 0,
        // then bound at the pos extra, which defaults to 0.
        FeedVideoItem videoItem = new Gson().fromJson(info, FeedVideoItem.class);
        VideoCacheManager.getInstance(this).preload(videoItem.video, 0);
        longVideoView.bindVideo(videoItem, getIntent().getIntExtra("pos", 0));
    }

    /**
     * Builds one result Intent. The position is added only if playback started, and the final
     * setResult call leaves 7001 as the returned code.
     */
    private void finishWithResult() {
        Intent data = new Intent();
        if (longVideoView.isVideoStarted()) {
            data.putExtra("pos", longVideoView.getVideoPosition());
            setResult(2, data);
        }

        data.putExtra("isAdShow", adShown);
        data.putExtra("roomType", Strings.nullToEmpty(roomType));
        data.putExtra("roomId", Strings.nullToEmpty(roomId));
        data.putExtra("msgUid", Strings.nullToEmpty(msgUid));
        data.putExtra("msgId", "" + msgId);
        // The reported ad position is always the stop slot, "1".
        data.putExtra("adPos", "" + "1");
        setResult(7001, data);
        finish();
    }

    @Override
    public void onDestroy() {
        // Releases the player before base teardown.
        if (longVideoView != null) {
            longVideoView.release();
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // state 7: playback completed
        if (longVideoView.getCurState() != 7) {
            longVideoView.pausePlay(true);
        }
    }

    /**
     * Runs on the main thread whenever a VoicePlayEvent is posted, pausing the video unless it has
     * completed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayVoice(VoicePlayEvent event) {
        if (longVideoView.getCurState() != 7) {
            longVideoView.pausePlay(true);
        }
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onPostCreate(savedInstanceState, persistentState);
    }

    @Override
    public void onResume() {
        super.onResume();

        AppLifecycleHelper.onForeground();
        // Covers returning from the start ad; without this flag a resume leaves playback as
        // onPause left it.
        if (resumeOnReturn) {
            longVideoView.startPlay();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        
        // Later starts skip both the ad and the automatic start, so after onStop stopped playback
        // only the resumeOnReturn path restarts it.
        if (firstStart) {
            firstStart = false;
        } else {
            return;
        }

        if (!Strings.isNullOrEmpty(videoStartAd)) {
            RewardManager.setRewardParams(ImmutableMap.of("roomType", Strings.nullToEmpty(roomType),
                    "roomId", Strings.nullToEmpty(roomId),
                    "msgId", "" + msgId,
                    "msgUid", Strings.nullToEmpty(msgUid),
                    "adPos", "0"));
            // When the start-ad limit is reached, no ad is shown and playback starts 500 ms later,
            // posted on the view.
            if (RewardManager.isAdShowLimitReached(Strings.nullToEmpty(roomType), Strings.nullToEmpty(roomId), 
                "" + msgId, "0", 1)) {
                longVideoView.postDelayed(() -> {
                    longVideoView.startPlay();
                }, 500);
            } else {
                // The skip hint counter lives in multi-process MMKV and survives across launches:
                // the toast appears only while it is 0 or 1, so at most twice.
                int val = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).getInt("skiptips", 0);
                if (val < 2) {
                    MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).putInt("skiptips", val + 1);
                    ToastHelper.show(this, "点右上角，可跳过广告");
                }
                // The first callback starts playback only if this activity is on top. The second
                // marks the ad as shown and arms resumeOnReturn, so playback starts in the next
                // onResume.
                InterstitialAdSlot.showWithCallbacks(this, "", videoStartAd, () -> {
                    if (isTopShowing()) {
                        longVideoView.startPlay();
                    }
                }, () -> {
                    resumeOnReturn = true;
                    adShown = true;
                });
            }
            
        } else {
            // With no start ad configured, playback starts after the same 500 ms delay.
            longVideoView.postDelayed(() -> {
                longVideoView.startPlay();
            }, 500);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        AppLifecycleHelper.onBackground();

        // Stops rather than pauses when the activity is no longer visible, again leaving a
        // completed video untouched.
        if (longVideoView.getCurState() != 7) {
            longVideoView.stopPlay(true);
        }
    }
}
