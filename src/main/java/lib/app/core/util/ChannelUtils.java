package lib.app.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * The distribution channel of this build (manifest meta-data CHANNEL) and the phone's maker.
 */
public class ChannelUtils {
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.getString("CHANNEL") != null) {
                return info.metaData.getString("CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Falls through to the default.
        }
        return "dev";
    }

    private static boolean maker(String... names) {
        for (String name : names) {
            if (Build.MANUFACTURER.equalsIgnoreCase(name) || Build.BRAND.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isOppo() {
        return maker("oppo");
    }

    public static boolean isVivo() {
        return maker("vivo");
    }

    public static boolean isXiaomi() {
        return maker("xiaomi", "redmi");
    }

    public static boolean isSmartisan() {
        return maker("smartisan");
    }

    public static boolean isSamsung() {
        return maker("samsung");
    }

    public static boolean isHuawei() {
        return maker("huawei", "honor");
    }

    public static boolean isMeizu() {
        return maker("meizu");
    }
}
