/*
 * Stand-in for the GDT ad SDK's global settings (com.qq.e): an ad service, not rebuilt.
 */
package com.qq.e.comm.managers.setting;

import java.util.HashMap;
import java.util.Map;

public class GlobalSetting {
    private static final Map<String, String> extraUserData = new HashMap<>();
    private static int channel;

    public static void setExtraUserData(Map<String, String> data) {
        extraUserData.putAll(data);
    }

    public static void setChannel(int value) {
        channel = value;
    }
}
