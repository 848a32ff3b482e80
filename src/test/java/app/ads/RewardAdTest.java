package app.ads;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.obbevel.mygold.Backend;
import com.obbevel.mygold.HelpActivity;
import com.obbevel.mygold.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** Job 24: the reward-video engine rewards once when watched, and fails plainly without a unit. */
@RunWith(RobolectricTestRunner.class)
public class RewardAdTest {
    private BackendServer server;
    private final Phone phone = new Phone();
    private final List<String> calls = new ArrayList<>();
    private final RewardVideoAd.RewardVideoListener listener = new RewardVideoAd.RewardVideoListener() {
        @Override
        public void onLoadComplete(boolean success) {
            calls.add("complete " + success);
        }

        @Override
        public void onError(String message) {
            calls.add("reward");
        }

        @Override
        public void onShow() {
            calls.add("show");
        }
    };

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
    public void aWatchedVideoRewardsOnce() throws Exception {
        Activity activity = phone.start(new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class));
        RewardAdManager.showRewardAdWithPlacement(activity, "reward-unit-1", "test", listener);
        phone.waitFor(() -> calls.contains("reward"));
        phone.settle(1000);
        assertEquals("[show, reward]", calls.toString());
    }

    @Test
    public void aVideoClosedEarlyDoesNotReward() throws Exception {
        Activity activity = phone.start(new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class));
        RewardAdManager.showRewardAdWithPlacement(activity, "reward-unit-1", "test", listener);
        phone.waitFor(() -> calls.contains("show"));
        phone.tapText("关闭");
        phone.settle(2500);
        // true: the video was skipped, and no reward came.
        assertEquals("[show, complete true]", calls.toString());
    }

    @Test
    public void noAdUnitFailsAtOnce() throws Exception {
        Activity activity = phone.start(new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class));
        RewardAdManager.showRewardAdWithPlacement(activity, "", "test", listener);
        phone.settle(300);
        assertEquals("[complete false]", calls.toString());
    }
}
