package com.obbevel.mygold;

import com.obbevel.mygold.service.AppServer;

import app.util.ImageLoader;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

import backend.BackendServer;
import backend.State;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Test helper: the backend stand-in on a free loopback port, with the app's API client pointed at it.
 */
public final class Backend {
    /** Starts the stand-in and clears what the app keeps in static fields from an earlier test. */
    public static BackendServer start() throws Exception {
        newProcess();
        BackendServer server = new BackendServer(State.load(BackendServer.seedFile()));
        int port = server.start(0);
        System.setProperty("api_base_url", "http://127.0.0.1:" + port + "/");
        return server;
    }

    /** Clears the app's once-per-process statics, as a new process of the app starts without them; storage stays. */
    public static void newProcess() throws Exception {
        AppServer.initCalled = false;
        AppServer.handled = false;
        Field config = AppServer.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(null, null);
        MainActivityV2.configLoaded = false;
        MainActivityV2.uidReady = false;
        SplashActivity.lastShowTime = 0;
        // Activities of earlier tests are never destroyed: a fresh bus drops their subscriptions.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /**
     * Lets the app's requests in flight finish and their answers run, then stops the stand-in, so
     * that no answer of this test reaches the next one.
     */
    public static void stop(BackendServer server) throws Exception {
        Field field = ImageLoader.class.getDeclaredField("retrofit");
        field.setAccessible(true);
        okhttp3.OkHttpClient client = (okhttp3.OkHttpClient) ((retrofit2.Retrofit) field.get(ImageLoader.getInstance())).callFactory();
        idleUntil(() -> client.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /** Runs the main looper until the condition holds (Retrofit answers arrive there), at most 10 s. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
