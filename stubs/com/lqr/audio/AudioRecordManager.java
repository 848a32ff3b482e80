/*
 * Stand-in for the LQR audio library (com.lqr.audio, the app's copy), which no registry serves:
 * recording with Android's MediaRecorder and playing with its MediaPlayer.
 */
package com.lqr.audio;

import android.content.Context;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;

/**
 * Records one voice message at a time: start, then move between "recording" and "will cancel",
 * then stop. A recording shorter than a second is dropped with the short tip; the last ten seconds
 * before the maximum count down, and the maximum stops the recording.
 */
public class AudioRecordManager {
    private static AudioRecordManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int maxSeconds = 60;
    private String savePath;
    private IAudioRecordListener listener;
    private MediaRecorder recorder;
    private File file;
    private long startTime;
    private boolean cancelling;

    private AudioRecordManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AudioRecordManager getInstance(Context context) {
        if (instance == null) {
            instance = new AudioRecordManager(context);
        }
        return instance;
    }

    public void setMaxVoiceDuration(int seconds) {
        maxSeconds = seconds;
    }

    public void setAudioSavePath(String path) {
        savePath = path;
    }

    public void setAudioRecordListener(IAudioRecordListener listener) {
        this.listener = listener;
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (recorder == null) {
                return;
            }
            int elapsed = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
            int left = maxSeconds - elapsed;
            if (left <= 0) {
                stopRecord();
                return;
            }
            if (left <= 10 && !cancelling) {
                listener.setTimeoutTipView(left);
            }
            listener.onAudioDBChanged(recorder.getMaxAmplitude() / 600);
            handler.postDelayed(this, 150);
        }
    };

    public void startRecord() {
        if (recorder != null || listener == null) {
            return;
        }
        File dir = savePath == null ? context.getCacheDir() : new File(savePath);
        dir.mkdirs();
        file = new File(dir, System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            recorder.release();
            recorder = null;
            return;
        }
        cancelling = false;
        startTime = SystemClock.elapsedRealtime();
        listener.initTipView();
        listener.setRecordingTipView();
        listener.onStartRecord();
        handler.post(tick);
    }

    public void willCancelRecord() {
        if (recorder != null && !cancelling) {
            cancelling = true;
            listener.setCancelTipView();
        }
    }

    public void continueRecord() {
        if (recorder != null && cancelling) {
            cancelling = false;
            listener.setRecordingTipView();
        }
    }

    public void stopRecord() {
        if (recorder == null) {
            return;
        }
        handler.removeCallbacks(tick);
        int seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // Stopped before any audio was written.
        }
        recorder.release();
        recorder = null;
        if (cancelling) {
            file.delete();
        } else if (seconds < 1) {
            file.delete();
            listener.setAudioShortTipView();
        } else {
            listener.onFinish(Uri.fromFile(file), seconds);
        }
    }

    public void destroyRecord() {
        stopRecord();
        if (listener != null) {
            listener.destroyTipView();
        }
    }
}
