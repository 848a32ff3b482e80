/*
 * Stand-in for the Umeng analytics SDK (com.umeng), an analytics service, not rebuilt: nothing
 * visible happens.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onProfileSignIn(String uid) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
