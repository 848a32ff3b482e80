package com.obbevel.mygold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Jobs 6, 7, 11, 12, 21, 23: the task, profile and video tabs, sign-in, task rewards and search tasks. */
@RunWith(RobolectricTestRunner.class)
public class TasksTest {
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
    public void aVideoTaskPaysAfterTheRewardVideo() throws Exception {
        phone.tapText("任务");
        phone.waitFor(() -> phone.screen().contains("[title] 观看视频"));
        phone.tapText("观看视频");
        phone.waitFor(() -> phone.screen().contains("[tv_dialog_title] 恭喜获得0.20元"));
        phone.back();
        phone.tapText("群聊");
        phone.tapText("任务");
        phone.waitFor(() -> phone.screen().contains("[count] 已完成\n  [title] 观看视频"));
    }

    @Test
    public void theRewardDialogDoublesAfterItsVideo() throws Exception {
        RewardGotDialogV2.show(phone.top(), "test", 1000, 300000, 1, "tag").show();
        phone.tap("tv_gold_double");
        phone.waitFor(() -> phone.screen().contains("[gold] +2000"));
        phone.tapText("开心收下");

        // A skipped video doubles nothing, and the caller's follow-up still runs.
        boolean[] followedUp = {false};
        RewardGotDialogV2.showWithDismiss(phone.top(), "test", 1000, 300000, 1, "tag", () -> followedUp[0] = true).show();
        // Closed before its two seconds are up.
        phone.settleMs = 0;
        phone.tap("tv_gold_double");
        phone.tapText("关闭");
        phone.waitFor(() -> "跳过广告无法获得奖励".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(followedUp[0]);
        phone.settleMs = 1000;
        // The stand-in credits the doubling (+0.10) besides the video's own reward.
        phone.start(new Intent(phone.top(), com.obbevel.mygold.chat.ChatWithdrawActivity.class));
        phone.waitFor(() -> phone.screen().contains("[amount] +0.10"));
    }

    @Test
    public void aSignPlanIsChosenAndItsDaysShow() throws Exception {
        phone.tapText("任务");
        // The sign row's button, not a task's.
        phone.waitFor(() -> phone.find("state2_button") != null);
        View slot = phone.find("state2_button");
        while (!slot.isClickable()) {
            slot = (View) slot.getParent();
        }
        slot.performClick();
        phone.waitFor(() -> phone.screen().contains("[name] 选择签到计划"));
        phone.tapText("选择");
        phone.waitFor(() -> phone.screen().contains("[tv_dialog_title] 7天签到领1.88元"));
        phone.waitFor(() -> phone.screen().contains("[sign_tip] 已签到0天"));
        // Today's sign is a reward video; the stand-in counts it from the app's ad report.
        phone.tapText("看视频签到");
        phone.waitFor(() -> phone.screen().contains("[sign_tip] 已签到1天"));
    }

    @Test
    public void theTurntableDraws() throws Exception {
        phone.tapText("任务");
        phone.tapText("每日抽奖");
        phone.tap("start");
        phone.waitFor(() -> phone.find("result") != null);
        String result = ((TextView) phone.find("result")).getText().toString();
        assertTrue(result, result.startsWith("恭喜抽中") || result.equals("谢谢参与"));
        phone.waitFor(() -> phone.screen().contains("★"));
    }

    @Test
    public void theNineGridDrawsOnceADay() throws Exception {
        phone.tapText("任务");
        phone.act("九宫格抽奖");
        phone.waitFor(() -> phone.screen().contains("[title] 九宫格\n"));
        phone.tap("start");
        phone.waitFor(() -> phone.find("result") != null);
        String result = ((TextView) phone.find("result")).getText().toString();
        assertTrue(result, result.startsWith("恭喜抽中") || result.equals("谢谢参与"));
        phone.tap("close");

        phone.tapText("九宫格抽奖");
        assertEquals("今天已经抽过了", ShadowToast.getTextOfLatestToast());
        assertNull(phone.find("start"));
    }

    @Test
    public void theProfileAndVideoTabsShowTheUser() throws Exception {
        phone.tapText("我的");
        phone.waitFor(() -> phone.screen().contains("[nickname] 用户10001"));
        phone.tapText("视频");
        phone.waitFor(() -> phone.screen().contains("短视频 1001"));
        phone.waitFor(() -> phone.screen().contains("[balance] 30.00"));
        // Not signed today: the sign box is marked hot.
        phone.waitFor(() -> phone.find("sign_hot") != null);
        // The video tab's sign box opens the sign plans.
        phone.tapText("签到");
        phone.waitFor(() -> phone.screen().contains("[name] 选择签到计划"));
    }
}
