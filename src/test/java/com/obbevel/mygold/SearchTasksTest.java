package com.obbevel.mygold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.client.core.util.TimeUtil;

import backend.BackendServer;

/** Job 23: search-word tasks and timed browsing with reward. */
@RunWith(RobolectricTestRunner.class)
public class SearchTasksTest {
    private BackendServer server;
    private final Phone phone = new Phone();

    @Before
    public void signIn() throws Exception {
        server = Backend.start();
        phone.settleMs = 1000;
        phone.signIn();
    }

    @After
    public void stopBackend() throws Exception {
        phone.close();
        Backend.stop(server);
    }

    @Test
    public void aWordOpensItsPageAndPaysAfterTheActiveTime() throws Exception {
        phone.tapText("任务");
        phone.tapText("搜索任务");
        assertEquals(SearchTasksActivity.class, phone.top().getClass());
        phone.waitFor(() -> phone.screen().contains("[progress_text] 0/2"));
        phone.tapText("天气预报");
        SearchTaskWebActivity web = (SearchTaskWebActivity) phone.top();
        phone.waitFor(() -> phone.screen().contains("[note] 浏览满30秒领取奖励"));

        // Loaded 10 s ago, touched just now: not yet the 30 s the word asks for.
        ShadowToast.reset();
        web.taskStartTime = TimeUtil.now() - 10000;
        web.idleDeadline = TimeUtil.now() + 15000;
        phone.settle(1500);
        assertNull(ShadowToast.getLatestToast());

        // 25 s on the page, then 6 s away and a touch on coming back: the time away does not count.
        // The return shows no splash, so the page itself comes back.
        web.taskStartTime = TimeUtil.now() - 25000;
        web.pauseMillis = 0;
        ((Application) web.getApplication()).disableSplashAd();
        phone.leaveAndReturn(6000);
        web.idleDeadline = TimeUtil.now() + 15000;
        phone.settle(1500);
        assertNull(ShadowToast.getLatestToast());

        // 31 s on the page besides the time away.
        web.taskStartTime = TimeUtil.now() - 31000 - web.pauseMillis;
        phone.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("任务完成\n+0.05元", ShadowToast.getTextOfLatestToast());
        assertTrue(web.completed);
    }
}
