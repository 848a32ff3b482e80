package com.obbevel.mygold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obbevel.mygold.service.AppServer;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** Jobs 1-3: privacy consent, permissions, config, device login and the main screen's tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    private BackendServer server;
    private final Phone phone = new Phone();

    @Before
    public void startBackend() throws Exception {
        server = Backend.start();
        phone.settleMs = 1500;
    }

    @After
    public void stopBackend() throws Exception {
        phone.close();
        Backend.stop(server);
    }

    @Test
    public void agreeAndAllowLeadToTheMainScreenWithDeviceLogin() throws Exception {
        phone.launch();
        phone.waitFor(() -> phone.screen().contains("隐私政策"));
        phone.tap("default_btn");
        phone.waitFor(() -> phone.screen().contains("[permission_phone]"));
        phone.tap("default_btn");

        assertEquals(MainActivityV2.class, phone.top().getClass());
        phone.waitFor(() -> phone.screen().contains("新用户奖励已到账"));
        assertTrue(AppServer.hasBaseLogged());
        String screen = phone.screen();
        assertEquals("10001", AppServer.getUid());
        // The server's tabsV2 make the bottom bar.
        assertTrue(screen, screen.contains("群聊") && screen.contains("任务") && screen.contains("视频") && screen.contains("我的"));
    }

    @Test
    public void declineTwiceLeavesWithoutConsent() throws Exception {
        phone.launch();
        phone.tap("close_btn");
        assertTrue(phone.find("page_2") != null);
        phone.tap("return_to_page1");
        assertTrue(phone.find("page_1") != null);
        phone.tap("close_btn");
        phone.tap("close_btn2");

        assertEquals(null, phone.top());
        assertEquals(0, MMKV.defaultMMKV(2, null).decodeInt("privacyAgreed", 0));
        assertFalse(AppServer.initCalled);
    }

    @Test
    public void deniedPermissionsStillReachTheMainScreen() throws Exception {
        phone.allowPermissions = false;
        phone.launch();
        phone.tap("default_btn");
        phone.tap("default_btn");
        assertEquals(MainActivityV2.class, phone.top().getClass());
    }

    @Test
    public void anInterruptedPermissionRequestStillReachesTheMainScreen() throws Exception {
        phone.interruptPermissions = true;
        phone.launch();
        phone.tap("default_btn");
        phone.tap("default_btn");
        assertEquals(MainActivityV2.class, phone.top().getClass());
    }

    @Test
    public void tabsSwitchFragments() throws Exception {
        phone.launch();
        phone.tap("default_btn");
        phone.tap("default_btn");
        phone.tap("close");
        MainActivityV2 main = (MainActivityV2) phone.top();

        phone.tapText("我的");
        assertEquals("MyProfileFragment", main.getSelectedFragment().getClass().getSimpleName());
        phone.tapText("任务");
        assertEquals("HomeFragment", main.getSelectedFragment().getClass().getSimpleName());
    }
}
