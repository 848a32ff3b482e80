package com.obbevel.mygold;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** Job 5: touches from device 0 (injected, as accessibility gestures are) never reach the views. */
@RunWith(RobolectricTestRunner.class)
public class TouchTest {
    private BackendServer server;
    private final Phone phone = new Phone();

    @Before
    public void startBackend() throws Exception {
        server = Backend.start();
        phone.settleMs = 300;
    }

    @After
    public void stopBackend() throws Exception {
        phone.close();
        Backend.stop(server);
    }

    private static MotionEvent touch(int action, int deviceId) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties()};
        properties[0].toolType = MotionEvent.TOOL_TYPE_FINGER;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords()};
        coords[0].x = 10;
        coords[0].y = 10;
        coords[0].pressure = 1;
        coords[0].size = 1;
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 1, properties, coords, 0, 0, 1, 1, deviceId, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    @Test
    public void injectedTouchesAreDroppedAndRealOnesPass() throws Exception {
        Activity activity = phone.start(new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class));
        List<String> seen = new ArrayList<>();
        // A view over the whole screen that takes every touch that reaches it.
        View catcher = new View(activity);
        catcher.setOnTouchListener((v, e) -> seen.add(e.getActionMasked() + "@" + e.getDeviceId()));
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(catcher,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        phone.settle(300);

        activity.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0));
        activity.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 0));
        activity.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 4));
        activity.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 4));
        assertEquals("[0@4, 1@4]", seen.toString());
    }
}
