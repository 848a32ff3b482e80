package app.lib.main.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Short sounds of the main screen's notices.
 */
public class SoundPlayer {
    public static void playCoin(Context context) {
        play(ToneGenerator.TONE_PROP_ACK);
    }

    public static void playRedPacket(Context context) {
        play(ToneGenerator.TONE_PROP_BEEP2);
    }

    public static void playNotice(Context context) {
        play(ToneGenerator.TONE_PROP_BEEP);
    }

    private static void play(int tone) {
        try {
            new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 60).startTone(tone, 150);
        } catch (RuntimeException e) {
            // No audio output on this device.
        }
    }
}
