package com.obbevel.mygold;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Test helper: the phone the app runs on. Launches the manifest's MAIN/LAUNCHER activity or a given one,
 * starts each activity and service the app starts, finishes what finishes and hands back its result,
 * sends the minute's time tick, answers each activity's permission prompts (allow, unless -Dpermissions=deny
 * or {@link #allowPermissions} is false), and taps, types and presses back as a user does.
 */
public final class Phone {
    private final Deque<ActivityController<? extends Activity>> controllers = new ArrayDeque<>();
    private final Deque<Activity> stack = new ArrayDeque<>();
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private int startId;
    private long minute;
    private final List<ShadowActivity.PermissionsRequest> answered = new ArrayList<>();
    private final Map<Activity, Runnable> results = new java.util.HashMap<>();
    public long settleMs = Long.getLong("settle.ms", 3000);
    public boolean allowPermissions = !"deny".equals(System.getProperty("permissions"));
    /** Answers permission prompts as an interrupted request does: with no results. */
    public boolean interruptPermissions;

    /** Launches the app from the home screen, on a phone with a calendar and an accelerometer. */
    public Activity launch() throws Exception {
        Robolectric.setupContentProvider(PhoneCalendar.class, CalendarContract.AUTHORITY);
        if (sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
            shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        return start(launch);
    }

    /** Starts the app as a new user does: agrees, allows, waits for the device login's reward, closes it and reloads the chat list. */
    public void signIn() throws Exception {
        launch();
        tap("default_btn");
        tap("default_btn");
        waitFor(() -> find("coin_get") != null);
        tap("close");
        // The list's first load may still be the one sent before login, which drops the login's
        // reload; coming back to the tab loads it again, as a user does.
        tapText("任务");
        tapText("群聊");
    }

    public Activity start(Intent intent) throws Exception {
        open(intent);
        settle(settleMs);
        return top();
    }

    /** Finishes and destroys every activity, as the end of the process does. */
    public void close() {
        for (Activity activity : stack) {
            activity.finish();
        }
        dropFinished(false);
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
        services.clear();
    }

    /**
     * Does one user step: a view id name taps that view, "name=text" types into it, "back" presses back,
     * "long:text" long-presses the view with that text, "note:N" taps notification N, "drag:id:dx" drags
     * that view dx px sideways, "shake" shakes the phone, anything else taps the view with that text.
     * False when there is nothing to act on.
     */
    public boolean act(String step) throws Exception {
        if (top() == null) {
            return false;
        }
        if (step.equals("back")) {
            back();
        } else if (step.startsWith("long:")) {
            View target = findText(step.substring(5));
            while (target != null && !target.isLongClickable() && target.getParent() instanceof View) {
                target = (View) target.getParent();
            }
            if (target == null) {
                return false;
            }
            target.performLongClick();
            settle(settleMs);
        } else if (step.startsWith("note:")) {
            List<Notification> posted = notifications();
            int n = Integer.parseInt(step.substring(5));
            if (n >= posted.size()) {
                return false;
            }
            start(shadowOf(posted.get(n).contentIntent).getSavedIntent());
        } else if (step.startsWith("drag:")) {
            View view = find(step.split(":")[1]);
            if (view == null) {
                return false;
            }
            drag(view, Integer.parseInt(step.split(":")[2]));
        } else if (step.equals("shake")) {
            float[] strong = {30, 30, 30};
            Sensor accelerometer = sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, strong).build());
            settle(settleMs);
        } else if (step.contains("=")) {
            View field = find(step.substring(0, step.indexOf('=')));
            if (!(field instanceof EditText)) {
                return false;
            }
            ((EditText) field).setText(step.substring(step.indexOf('=') + 1));
            settle(settleMs);
        } else if (find(step) != null) {
            tap(step);
        } else {
            // Swipes the lists on until the text shows.
            for (int i = 0; i < 10 && findText(step) == null && scrollOn(); i++) {
                settle(300);
            }
            if (findText(step) == null) {
                return false;
            }
            tapText(step);
        }
        return true;
    }

    private static SensorManager sensors() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    /** A finger goes down on the view's middle, moves dx px sideways in five steps and lifts, through its window. */
    private void drag(View view, int dx) throws Exception {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 0; i < 5; i++) {
            x += dx / 5f;
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + i, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + 5, MotionEvent.ACTION_UP, x, y, 0));
        settle(settleMs);
    }

    /** Scrolls each shown scrollable view half a screen on, as a swipe does; false when none moved. */
    private boolean scrollOn() {
        boolean moved = false;
        for (View root : roots()) {
            moved |= scrollOn(root);
        }
        return moved;
    }

    private boolean scrollOn(View view) {
        if (!view.isShown()) {
            return false;
        }
        if (view.canScrollVertically(1)) {
            if (view instanceof AbsListView) {
                ((AbsListView) view).scrollListBy(view.getHeight() / 2);
            } else {
                view.scrollBy(0, view.getHeight() / 2);
            }
            return true;
        }
        boolean moved = false;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                moved |= scrollOn(((ViewGroup) view).getChildAt(i));
            }
        }
        return moved;
    }

    /** The back key, pressed and released: the top activity's topmost dialog takes it, else the top activity. */
    public void back() throws Exception {
        List<Dialog> dialogs = dialogs();
        Dialog dialog = dialogs.isEmpty() ? null : dialogs.get(0);
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
            if (dialog != null && dialog.isShowing()) {
                dialog.dispatchKeyEvent(key);
            } else {
                top().dispatchKeyEvent(key);
            }
        }
        settle(settleMs);
    }

    /** The posted notifications, in the order they were posted. */
    public List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    /** What the phone shows outside the app's windows: the latest toast and each posted notification's texts. */
    public String notices() {
        StringBuilder out = new StringBuilder();
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null) {
            // A toast with its own view shows that view's texts.
            out.append("  (toast) ").append(toast.getView() == null ? ShadowToast.getTextOfLatestToast() : "").append('\n');
            if (toast.getView() != null) {
                dump(toast.getView(), out);
            }
        }
        List<Notification> posted = notifications();
        for (int i = 0; i < posted.size(); i++) {
            Notification notification = posted.get(i);
            out.append("  (note:").append(i).append(")\n");
            CharSequence title = notification.extras.getCharSequence(Notification.EXTRA_TITLE);
            CharSequence text = notification.extras.getCharSequence(Notification.EXTRA_TEXT);
            if (title != null || text != null) {
                out.append("  ").append(title == null ? "" : title).append(' ').append(text == null ? "" : text).append('\n');
            }
            if (notification.contentView != null) {
                dump(notification.contentView.apply(RuntimeEnvironment.getApplication(), null), out);
            }
        }
        return out.toString();
    }

    public Activity top() {
        return stack.peek();
    }

    /** Taps the view with this id name (or the clickable view holding it) on the topmost dialog or the top activity; false when there is none. */
    public boolean tap(String id) throws Exception {
        View view = find(id);
        if (view == null) {
            return false;
        }
        press(view);
        return true;
    }

    /** Waits for a shown view with this text, then taps it (or the clickable view holding it). */
    public void tapText(String text) throws Exception {
        waitFor(() -> findText(text) != null);
        press(findText(text));
    }

    /** A finger on this view: the nearest clickable view holding it, or the list item it is in, takes the tap. */
    private void press(View target) throws Exception {
        while (!target.isClickable() && target.getParent() instanceof View) {
            if (target.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) target.getParent();
                int position = list.getPositionForView(target);
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
                settle(settleMs);
                return;
            }
            target = (View) target.getParent();
        }
        target.performClick();
        settle(settleMs);
    }

    /** The first shown view whose whole text is this one, else the first that contains it. */
    public View findText(String text) {
        View containing = null;
        for (View root : roots()) {
            ArrayList<View> found = new ArrayList<>();
            root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            for (View view : found) {
                if (view.isShown() && view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
                    return view;
                }
                if (view.isShown() && containing == null) {
                    containing = view;
                }
            }
        }
        return containing;
    }

    /** The first shown view with this id name, on the topmost dialog first, then the top activity. */
    public View find(String id) {
        Activity top = top();
        int viewId = top.getResources().getIdentifier(id, "id", top.getPackageName());
        for (View root : roots()) {
            View view = viewId == 0 ? null : findShown(root, viewId);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** The first shown view with this id, passing over hidden ones. */
    private static View findShown(View view, int id) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findShown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible texts of the dialogs and the top activity, one per line, as "[id] text". */
    public String screen() {
        StringBuilder out = new StringBuilder();
        for (View root : roots()) {
            dump(root, out);
        }
        return out.toString();
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // A singleTask activity already running gets the intent through onNewIntent, with what is above it finished.
        if (RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode
                == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK) {
            for (ActivityController<? extends Activity> running : controllers) {
                if (running.get().getClass() == cls) {
                    while (controllers.peek() != running) {
                        controllers.peek().get().finish();
                        dropFinished(false);
                    }
                    running.newIntent(intent).restart().resume();
                    return;
                }
            }
        }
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
    /** Settles in steps until the condition holds, at most 10 s. */
    public void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out on " + (top() == null ? "no activity" : top().getClass().getName()) + "\n" + screen());
            }
            settle(100);
        }
    }

    public void settle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Activity top = stack.peek();
            // Prompts first, whichever started activity asks: the system shows them before the next activity comes up.
            for (Activity activity : new ArrayList<>(stack)) {
                answerPermissionRequest(activity);
            }
            ShadowActivity.IntentForResult next = top == null ? null : shadowOf(top).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null) {
                open(next.intent);
                if (next.requestCode >= 0 && top() != top) {
                    // Started for a result: the starter gets it when the started activity finishes.
                    Activity started = top();
                    results.put(started, () -> shadowOf(top).receiveResult(next.intent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent()));
                }
                dropFinished(false);
            }
            dropFinished(true);
            startServices();
            tick();
            Thread.sleep(20);
        }
    }

    /** Starts each service the app starts, as the system does; a running one gets the new start command. */
    @SuppressWarnings("unchecked")
    private void startServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent() == null) {
                continue;
            }
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                services.put(name, service);
            }
            service.withIntent(intent).startCommand(0, ++startId);
        }
    }

    /** The system's time tick, sent as each minute of the phone's clock begins. */
    private void tick() {
        long now = SystemClock.elapsedRealtime() / 60000;
        if (now != minute) {
            minute = now;
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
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
                Runnable result = results.remove(controller.get());
                if (result != null) {
                    result.run();
                }
            }
        }
        if (resumeTop && topFinished && !controllers.isEmpty()) {
            controllers.peek().restart().resume();
        }
    }

    /** Leaves the app for the home screen for awayMs and comes back to the top activity, as the launcher does. */
    public void leaveAndReturn(long awayMs) throws InterruptedException {
        controllers.peek().pause().stop();
        Thread.sleep(awayMs);
        controllers.peek().restart().resume();
    }

    /** Answers an activity's runtime permission request as the user does: allow, unless -Dpermissions=deny. */
    private void answerPermissionRequest(Activity top) {
        ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
        if (request == null || answered.contains(request)) {
            return;
        }
        answered.add(request);
        if (interruptPermissions) {
            top.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);
            return;
        }
        int[] results = new int[request.requestedPermissions.length];
        if (allowPermissions) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        } else {
            java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** The top activity's showing dialogs, topmost first. */
    private List<Dialog> dialogs() {
        List<Dialog> shown = new ArrayList<>();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Context owner = dialogs.get(i).getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (owner == top() && dialogs.get(i).isShowing() && !shown.contains(dialogs.get(i))) {
                shown.add(dialogs.get(i));
            }
        }
        return shown;
    }

    /** The top activity's showing dialogs, topmost first, then its window. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        for (Dialog dialog : dialogs()) {
            roots.add(dialog.getWindow().getDecorView());
        }
        if (!stack.isEmpty()) {
            roots.add(stack.peek().getWindow().getDecorView());
        }
        return roots;
    }

    private void dump(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // No id, or one made at run time (at most 0xffffff), names no resource.
            String id = view.getId() > 0xffffff ? view.getResources().getResourceEntryName(view.getId()) : "-";
            out.append("  [").append(id).append("] ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The phone's calendar: one calendar, id 3, and the rows written to it. */
    public static class PhoneCalendar extends ContentProvider {
        public static final List<ContentValues> inserted = new ArrayList<>();

        @Override
        public boolean onCreate() {
            inserted.clear();
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor calendars = new MatrixCursor(new String[]{CalendarContract.Calendars._ID});
            calendars.addRow(new Object[]{3L});
            return calendars;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            inserted.add(values);
            return ContentUris.withAppendedId(uri, inserted.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
