/*
 * Stand-in for the Pangle ad SDK's entry point: an ad service, not rebuilt. init succeeds when it is
 * given an app id and fails otherwise, through the callback it was given.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static boolean inited;

    public interface InitCallback {
        void success();

        void fail(int code, String message);
    }

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        inited = config.appId != null && !config.appId.isEmpty();
        if (inited) {
            callback.success();
        } else {
            callback.fail(4000, "no app id");
        }
    }
}
