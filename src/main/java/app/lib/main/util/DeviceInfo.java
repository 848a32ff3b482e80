package app.lib.main.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.tencent.mmkv.MMKV;

import lib.app.core.util.ChannelUtils;

/**
 * Identifiers of this device that the app sends with its requests.
 */
public class DeviceInfo {
    private static String userAgent = "";
    private static String channel;

    /** Called once the main screen is up: reads the channel once for the process. */
    public static void init(Context context) {
        channel = ChannelUtils.getChannel(context);
    }

    public static void setUserAgent(String agent) {
        userAgent = agent == null ? "" : agent;
    }

    public static String getChannel(Context context) {
        return channel != null ? channel : ChannelUtils.getChannel(context);
    }

    /** Non-zero shows the hot-list button; the server may set it through the store. */
    public static int getHotlistFlag(Context context) {
        return MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).getInt("hotlist_flag", 0);
    }

    public static String getOaid(Context context) {
        return MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).getString("oaid", "");
    }

    public static void setOaid(Context context, String oaid) {
        MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).putString("oaid", oaid == null ? "" : oaid);
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * Empty where the system withholds the IMEI (no permission, or Android 10 and later).
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }
}
