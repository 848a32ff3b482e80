package app.util;

import android.content.Context;

import com.tencent.mmkv.MMKV;

/**
 * While the privacy dialog is up (privacy_showed is 1) the config keeps its data-using features
 * off; AppServer.getConfig reads the flag.
 */
public class PrivacyHelper {
    public static void prepare(String scene, Context context) {
        MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).putInt("privacy_showed", 1);
    }

    public static void onDialogDismiss() {
        MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).putInt("privacy_showed", 0);
    }
}
