package com.obbevel.mygold.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obbevel.mygold.Backend;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AppServerConfigTest {
    private BackendServer server;

    @Before
    public void reset() throws Exception {
        AppServer.initCalled = false;
        AppServer.handled = false;
        Field config = AppServer.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(null, null);
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void configIsFetchedFromTheServerAndCached() throws Exception {
        server = Backend.start();
        AppServer.initConfig();
        Backend.idleUntil(() -> AppServer.handled);

        AppServerBackend.Config config = AppServer.getConfig(RuntimeEnvironment.getApplication());
        assertTrue(config.loginWithDevice);
        assertEquals("mychat", config.tabsV2.get(0).type);
        // The server's uid "0" (no login yet) is stored as empty.
        assertEquals("", config.uid);
        assertNotNull(MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).getString(AppServer.configKey, null));

        // A later process reads the cached copy before any network reply.
        reset();
        assertTrue(AppServer.getConfig(RuntimeEnvironment.getApplication()).loginWithDevice);
    }

    @Test
    public void defaultsWhenTheServerIsDown() throws Exception {
        System.setProperty("api_base_url", "http://127.0.0.1:9/");
        AppServer.initConfig();
        Backend.idleUntil(() -> AppServer.handled);

        AppServerBackend.Config config = AppServer.getConfig(RuntimeEnvironment.getApplication());
        assertFalse(config.loginWithDevice);
        assertEquals("0", config.uid);
        assertEquals("withdraw", config.tabsV2.get(config.tabsV2.size() - 1).type);
    }
}
