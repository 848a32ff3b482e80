/*
 * Stand-in for the LQR audio library (com.lqr.audio, the app's copy), which no registry serves:
 * recording with Android's MediaRecorder and playing with its MediaPlayer.
 */
package com.lqr.audio;

import android.net.Uri;

public interface IAudioRecordListener {
    void initTipView();

    void setTimeoutTipView(int counter);

    void setRecordingTipView();

    void setAudioShortTipView();

    void setCancelTipView();

    /** The app's copy adds a tip for a recording that is too quiet. */
    void setTooQuietTipView();

    void destroyTipView();

    void onStartRecord();

    void onFinish(Uri audioPath, int duration);

    void onAudioDBChanged(int db);
}
