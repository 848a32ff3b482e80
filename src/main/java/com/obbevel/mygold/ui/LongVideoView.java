package com.obbevel.mygold.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.obbevel.mygold.chat.service.ChatsServiceBackend;
import com.obbevel.mygold.service.FeedVideoItem;

import app.ads.FeedAdLoader;

/**
 * A full-screen player for a chat room's long video, with a back button. It tells its listener when
 * the video starts, pauses, stops and completes.
 */
public class LongVideoView extends FrameLayout {
    public interface VideoListener {
        void onVideoStarted(LongVideoView view);

        void onVideoCompleted(LongVideoView view);

        FeedAdLoader.CachedFeedAd getCachedFeedAd();

        void onVideoStopped(LongVideoView view);

        void onVideoPaused(LongVideoView view);
    }

    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 5;
    public static final int STATE_COMPLETED = 7;

    private final VideoView player;
    private VideoListener listener;
    private Runnable goBack;
    private int state = STATE_IDLE;
    private boolean started;

    public LongVideoView(Context context, String roomType, String roomId, String msgId, ChatsServiceBackend.GetInfoRes roomInfo) {
        super(context);
        setBackgroundColor(Color.BLACK);
        player = new VideoView(context);
        addView(player, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        TextView back = new TextView(context);
        back.setText("返回");
        back.setTextColor(Color.WHITE);
        back.setPadding(32, 32, 32, 32);
        back.setOnClickListener(v -> {
            if (goBack != null) {
                goBack.run();
            }
        });
        addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        player.setOnCompletionListener(mp -> {
            state = STATE_COMPLETED;
            if (listener != null) {
                listener.onVideoCompleted(this);
            }
        });
    }

    public void setVideoListener(VideoListener listener) {
        this.listener = listener;
    }

    public void setGoBackCallback(Runnable goBack) {
        this.goBack = goBack;
    }

    /** Prepares the video and seeks to pos (ms); playing starts with startPlay. */
    public void bindVideo(FeedVideoItem item, int pos) {
        player.setVideoURI(Uri.parse(item.video == null ? "" : item.video));
        player.seekTo(pos);
    }

    public boolean isVideoStarted() {
        return started;
    }

    public int getVideoPosition() {
        return player.getCurrentPosition();
    }

    public int getCurState() {
        return state;
    }

    public void startPlay() {
        player.start();
        state = STATE_PLAYING;
        if (!started) {
            started = true;
            if (listener != null) {
                listener.onVideoStarted(this);
            }
        }
    }

    /** Pauses; notify tells the listener, unless the player is being left. */
    public void pausePlay(boolean notify) {
        player.pause();
        state = STATE_PAUSED;
        if (notify && listener != null && !((Activity) getContext()).isFinishing()) {
            listener.onVideoPaused(this);
        }
    }

    /** Stops; notify tells the listener. */
    public void stopPlay(boolean notify) {
        player.stopPlayback();
        state = STATE_IDLE;
        if (notify && listener != null) {
            listener.onVideoStopped(this);
        }
    }

    public void release() {
        player.stopPlayback();
        listener = null;
    }
}
