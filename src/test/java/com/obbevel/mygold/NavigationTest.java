package com.obbevel.mygold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.obbevel.mygold.chat.ChatRoomActivity;
import com.obbevel.mygold.chat.ChatWithdrawActivity;
import com.obbevel.mygold.chat.CreateRoomActivity;
import com.obbevel.mygold.chat.RoomMembersActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.event.NavigateEvent;
import app.lib.main.event.ChatNotifyEvent;
import backend.BackendServer;

/** Job 4: the navigation router takes each action to its screen, behind the login gate. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    private BackendServer server;
    private final Phone phone = new Phone();

    @Before
    public void startToTheMainScreen() throws Exception {
        server = Backend.start();
        phone.settleMs = 1000;
    }

    @After
    public void stopBackend() throws Exception {
        phone.close();
        Backend.stop(server);
    }

    private void go(NavigateEvent event) throws Exception {
        EventBus.getDefault().post(event);
        phone.settle(1000);
    }

    @Test
    public void eachActionReachesItsScreen() throws Exception {
        phone.signIn();
        MainActivityV2 main = (MainActivityV2) phone.top();

        go(new NavigateEvent("chat", "room", "1002"));
        assertEquals(ChatRoomActivity.class, phone.top().getClass());
        phone.waitFor(() -> phone.screen().contains("[title] 提现交流群"));
        phone.top().finish();
        phone.settle(300);

        String[] actions = {"edit_profile", "walk", "create_room"};
        Class<?>[] screens = {EditProfileActivity.class, WalkActivity.class, CreateRoomActivity.class};
        for (int i = 0; i < actions.length; i++) {
            go(new NavigateEvent(actions[i]));
            assertEquals(actions[i], screens[i], phone.top().getClass());
            phone.top().finish();
            phone.settle(300);
        }
        go(new NavigateEvent("members", "room", "1001"));
        assertEquals(RoomMembersActivity.class, phone.top().getClass());
        phone.top().finish();
        phone.settle(300);
        assertSame(main, phone.top());
    }

    @Test
    public void comingBackToTheMainScreenShowsTheSplash() throws Exception {
        phone.signIn();
        android.app.Activity main = phone.top();
        phone.leaveAndReturn(0);
        Intent splash = shadowOf(main).peekNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(splash.getBooleanExtra("from_main", false));
    }

    @Test
    public void gatedActionsWaitForLogin() throws Exception {
        // Storage denied: no device login, so the user stays logged out.
        phone.allowPermissions = false;
        phone.launch();
        phone.tap("default_btn");
        phone.tap("default_btn");
        MainActivityV2 main = (MainActivityV2) phone.top();

        go(new NavigateEvent("withdraw"));
        go(new NavigateEvent("create_room"));
        assertSame(main, phone.top());
        // The gate asks for a WeChat login, and this phone has no WeChat.
        assertEquals("无法打开微信，请先安装微信", ShadowToast.getTextOfLatestToast());

        // The video tab offers a logged-out user the new-user guide packet.
        phone.tapText("视频");
        phone.waitFor(() -> phone.screen().contains("新人红包"));
    }

    @Test
    public void aUserWhoHasWithdrawnGivesTheirIdCardOnTheNextStart() throws Exception {
        phone.signIn();
        go(new NavigateEvent("withdraw"));
        phone.tap("withdraw");
        ((EditText) phone.find("input")).setText("1");
        phone.tap("button");
        phone.tapText("确定");

        // The app starts again: a new process, with its storage kept.
        phone.close();
        Backend.newProcess();
        phone.launch();
        phone.waitFor(() -> phone.find("idcard") != null);
        phone.tap("submit");
        assertEquals("请输入正确的姓名和身份证号", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        ((EditText) phone.find("name")).setText("张三");
        ((EditText) phone.find("idcard")).setText("12345");
        phone.tap("submit");
        assertEquals("请输入正确的姓名和身份证号", ShadowToast.getTextOfLatestToast());
        ((EditText) phone.find("idcard")).setText("11010519491231002X");
        phone.tap("submit");
        phone.waitFor(() -> phone.find("idcard") == null);
    }

    @Test
    public void aNoticeBannerShowsAfterItsDelayAndOpensItsAction() throws Exception {
        phone.signIn();

        ChatNotifyEvent notice = new ChatNotifyEvent();
        notice.type = 3;
        notice.title = "提现到账";
        notice.content = "0.30元已到账";
        notice.delay = 2;
        notice.action = "withdraw";
        EventBus.getDefault().postSticky(notice);
        phone.settle(300);
        assertNull("shown before its delay", phone.findText("0.30元已到账"));
        phone.waitFor(() -> phone.findText("0.30元已到账") != null);
        phone.tapText("0.30元已到账");
        assertEquals(ChatWithdrawActivity.class, phone.top().getClass());
    }
}
