package com.obbevel.mygold;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import backend.BackendServer;
import backend.State;

/**
 * Starts the app as the phone does, under Robolectric, against the backend stand-in on 127.0.0.1:
 * the Application, then the manifest's MAIN/LAUNCHER activity, and each activity it starts in turn.
 * Prints the screen it reaches and writes target/screen.png; -Dtaps=a,b taps those view ids in turn.
 * Run through the README's start command, not as part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private final Deque<ActivityController<? extends Activity>> controllers = new ArrayDeque<>();
    private final Deque<Activity> stack = new ArrayDeque<>();
    private ShadowActivity.PermissionsRequest answered;

    @Test
    public void start() throws Exception {
        BackendServer server = new BackendServer(State.load(BackendServer.seedFile()));
        int port = server.start(Integer.getInteger("backend.port", 8088));
        System.setProperty("api_base_url", "http://127.0.0.1:" + port + "/");
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
            launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
            open(launch);
            settle();
            print("start");
            String taps = System.getProperty("taps", "");
            for (String id : taps.isEmpty() ? new String[0] : taps.split(",")) {
                Activity top = stack.peek();
                int viewId = top.getResources().getIdentifier(id.trim(), "id", top.getPackageName());
                View view = null;
                for (View root : roots()) {
                    if (view == null && viewId != 0) {
                        view = root.findViewById(viewId);
                    }
                }
                if (view == null) {
                    System.out.println("no view with id " + id + " on " + top.getClass().getName());
                    continue;
                }
                view.performClick();
                settle();
                print("tap " + id);
            }
        } finally {
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (!controllers.isEmpty()) {
            controllers.peek().pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        if (!controllers.isEmpty()) {
            controllers.peek().stop();
        }
        controllers.push(controller);
        stack.push(controller.get());
    }

    /** Runs the main looper for a while, starting what the top activity starts and dropping what finishes. */
    private void settle() throws Exception {
        long end = System.currentTimeMillis() + Long.getLong("settle.ms", 3000);
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Activity top = stack.peek();
            Intent next = top == null ? null : shadowOf(top).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                open(next);
                dropFinished(false);
            }
            answerPermissionRequest(top);
            dropFinished(true);
            Thread.sleep(20);
        }
    }

    private void print(String step) throws Exception {
        Activity top = stack.peek();
        System.out.println("== " + step + ": " + (top == null ? "no activity" : top.getClass().getName()));
        if (top == null) {
            return;
        }
        for (View window : roots()) {
            dump(window);
        }
        View root = top.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Destroys finished activities, as the system does, and resumes the one left on top. */
    private void dropFinished(boolean resumeTop) {
        boolean topFinished = !stack.isEmpty() && stack.peek().isFinishing();
        for (java.util.Iterator<ActivityController<? extends Activity>> it = controllers.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> controller = it.next();
            if (controller.get().isFinishing()) {
                it.remove();
                stack.remove(controller.get());
                controller.pause().stop().destroy();
            }
        }
        if (resumeTop && topFinished && !controllers.isEmpty()) {
            controllers.peek().restart().start().resume();
        }
    }

    /** Answers a runtime permission request as the user does: allow, unless -Dpermissions=deny. */
    private void answerPermissionRequest(Activity top) {
        ShadowActivity.PermissionsRequest request = top == null ? null : shadowOf(top).getLastRequestedPermission();
        if (request == null || request == answered) {
            return;
        }
        answered = request;
        boolean allow = !"deny".equals(System.getProperty("permissions"));
        int[] results = new int[request.requestedPermissions.length];
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        } else {
            java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** The showing dialogs, topmost first, then the top activity's window. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && !roots.contains(dialogs.get(i).getWindow().getDecorView())) {
                roots.add(dialogs.get(i).getWindow().getDecorView());
            }
        }
        if (!stack.isEmpty()) {
            roots.add(stack.peek().getWindow().getDecorView());
        }
        return roots;
    }

    private void dump(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "-";
            System.out.println("  [" + id + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
