package com.obbevel.mygold;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import backend.BackendServer;
import backend.State;

/**
 * Starts the app as the phone does, under Robolectric, against the backend stand-in on 127.0.0.1:
 * the Application, then the manifest's MAIN/LAUNCHER activity, and each activity it starts in turn.
 * Prints the screen it reaches (with the latest toast and the notifications) and writes target/screen.png;
 * -Dtaps=a,b does those steps in turn (see {@link Phone#act}).
 * Run through the README's start command, not as part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private final Phone phone = new Phone();

    @Test
    public void start() throws Exception {
        BackendServer server = new BackendServer(State.load(BackendServer.seedFile()));
        int port = server.start(Integer.getInteger("backend.port", 8088));
        System.setProperty("api_base_url", "http://127.0.0.1:" + port + "/");
        try {
            phone.launch();
            print("start");
            String taps = System.getProperty("taps", "");
            for (String step : taps.isEmpty() ? new String[0] : taps.split(",")) {
                if (!phone.act(step.trim())) {
                    System.out.println("nothing to do for " + step + " on " + (phone.top() == null ? "no activity" : phone.top().getClass().getName()));
                    continue;
                }
                print(step);
            }
        } finally {
            server.stop();
        }
    }

    private void print(String step) throws Exception {
        Activity top = phone.top();
        System.out.println("== " + step + ": " + (top == null ? "no activity" : top.getClass().getName()));
        if (top == null) {
            return;
        }
        System.out.print(phone.screen());
        System.out.print(phone.notices());
        View root = top.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
