package com.obbevel.mygold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.obbevel.hbq08.R;
import com.obbevel.mygold.ui.LongVideoView;

import app.redpacket.dialog.RewardManager;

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
    }

    @Test
    public void aRoomsVideoPlaysAndGoingBackLeavesTheStopAdToTheRoom() throws Exception {
        phone.signIn();
        phone.tapText("金币福利群");
        // The video message, the room's newest, shows its cover.
        phone.waitFor(() -> ((RecyclerView) phone.find("recycler_view")).getChildCount() == 4);
        RecyclerView list = (RecyclerView) phone.find("recycler_view");
        list.getChildAt(3).performClick();
        phone.settle(1000);
        assertEquals(LongVideoFullscreenActivity.class, phone.top().getClass());
        LongVideoFullscreenActivity activity = (LongVideoFullscreenActivity) phone.top();
        assertEquals("interstitial-unit-1", activity.videoStopAd);
        phone.tapText("返回");
        // Leaving is no pause: the stop ad is not used up on the closing player.
        assertEquals(7001, shadowOf(activity).getResultCode());
        assertFalse(RewardManager.isAdShowLimitReached("room", "1001", "4", "1", 1));
    }
}
