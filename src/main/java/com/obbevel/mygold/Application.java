package com.obbevel.mygold;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.obbevel.mygold.service.AppServer;
import app.ads.AdSdkInitializer;
import com.tencent.mmkv.MMKV;

import org.greenrobot.eventbus.EventBus;

import app.lib.main.ShowSplashEvent;

/**
 * The app process: keeps the one instance, starts the SDKs once the user has agreed, counts live
 * activities, and asks for the return-to-app splash when the app comes back to the foreground.
 */
public class Application extends android.app.Application implements android.app.Application.ActivityLifecycleCallbacks {
    private static Application instance;

    public boolean yuwanInited;
    public boolean ttliveInited;

    private boolean sdksInited;
    private boolean splashAdDisabled;
    private int startedActivities;
    private int aliveActivities;
    /** The activity created last and not yet started: starting it is no return from the background. */
    private Activity createdActivity;

    public static Application get() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        MMKV.initialize(this);
        AppServer.setApp(this);
        registerActivityLifecycleCallbacks(this);
    }

    /**
     * Callers run this after consent, after the config arrives and after login, so only the first
     * call does the work.
     */
    public void initSDKs() {
        if (sdksInited) {
            return;
        }
        sdksInited = true;
        AdSdkInitializer.ensureInit(this);
    }

    /**
     * The next return to the foreground (for example, back from WeChat's auth page) shows no splash.
     */
    public void disableSplashAd() {
        splashAdDisabled = true;
    }

    public static boolean hasAliveActivity() {
        return instance.aliveActivities > 0;
    }

    /**
     * A clicked reward ad may download an app: ask for the install-packages permission when it is
     * missing.
     */
    public static void requireInstallPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && !instance.getPackageManager().canRequestPackageInstalls()) {
            doRequireInstallPermission();
        }
    }

    /**
     * Opens the system page where the user allows this app to install packages.
     */
    public static void doRequireInstallPermission() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + instance.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        instance.startActivity(intent);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        aliveActivities++;
        createdActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        boolean returning = activity != createdActivity;
        createdActivity = null;
        if (startedActivities++ == 0 && returning) {
            if (splashAdDisabled) {
                splashAdDisabled = false;
            } else {
                EventBus.getDefault().postSticky(new ShowSplashEvent());
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        aliveActivities--;
    }
}
