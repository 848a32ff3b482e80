package com.obbevel.mygold.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.luck.picture.lib.entity.LocalMedia;
import com.obbevel.hbq08.R;

import com.obbevel.mygold.Backend;
import com.obbevel.mygold.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import app.redpacket.dialog.RewardManager;
import backend.BackendServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Jobs 10, 13, 14, 19, 20: the chat list, the notice poller, a room, its messages and its red packets. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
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
    public void aRoomOpensFromTheListAndSendsText() throws Exception {
        phone.tapText("金币福利群");
        assertEquals(ChatRoomActivity.class, phone.top().getClass());
        phone.waitFor(() -> phone.screen().contains("欢迎来到金币福利群"));

        ((EditText) phone.find("text_input")).setText("大家好");
        phone.tap("send");
        phone.waitFor(() -> phone.screen().contains("[name] 用户10001\n  [text] 大家好"));
        assertEquals("", ((EditText) phone.find("text_input")).getText().toString());

        // Recalled, it gives way to a notice without reopening the room.
        phone.act("long:大家好");
        phone.tapText("撤回");
        phone.tapText("确定");
        phone.waitFor(() -> phone.screen().contains("用户10001 撤回了一条消息"));
    }

    @Test
    public void theOwnerRemovesAMemberFromTheMessageMenu() throws Exception {
        // A second user enters 提现交流群, which the signed-in user owns, and posts there.
        String token = call("auth/device", null, "{}").get("token").getAsString();
        call("mychat/rooms/messages?type=room&id=1002", token, null);
        call("mychat/rooms/messages", token, "{\"roomType\":\"room\",\"roomId\":\"1002\",\"type\":\"text\",\"text\":\"新人报到\"}");

        phone.tapText("提现交流群");
        phone.waitFor(() -> phone.screen().contains("新人报到"));
        phone.act("long:新人报到");
        phone.tapText("移出群聊");
        phone.tapText("确定移出");
        phone.waitFor(() -> "已移除".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aVoiceTouchTheSystemCancelsEndsTheRecording() throws Exception {
        phone.tapText("金币福利群");
        phone.waitFor(() -> phone.screen().contains("欢迎来到金币福利群"));
        phone.tap("microphone");
        View voice = phone.find("voice_input");
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tip.isShowing());
        // A parent takes the gesture over: the recording is dropped and its tip closes.
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        assertFalse(tip.isShowing());
    }

    /** Calls the stand-in's API as another device does; without a token, a POST to auth/device signs up. */
    static JsonObject call(String path, String token, String json) throws Exception {
        Request.Builder request = new Request.Builder().url(System.getProperty("api_base_url") + path);
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }
        if (json != null) {
            request.post(RequestBody.create(MediaType.parse("application/json"), json));
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    @Test
    public void aReportIsSentWithTheChosenType() throws Exception {
        phone.tapText("金币福利群");
        phone.waitFor(() -> phone.screen().contains("欢迎来到金币福利群"));
        phone.tap("more");
        phone.tapText("举报");
        phone.tapText("广告骚扰");
        phone.tap("send_report");
        phone.waitFor(() -> "我们已收到你的投诉，感谢你的支持".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void thePermissionNoteShowsInItsRoomAndIsPutOff() throws Exception {
        phone.tapText("提现交流群");
        phone.waitFor(() -> phone.screen().contains("[note_title] 允许安装应用"));
        phone.tap("note_close");
        phone.tapText("稍后");
        phone.waitFor(() -> phone.find("note_box") == null);
    }

    @Test
    public void aRedPacketMessageOpensAndCredits() throws Exception {
        phone.tapText("金币福利群");
        phone.tapText("恭喜发财，大吉大利");
        phone.waitFor(() -> phone.screen().contains("[title] 群主的红包"));
        phone.tap("open_red_packet");
        phone.waitFor(() -> phone.screen().contains("[amount] 0.20元"));
        phone.waitFor(() -> phone.screen().contains("[balance] 30.20元"));

        // The opened packet's own screen, with who took it.
        phone.start(new Intent(phone.top(), RedPacketOpenedActivity.class).putExtra("id", "rp1"));
        phone.waitFor(() -> phone.screen().contains("[reward] 0.20"));
        phone.waitFor(() -> phone.screen().contains("[balance] 30.20元"));
        phone.waitFor(() -> phone.screen().contains("[name] 用户10001\n  [amount] 0.20元"));
        phone.tap("withdraw");
        phone.waitFor(() -> phone.top() instanceof ChatWithdrawActivity);
    }

    @Test
    public void theDragAndShakeStylesOpenTheirPackets() throws Exception {
        phone.tapText("提现交流群");
        phone.tapText("拖一拖，红包到手");
        // Dragged right, the button leaves the target's corner outside, so it snaps back closed.
        phone.act("drag:dragable_btn:40");
        assertTrue(phone.find("dragable_btn") != null && !phone.screen().contains("[reward]"));
        phone.act("drag:dragable_btn:-20");
        phone.waitFor(() -> phone.screen().contains("[title] 拖一拖红包\n  [desc] 拖一拖，红包到手\n  [reward] 0.20"));

        phone.back();
        phone.tapText("摇一摇，红包到手");
        phone.waitFor(() -> phone.find("shake_open") != null);
        phone.act("shake");
        phone.waitFor(() -> phone.screen().contains("[title] 摇一摇红包\n  [desc] 摇一摇，红包到手\n  [reward] 0.20"));
    }

    @Test
    public void aConversationIsDeletedByLongPress() throws Exception {
        phone.waitFor(() -> phone.findText("提现交流群") != null);
        View row = phone.findText("提现交流群");
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        phone.tapText("删除对话");
        phone.waitFor(() -> phone.findText("提现交流群") == null);
        phone.waitFor(() -> phone.screen().contains("金币福利群"));
    }

    @Test
    public void theNoticePollerPostsNotificationsThatOpenTheirAction() throws Exception {
        // A minute on, the time tick runs the started poller past its 30 s throttle.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(60));
        // Red-packet notices share one notification: the seed's last one stays.
        phone.waitFor(() -> phone.notices().contains("提现交流群有红包：摇一摇，红包到手"));

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        phone.waitFor(() -> "withdraw".equals(shadowOf(shadowOf(nm).getNotification(2).contentIntent).getSavedIntent().getStringExtra("action")));
        Notification notice = shadowOf(nm).getNotification(2);
        View shown = notice.contentView.apply(RuntimeEnvironment.getApplication(), null);
        assertEquals("新人红包已到账", ((TextView) shown.findViewById(R.id.title)).getText().toString());

        phone.act("note:" + phone.notifications().indexOf(notice));
        phone.waitFor(() -> phone.top() instanceof ChatWithdrawActivity);
    }

    @Test
    public void aSignInMessageSignsAndAddsADailyReminder() throws Exception {
        phone.tapText("金币福利群");
        phone.tapText("今日签到");
        phone.waitFor(() -> phone.screen().contains("[desc] 签到领取0.10元"));
        phone.tap("button");
        // The room asks for a video first; the video's reward is reported for this room.
        assertEquals("room", RewardManager.getRewardParams().get("roomType"));
        assertEquals("1001", RewardManager.getRewardParams().get("roomId"));
        phone.tapText("明天提醒我");
        phone.waitFor(() -> "已为你添加提醒".equals(ShadowToast.getTextOfLatestToast()));

        ContentValues event = Phone.PhoneCalendar.inserted.get(0);
        assertEquals("签到提醒", event.getAsString(CalendarContract.Events.TITLE));
        assertEquals("FREQ=DAILY", event.getAsString(CalendarContract.Events.RRULE));
        assertEquals(Long.valueOf(3), event.getAsLong(CalendarContract.Events.CALENDAR_ID));
    }

    @Test
    public void anImageOpensInThePreviewWithItsMessagesComments() throws Exception {
        // As the room starts it for an image message.
        ArrayList<LocalMedia> media = new ArrayList<>();
        media.add(LocalMedia.parseLocalMedia("http://127.0.0.1/a.png", 0, 0));
        phone.start(new Intent(phone.top(), ChatImagePreviewActivity.class).putExtra("roomType", "room")
                .putExtra("roomId", "1001").putExtra("msgId", 2).putParcelableArrayListExtra("previewSelectList", media));
        phone.waitFor(() -> phone.screen().contains("[picture_title] 1/1"));
        phone.waitFor(() -> phone.screen().contains("评论 · room:1001 #2"));
    }
}
