package com.obbevel.mygold.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.CalendarContract;
import android.widget.EditText;

import com.obbevel.mygold.Backend;
import com.obbevel.mygold.Phone;
import com.obbevel.mygold.service.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Jobs 16-18: the wallet, its money logs and the withdraw screens. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    private BackendServer server;
    private final Phone phone = new Phone();

    @Before
    public void signInAndOpenTheWallet() throws Exception {
        server = Backend.start();
        phone.settleMs = 1000;
        phone.launch();
        phone.tap("default_btn");
        phone.tap("default_btn");
        phone.waitFor(() -> phone.find("coin_get") != null);
        phone.tap("coin_get");
    }

    @After
    public void stopBackend() throws Exception {
        phone.close();
        Backend.stop(server);
    }

    @Test
    public void theWalletShowsBalanceAndLogsAndWithdrawsAFreeAmount() throws Exception {
        assertEquals(ChatWithdrawActivity.class, phone.top().getClass());
        String wallet = phone.screen();
        assertTrue(wallet, wallet.contains("[money] 30.00元") && wallet.contains("[amount] +30.00"));

        phone.tap("withdraw");
        assertEquals(ChatDoWithdrawActivity.class, phone.top().getClass());
        ((EditText) phone.find("input")).setText("10");
        phone.tap("button");
        phone.waitFor(() -> phone.screen().contains("提现成功"));
        phone.waitFor(() -> phone.screen().contains("提现申请已提交"));
        phone.tapText("确定");
        phone.start(new Intent(phone.top(), ChatWithdrawActivity.class));
        phone.waitFor(() -> phone.screen().contains("[money] 20.00元"));
        phone.waitFor(() -> phone.screen().contains("[amount] -10.00"));

        phone.tapText("查看全部明细");
        assertEquals(GoldLogActivity.class, phone.top().getClass());
        phone.waitFor(() -> phone.screen().contains("[amount] -10.00"));
        phone.waitFor(() -> phone.screen().contains("[title] 新人红包"));

        // With 23 entries, the second page starts at the 21st, 第1次.
        for (int i = 1; i <= 21; i++) {
            ChatTest.call("mychat/rewards/double", AppServer.getToken(), "{\"amount\":100,\"scene\":\"第" + i + "次\"}");
        }
        phone.back();
        phone.tapText("查看全部明细");
        phone.waitFor(() -> phone.screen().contains("第21次"));
        assertTrue(phone.act("第1次"));
    }

    @Test
    public void anAmountBelowTheMinimumIsRefused() throws Exception {
        phone.tap("withdraw");
        ((EditText) phone.find("input")).setText("0.1");
        phone.tap("button");
        phone.waitFor(() -> phone.screen().contains("[alertTitle] 提现失败\n  [message] 提现金额需在0.30元到200.00元之间"));
    }

    @Test
    public void anOptionOfTheGridIsWithdrawn() throws Exception {
        // Once the user has withdrawn, the wallet's withdraw opens the option grid.
        phone.tap("withdraw");
        ((EditText) phone.find("input")).setText("1");
        phone.tap("button");
        phone.tapText("确定");
        phone.start(new Intent(phone.top(), ChatWithdrawActivity.class));
        phone.waitFor(() -> phone.screen().contains("[money] 29.00元"));
        phone.tap("withdraw");
        assertEquals(ChatDoWithdrawV2Activity.class, phone.top().getClass());
        phone.tapText("5元");
        phone.settleMs = 0;
        phone.tap("button");
        // Another option chosen while the withdrawal runs leaves the button off.
        phone.tapText("1元");
        assertFalse(phone.find("button").isEnabled());
        phone.waitFor(() -> phone.screen().contains("提现成功"));
    }

    @Test
    public void theLadderWithdrawsAOnceOnlyOptionOnce() throws Exception {
        // A room that uses the ladder sets it for the app's withdraw action.
        phone.top().finish();
        phone.settle(500);
        phone.tapText("提现交流群");
        phone.waitFor(() -> phone.screen().contains("[title] 提现交流群"));
        phone.back();
        phone.tapText("提现");
        assertEquals(ChatDoWithdrawV3Activity.class, phone.top().getClass());
        phone.waitFor(() -> phone.screen().contains("[tv_withdraw_option_desc] 新人专享\n  [button] 提现"));
        phone.tapText("提现");
        phone.waitFor(() -> phone.screen().contains("[alertTitle] 提现成功"));
        phone.waitFor(() -> phone.screen().contains("[tv_withdraw_option_desc] 新人专享\n  [button_disable] 未达成"));
    }

    @Test
    public void theRoomsWithdrawPopupWithdrawsTheChosenOption() throws Exception {
        phone.top().finish();
        phone.settle(500);
        phone.tapText("金币福利群");
        phone.tapText("签到");
        phone.waitFor(() -> phone.screen().contains("[title1] 30.00元"));
        phone.tapText("满1元可提");
        phone.tap("ok");
        // After the progress comes today's bonus video; leaving the popup reloads the room and shows its interstitial.
        phone.tapText("看视频领取");
        phone.waitFor(() -> phone.screen().contains("[balance] 29."));
        phone.waitFor(() -> phone.screen().contains("插屏广告"));
        // With today's bonus taken, the next withdraw offers a reminder; the main screen under the room asks for the calendar and adds it.
        phone.tapText("关闭");
        phone.tapText("签到");
        phone.tapText("新人专享");
        phone.tap("ok");
        phone.tapText("提醒我");
        phone.waitFor(() -> "已为你添加提醒".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("提现提醒", Phone.PhoneCalendar.inserted.get(0).getAsString(CalendarContract.Events.TITLE));
    }
}
