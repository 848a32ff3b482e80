/*
 * Keeps a sticky foreground service running that polls the backend for notices and posts them as
 * notifications. startChatService starts it only when ServiceGate allows it and it is not already
 * running. onStartCommand shows the main notification with no item, registers a receiver for the
 * system time tick and calls loadNotice. loadNotice throttles requests through lastLoadTime and
 * hands successful responses to processNotices, which routes each item by type to the main or
 * redpacket notification. Both notifications use channel "mychat2" but notification ids 2 and 1,
 * so a new notice of one type replaces the previous one of that type.
 */
package com.obbevel.mygold.chat;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.Html;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.common.base.Strings;
import com.obbevel.hbq08.R;
import com.obbevel.mygold.Application;
import com.obbevel.mygold.MainActivityV2;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;

import app.util.ImageLoader;
import app.shared.core.util.ServiceGate;
import com.orhanobut.logger.Logger;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatService extends Service {
    /**
     * Created in onCreate, registered in onStartCommand and unregistered in onDestroy; each
     * ACTION_TIME_TICK broadcast triggers a non-forced loadNotice.
     */
    public BroadcastReceiver receiver;
    /**
     * elapsedRealtime in milliseconds when the last request was sent; starting at 0 lets the first
     * non-forced call through once the device has been up at least 30 seconds.
     */
    public long lastLoadTime = 0;

    /**
     * Uses id 2, the same id startForeground uses, so a main notice replaces the content of the
     * foreground notification; any exception is logged and swallowed.
     */
    public static void showMainNotification(Context context, ChatsServiceBackend.NoticeItem item) {
        try {
            NotificationManagerCompat nm = NotificationManagerCompat.from(context);
            nm.notify(2, buildMainNotification(context, item));
        } catch (Exception e) {
            Logger.w("ChatsService UpdateMainNotification failed");
            e.printStackTrace();
        }
    }

    /**
     * Uses id 1, a separate slot from the main/foreground notification, so red packet notices do
     * not overwrite it.
     */
    public static void showRedpacketNotification(Context context, ChatsServiceBackend.NoticeItem item) {
        try {
            NotificationManagerCompat nm = NotificationManagerCompat.from(context);
            nm.notify(1, buildRedpacketNotification(context, item));
        } catch (Exception e) {
            Logger.w("ChatsService UpdateRedpacketNotification failed");
            e.printStackTrace();
        }
    }

    /**
     * item may be null, as startForeground passes: the texts then keep the layout defaults and the
     * intent carries only "from". Creating a channel whose id already exists does not reset the
     * user's settings for it.
     */
    public static Notification buildMainNotification(Context context, ChatsServiceBackend.NoticeItem item) {
        String channelId = "mychat2";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = "红包通知(重要)";
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            channel.setSound(null, null);
            channel.setSound(null, null);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManagerCompat nm = NotificationManagerCompat.from(context);
            nm.createNotificationChannel(channel);
        }

        Intent intent = new Intent(context, MainActivityV2.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from", "main");
        if (item != null) {
            intent.putExtra("action", item.action);
            intent.putExtra("param0", item.param0);
            intent.putExtra("param1", item.param1);
        }
        // Request code 2 keeps this PendingIntent apart from the redpacket one (code 1);
        // FLAG_UPDATE_CURRENT swaps in the newest notice's extras instead of keeping the old ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify_message3);
        if (item != null) {
            // Fields may hold HTML markup; nullToEmpty gives fromHtml an empty string instead of
            // null.
            remoteViews.setTextViewText(butterknife.R.id.title, Html.fromHtml(Strings.nullToEmpty(item.title)));
            remoteViews.setTextViewText(R.id.desc, Html.fromHtml(Strings.nullToEmpty(item.desc)));
            remoteViews.setTextViewText(R.id.button, Html.fromHtml(Strings.nullToEmpty(item.button)));
            remoteViews.setTextViewText(R.id.desc2, Html.fromHtml(Strings.nullToEmpty(item.desc2)));
        }

        // The same RemoteViews serves both the collapsed and the expanded layout.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.push_small)
                .setCustomBigContentView(remoteViews)
                .setContentIntent(pendingIntent)
                .setCustomContentView(remoteViews)
                .setPriority(NotificationCompat.PRIORITY_HIGH);

        Notification notification = builder.build();
        // Clears the default sound, vibration and lights flags on the built notification.
        notification.defaults = 0;
        return notification;
    }

    /**
     * Expects a non-null item, since its fields are read without a check.
     */
    public static Notification buildRedpacketNotification(Context context, ChatsServiceBackend.NoticeItem item) {
        String channelId = "mychat2";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = "红包通知(重要)";
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManagerCompat nm = NotificationManagerCompat.from(context);
            nm.createNotificationChannel(channel);
        }
        Intent intent = new Intent(context, MainActivityV2.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from", "redpacket");
        intent.putExtra("action", item.action);
        intent.putExtra("param0", item.param0);
        intent.putExtra("param1", item.param1);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify_message2);
        remoteViews.setTextViewText(butterknife.R.id.text, Html.fromHtml(Strings.nullToEmpty(item.title)));

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.push_small)
                .setCustomBigContentView(remoteViews)
                .setContentIntent(pendingIntent)
                .setCustomContentView(remoteViews)
                .setPriority(NotificationCompat.PRIORITY_HIGH);

        Notification notification = builder.build();
        notification.defaults = 0;
        return notification;
    }

    /**
     * Matches by fully qualified class name against the services reported by ActivityManager; a
     * null or empty list counts as not running.
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(Integer.MAX_VALUE);
        if (runningServices == null || runningServices.size() == 0) {
            return false;
        } else {
            for (ActivityManager.RunningServiceInfo info : runningServices) {
                if (info.service.getClassName().equals(serviceClass.getName())) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Gate check, running check and start all sit in one try whose catch is empty, so callers get
     * no signal when the service was not started.
     */
    public static void startChatService(Context context) {
        try {
            if (!ServiceGate.canStart(context)) {
                return;
            }
            if (!isServiceRunning(context, ChatService.class)) {
                Intent intent = (new Intent()).setClass(context, ChatService.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // On O and above, startForegroundService requires the service to call
                    // startForeground promptly; onStartCommand does so first.
                    context.startForegroundService(intent);
                } else {
                    context.startService(intent);
                }
            }
        } catch (Exception err) {
        }
    }

    public final void loadNotice(boolean force) {
        Logger.d("ChatService loadNotice");
        // Throttle to one request per 30 seconds unless forced
        if (force || (lastLoadTime + 30000 <= SystemClock.elapsedRealtime())) {
            // The timestamp is taken before the request, so a request that fails still counts
            // toward the 30 s window: last at 100000 ms, a tick at 125000 returns early, one at
            // 131000 proceeds.
            lastLoadTime = SystemClock.elapsedRealtime();
        } else {
            return;
        }

        // Passes 1 when the app has a live activity and 0 otherwise; onFailure is empty, so the
        // next tick is the only retry.
        ImageLoader.getInstance().create(ChatsServiceBackend.class).getNotices(Application.hasAliveActivity() ? 1 : 0).enqueue(new Callback<ChatsServiceBackend.GetNoticesRes>() {
            @Override
            public void onResponse(Call<ChatsServiceBackend.GetNoticesRes> call, Response<ChatsServiceBackend.GetNoticesRes> response) {
                // Drops non-2xx responses, empty bodies and any body whose error field is not 0.
                if (!response.isSuccessful() || response.body() == null || response.body().error != 0) return;
                Logger.d("ChatService updateNotice");
                processNotices(response.body());
            }

            @Override
            public void onFailure(Call<ChatsServiceBackend.GetNoticesRes> call, Throwable throwable) {
            }
        });
    }

    /**
     * Items of unknown type are skipped.
     */
    public final void processNotices(ChatsServiceBackend.GetNoticesRes res) {
        if (res == null) return;
        if (res.items == null) return;
        for (ChatsServiceBackend.NoticeItem item : res.items) {
            if ("main".equals(item.type)) {
                showMainNotification(getApplicationContext(), item);
            } else if ("redpacket".equals(item.type)) {
                showRedpacketNotification(getApplicationContext(), item);
            } else if ("redpacket2".equals(item.type)) {
                // redpacket2 notices are not shown
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadNotice(false);
            }
        };
    }

    @Override
    public void onDestroy() {
        try {
            unregisterReceiver(receiver);
        } catch (Exception err) {
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Must run before any other work, to meet the foreground start requirement; passing null
        // shows the placeholder main notification.
        startForeground(2, buildMainNotification(getApplicationContext(), null));
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(receiver, filter);
        loadNotice(false);
        // START_STICKY asks the system to recreate the service after it is killed, and the null
        // intent it may then pass is never read.
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
