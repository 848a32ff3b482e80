package com.obbevel.mygold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.obbevel.hbq08.R;
import com.obbevel.mygold.chat.ChatRoomActivity;
import com.obbevel.mygold.ui.LongVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** Job 22: the full-screen long video, its stop interstitial and the result it hands back. */
@RunWith(RobolectricTestRunner.class)
public class LongVideoTest {
    private BackendServer server;
    private final Phone phone = new Phone();

    @Before
    public void startBackend() throws Exception {
        server = Backend.start();
        phone.settleMs = 500;
    }

    @After
    public void stopBackend() throws Exception {
        phone.close();
        Backend.stop(server);
    }

    @Test
    public void stoppingShowsTheInterstitialOnceAndBackHandsTheResult() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LongVideoFullscreenActivity.class)
                .putExtra("info", "{\"video\":\"http://127.0.0.1/v.mp4\",\"img\":\"\"}")
                .putExtra("roomType", "room").putExtra("roomId", "1001").putExtra("msgId", 7)
                .putExtra("videoStopAd", "interstitial-unit-1");
        LongVideoFullscreenActivity activity = (LongVideoFullscreenActivity) phone.start(intent);
        LongVideoView video = (LongVideoView) ((FrameLayout) activity.findViewById(R.id.root)).getChildAt(0);

        video.stopPlay(true);
        phone.settle(500);
        phone.waitFor(() -> phone.screen().contains("插屏广告"));
        phone.tapText("关闭");
        video.stopPlay(true);
        phone.settle(500);
        assertFalse(phone.screen().contains("插屏广告"));

        phone.tapText("返回");
        assertEquals(7001, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertTrue(result.getBooleanExtra("isAdShow", false));
        assertEquals("7", result.getStringExtra("msgId"));

        // Played to its end again, the video's stop ad is at its limit: none shows, and none is handed back.
        LongVideoFullscreenActivity again = (LongVideoFullscreenActivity) phone.start(intent);
        LongVideoView againVideo = (LongVideoView) ((FrameLayout) again.findViewById(R.id.root)).getChildAt(0);
        shadowOf((VideoView) againVideo.getChildAt(0)).getOnCompletionListener().onCompletion(null);
        phone.settle(500);
        phone.tapText("返回");
        assertFalse(shadowOf(again).getResultIntent().getBooleanExtra("isAdShow", true));
    }

    @Test
    public void aRoomsVideoPlaysAndGoingBackLeavesTheStopAdToTheRoom() throws Exception {
        phone.signIn();
        phone.tapText("金币福利群");
        // The video message, the room's newest, shows its cover.
        phone.waitFor(() -> phone.find("content_image") != null);
        phone.tap("content_image");
        assertEquals(LongVideoFullscreenActivity.class, phone.top().getClass());
        assertEquals("interstitial-unit-1", ((LongVideoFullscreenActivity) phone.top()).videoStopAd);
        // The start ad shows the first time, so the room adds no stop ad on the way back.
        phone.tapText("关闭");
        phone.tapText("返回");
        assertFalse(phone.screen().contains("插屏广告"));
        // The second time no ad plays, and leaving is no pause: the room gets the result and shows the stop ad.
        phone.tap("content_image");
        phone.tapText("返回");
        assertEquals(ChatRoomActivity.class, phone.top().getClass());
        phone.waitFor(() -> phone.screen().contains("插屏广告"));
    }
}
