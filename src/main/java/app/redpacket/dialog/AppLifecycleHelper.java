package app.redpacket.dialog;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

import java.lang.ref.WeakReference;

/**
 * What the reward dialogs share across screens: which activity last opened a red packet, which
 * dialog styles and popups are up, whether the app is in front; and the short tones of the chat.
 */
public class AppLifecycleHelper {
    private static WeakReference<Activity> redpacketOpenedIn = new WeakReference<>(null);
    private static WeakReference<Activity> showingIn = new WeakReference<>(null);
    private static boolean styleOneShown;
    private static boolean styleTwoShown;
    private static boolean foreground = true;

    public static void markRedpacketOpened(Activity activity) {
        redpacketOpenedIn = new WeakReference<>(activity);
    }

    public static void clearRedpacketOpened() {
        redpacketOpenedIn = new WeakReference<>(null);
    }

    public static void setShowing(Activity activity, boolean showing) {
        showingIn = new WeakReference<>(showing ? activity : null);
    }

    public static void setStyleOneState(Activity activity, boolean shown) {
        styleOneShown = shown;
    }

    public static void setStyleTwoState(Activity activity, boolean shown) {
        styleTwoShown = shown;
    }

    /** Clears the dialog state, as when the chat room is left. */
    public static void reset() {
        clearRedpacketOpened();
        setShowing(null, false);
        styleOneShown = false;
        styleTwoShown = false;
    }

    public static void onForeground() {
        foreground = true;
    }

    public static void onBackground() {
        foreground = false;
    }

    public static void playRedpacketTone(Context context) {
        play(ToneGenerator.TONE_PROP_BEEP2);
    }

    public static void playMessageTone(Context context) {
        play(ToneGenerator.TONE_PROP_BEEP);
    }

    public static void playSentTone(Context context) {
        play(ToneGenerator.TONE_PROP_ACK);
    }

    public static void playClickTone(Context context) {
        play(ToneGenerator.TONE_PROP_PROMPT);
    }

    static void play(int tone) {
        if (!foreground) {
            return;
        }
        try {
            new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 60).startTone(tone, 150);
        } catch (RuntimeException e) {
            // No audio output on this device.
        }
    }
}
