/*
 * Stand-in for the LQR audio library (com.lqr.audio, the app's copy), which no registry serves:
 * recording with Android's MediaRecorder and playing with its MediaPlayer.
 */
package com.lqr.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

/**
 * Plays one voice message at a time.
 */
public class AudioPlayManager {
    private static final AudioPlayManager instance = new AudioPlayManager();
    private MediaPlayer player;

    public static AudioPlayManager getInstance() {
        return instance;
    }

    public void startPlay(Context context, Uri uri) {
        stopPlay();
        player = new MediaPlayer();
        try {
            player.setDataSource(context, uri);
            player.setOnPreparedListener(MediaPlayer::start);
            player.setOnCompletionListener(mp -> stopPlay());
            player.prepareAsync();
        } catch (Exception e) {
            stopPlay();
        }
    }

    public void stopPlay() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
