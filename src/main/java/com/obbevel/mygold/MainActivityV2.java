/*
 * Runs the app's main tabbed screen. It builds a bottom tab bar from the server config, shows one
 * fragment at a time in a shared container, and routes `NavigateEvent` actions posted on
 * `EventBus` to a tab, an activity or a dialog. `selectTab` does all fragment switching and keeps
 * `fragmentStack`, a back stack of feed-like tabs; `onClose` and the back key pop that stack
 * through it. Sticky subscribers react to config refreshes, login requests and chat notifications,
 * and `configLoaded` decides when the tabs can be built. Lifecycle hooks report device-environment
 * signals, pace a banner check loop, schedule the splash ad and put a stored code on an empty
 * clipboard.
 */
package com.obbevel.mygold;

import com.kongzue.dialog.v3.WaitDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.Notification;
import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.interfaces.OnNotificationClickListener;
import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.graphics.PixelFormat;
import android.view.WindowManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bytedance.mobsec.metasec.ml.MSManager;
import com.bytedance.mobsec.metasec.ml.MSManagerUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.obbevel.hbq08.R;
import com.obbevel.kdvideo.answer.AnswerVideoFragment;
import com.obbevel.kdvideo.answer.model.LotteryConfigModel;
import com.obbevel.kdvideo.invite.InviteActivity;
import com.obbevel.mygold.ad.NoticeBannerView;
import com.obbevel.mygold.chat.ChatDoWithdrawActivity;
import com.obbevel.mygold.chat.ChatDoWithdrawV3Activity;
import com.obbevel.mygold.chat.ChatFragment;
import com.obbevel.mygold.chat.ChatProfileActivity;
import com.obbevel.mygold.chat.ChatRoomActivity;
import com.obbevel.mygold.chat.ChatRoomFragment;
import com.obbevel.mygold.chat.ChatService;
import com.obbevel.mygold.chat.ChatWithdrawActivity;
import com.obbevel.mygold.chat.ContactsFragment;
import com.obbevel.mygold.chat.CreateRoomActivity;
import com.obbevel.mygold.chat.FriendInfoActivity;
import com.obbevel.mygold.chat.HomeFragment;
import com.obbevel.mygold.chat.MyProfileFragment;
import com.obbevel.mygold.chat.RoomMembersActivity;
import com.obbevel.mygold.chat.RoomSettingActivity;
import com.obbevel.mygold.chat.SearchRoomsActivity;
import com.obbevel.mygold.chat.TTVideoActivity;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;
import com.obbevel.mygold.comment.CommentDialog;
import com.obbevel.mygold.duoduo.DMyProfileFragment;
import com.obbevel.mygold.duoduo.DPostActivity;
import com.obbevel.mygold.duoduo.DSearchRoomsActivity;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.service.AppServerBackend;
import com.obbevel.mygold.service.TasksServiceBackend;
import com.obbevel.mygold.service.UsersServiceBackend;
import com.obbevel.mygold.ui.BaseFragment;
import com.obbevel.mygold.ui.BottomView;
import com.obbevel.mygold.utils.Reporter;
import com.tencent.bugly.beta.Beta;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;

import app.lib.answer.lottery.LotteryLoader;
import app.lib.answer.lottery.dialog.JiugonggeDialog;
import app.lib.answer.lottery.dialog.TurntableDialog;
import app.lib.main.LotteryResultCallback;
import app.lib.main.ShowSplashEvent;
import app.ads.RewardAdManager;
import app.ads.RewardVideoAd;
import app.redpacket.dialog.RewardManager;
import app.lib.main.dialog.DialogListener;
import app.lib.main.event.CalendarUpdatedEvent;
import app.lib.main.event.ChatNotifyEvent;
import app.shared.core.event.EventMOrSConfigRefresh;
import app.main.core.event.LoginRequiredEvent;
import lib.app.core.event.LoginSuccessEvent;
import app.event.NavigateEvent;
import app.lib.main.event.TTLiveInitedEvent;
import app.lib.main.event.TabChangedEvent;
import app.lib.main.invite.InviteCodeDialog;
import app.lib.main.media.SoundPlayer;
import app.lib.main.splash.SplashAdManager;
import app.util.ApiCallback;
import app.lib.main.util.DeviceInfo;
import app.util.ImageLoader;
import app.lib.main.util.MarketUtils;
import app.lib.main.util.OaidHelper;
import app.utils.ScreenUtils;
import app.util.ServiceAware;
import app.client.core.util.TimeUtil;
import app.util.ToastHelper;
import app.util.calendar.CalendarEvent;
import app.util.calendar.CalendarHelper;
import lib.app.core.util.thread.HandlerProvider;
import app.lib.main.verify.IdCardDialog;
import app.lib.main.widget.KeyDownHandler;
import lib.app.common.statusbar.StatusBarHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import net.security.device.api.SecurityDevice;
import net.security.device.api.SecuritySession;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragments receive this activity as their close listener, so `onClose` is how a feed-like page
 * returns to the page it came from. Of the gesture callbacks, only `onFling` does any work.
 */
public class MainActivityV2 extends BaseActivity implements BaseFragment.OnCloseListener,
        GestureDetector.OnGestureListener {
    /**
     * Set invisible, together with `headerBar`, on every successful `selectTab` call.
     */
    @BindView(R.id.headerBarv2)
    public View headerBarv2;
    /**
     * Assigned in `onCreate` before any tab is selected; `selectTab` and the back-key handler both
     * read it.
     */
    public FragmentManager fragmentManager;
    /**
     * The fragment most recently shown by `selectTab`. `report` uses it as the event source, the
     * banner loop inspects it, and dialogs refresh it when it is `ServiceAware`.
     */
    public Fragment currentFragment;

    /**
     * Timestamp in milliseconds from `System.currentTimeMillis`. A second back press within 2000
     * ms of it closes all activities.
     */
    public long lastBackPressTime = 0L;

    /**
     * Holds the `BottomView`s added by `buildBottomTabs`; `selectTab` changes its background
     * colour and visibility for each tab.
     */
    @BindView(R.id.main_bottom_layout)
    public LinearLayout mainBottomLayout;
    @BindView(R.id.main_bottom_divider)
    public View mainBottomDivider;
    /**
     * The follow/feed buttons and the find/hot/hotlist buttons form two groups whose selected
     * states are toggled by hand in `onCreate`.
     */
    @BindView(R.id.follow)
    public View followBtn;
    @BindView(R.id.feed)
    public TextView feedBtn;
    @BindView(R.id.find)
    public TextView findBtn;
    @BindView(R.id.banner)
    public NoticeBannerView bannerView;
    @BindView(R.id.hot)
    public TextView hotBtn;
    @BindView(R.id.hotlist)
    public TextView hotlistBtn;
    @BindView(R.id.search)
    public View searchBtn;
    @BindView(R.id.my)
    public View myBtn;
    @BindView(R.id.headerBar)
    public View headerBar;
    @BindView(R.id.addVideo)
    public View addVideoBtn;
    @BindView(R.id.live)
    public View liveBtn;
    /**
     * Cancelled in `onDestroy` when set, so a pending request does not outlive the activity.
     */
    public Call<TasksServiceBackend.TaskRewardRes> taskRewardCall;
    /**
     * `TimeUtil.now()` value from the last time every banner gate passed; 0 means none yet.
     * `onStart` resets it so each foreground session starts fresh.
     */
    public long bannerShownTime = 0L;
    /**
     * Start of the current foreground session, set in `onCreate` and again in `onStart`. The
     * banner loop waits `bannerAdStart` seconds past it.
     */
    public long sessionStartTime;
    /**
     * A copy of the config's `tabsV2`, replaced by `loadTabs`. `buildBottomTabs` may rewrite an
     * item's type from "game" to "games" in place.
     */
    public ArrayList<AppServerBackend.Config.ItemV2> tabItems;
    /**
     * One view per config tab whose type `buildBottomTabs` recognises, including hidden ones. Each
     * view's tag is its config item.
     */
    public List<BottomView> bottomViews = new ArrayList<>();
    /**
     * Created on the first "message" navigation and reused afterwards. Its comment list is cleared
     * only when the video id changes.
     */
    public CommentDialog commentDialog;
    public boolean loginChecked = false;
    public boolean miniProgramChecked = false;
    /**
     * Video id of the last comment dialog shown. It starts as "", so the first video with a
     * non-empty id clears any cached comments.
     */
    public String lastCommentId = "";
    public boolean reportedOnce = false;
    /**
     * True while the activity was reopened from an intent with a non-empty "from" extra. `onStop`
     * clears it, and while it is set `onShowSplashActivity` does nothing.
     */
    public boolean fromPush;
    /**
     * This and the next two fields are read from the launching intent in `onCreate` and may be
     * null when the extras are absent.
     */
    public String pushId = "";
    public String ksVideoId = "";
    public String pushAction = "";
    /**
     * Created in `onCreate`. It carries the banner loop, the delayed chat-service start, delayed
     * chat notifications and the calendar retry. `onDestroy` clears all of its callbacks.
     */
    public Handler handler2;
    /**
     * Static, so the identifier request runs at most once per process unless the request call
     * itself throws.
     */
    public static boolean oaidRequested;

    /**
     * Last of "mychat", "chatmy" or "find" that was shown. In the duoduo version `onClose` falls
     * back to it when the back stack is empty.
     */
    public String lastTabType = "";
    public boolean selectSign = false;
    /**
     * Lets `onResume` schedule the splash ad only on the first resume of this instance.
     */
    public boolean firstResume = true;

    /**
     * Both video fragments are created lazily and kept for the activity's lifetime. `selectTab`
     * compares against these exact instances by identity.
     */
    public VideoFragment videoFragment;
    public TTVideoFragment ttVideoFragment;

    /**
     * Always returns the same instance. Calling it in `selectTab`'s identity check creates the
     * fragment if it does not exist yet.
     */
    public final TTVideoFragment getTtVideoFragment() {
        if(ttVideoFragment == null) {
            ttVideoFragment = new TTVideoFragment();
        }
        return ttVideoFragment;
    }

    public final VideoFragment getVideoFragment() {
        if (videoFragment == null) {
            videoFragment = new VideoFragment();
        }
        return videoFragment;
    }

    /**
     * Linear scan that returns the first config item with exactly this type. It returns null when
     * tabs are not loaded or nothing matches, and callers such as the "search" and web tabs then
     * create no fragment.
     */
    public final AppServerBackend.Config.ItemV2 findTabItem(String type) {
        if (tabItems == null) {
            return null;
        }

        for (AppServerBackend.Config.ItemV2 item : tabItems) {
            if (item.type.equals(type)) {
                return item;
            }
        }

        return null;
    }

    /**
     * A snapshot of a feed-like page's tab type and its parameters, kept so `selectTab` can later
     * show that page again with the same arguments.
     */
    public static class FragmentEntry {
        public String tabType;
        public BaseFragment.Params params;

        public FragmentEntry(String tabType, BaseFragment.Params params) {
            this.tabType = tabType;
            this.params = params;
        }
    }

    /**
     * Used as a stack whose top is the last element. `selectTab` pushes visible feed-like pages
     * when switching to a non-feed type; "video" requests and `onClose` pop it, and
     * feed/follow/hotlist prune it.
     */
    public List<FragmentEntry> fragmentStack = new LinkedList<>();

    /**
     * Static flags that outlive the activity. `configLoaded` gates `loadTabs` until the config
     * event arrives, and `uidReady` latches once a non-empty uid is seen.
     */
    public static boolean configLoaded;
    public static boolean uidReady;

    /**
     * Polls once a second and records `bannerShownTime` only when every gate passes. The gates
     * are: the window is visible, `bannerAdStart` seconds have passed since the session started,
     * the current video item is not type 2, `bannerAdTime` seconds have passed since the last
     * pass, and the user touched the screen within the last minute. The duoduo version returns
     * before re-posting, so the loop never starts there.
     */
    public final void scheduleBannerAd() {
        if(AppServer.isDuoduoVersion()) {
            return;
        }

        // The next run is posted before any check, so an early return below still keeps the loop
        // alive until `onDestroy` clears `handler2`.
        handler2.postDelayed(() -> scheduleBannerAd(), 1000);

        if (getWindow().getDecorView().getVisibility() != View.VISIBLE) {
            return;
        }

        // Config values are in seconds and `TimeUtil.now()` is compared in milliseconds. For
        // example, `bannerAdStart` = 20 means nothing passes until 20000 ms after
        // `sessionStartTime`.
        if (TimeUtil.now() < sessionStartTime + AppServer.getConfig(this).bannerAdStart * 1000) {
            return;
        }

        // Skips while the native video list has an item of select type 2 in focus.
        if (currentFragment instanceof VideoFragment) {
            NativeVideoMainView mainView = ((VideoFragment) currentFragment).mainView;
            if (mainView != null && mainView.getSelectItemType() == 2) {
                return;
            }
        }

        if (TimeUtil.now() < bannerShownTime + AppServer.getConfig(this).bannerAdTime * 1000) {
            return;
        }

        // Skips when the last touch is 60000 ms or more in the past, so an idle screen never
        // passes the gate.
        if (TimeUtil.now() >= BaseActivity.getLastTouchTime() + 60 * 1000) {
            return;
        }

        bannerShownTime = TimeUtil.now();
    }

    /**
     * Runs 3000 ms after `onCreate` through `handler2`, so it first checks whether the activity
     * has meanwhile closed. It starts the service only when the config's `enableService` is on.
     */
    private void startChatService() {
        if (isFinishing() || isDestroyed()) {
            return;
        }

        if(!AppServer.getConfig(this).enableService) {
            return;
        }

        ChatService.startChatService(this);
    }

    /**
     * The saved bundle is emptied before `super.onCreate`, so the fragment manager restores no old
     * fragments and `selectTab` always starts from an empty container. `onSaveInstanceState`
     * empties the outgoing bundle to match.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        statusBarEnabled = true;
        if(savedInstanceState != null) {
            savedInstanceState.clear();
        }
        super.onCreate(savedInstanceState);
        // Tab items are copied even before the config event arrives, so `selectTab` can already
        // look up default parameters. The bar itself is built only by `loadTabs`.
        tabItems = new ArrayList<>(AppServer.getConfig(this).tabsV2);
        fragmentManager = getSupportFragmentManager();

        // 开启硬件加速
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // 支持透视
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        pushAction = getIntent().getStringExtra("push");
        pushId = getIntent().getStringExtra("pushid");
        ksVideoId = getIntent().getStringExtra("ksvid");

        setContentView(R.layout.activity_main_v2);
        StatusBarHelper.apply(this);

        // Marks the whole window and its descendants as not important for accessibility.
        ViewCompat.setImportantForAccessibility(getWindow().getDecorView(),
                View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);

        // Must run before the bound button fields below are used; until then they are null.
        ButterKnife.bind(this);


        // The initial selection matches the default feed tab: feed in the first group and hot in
        // the second.
        followBtn.setSelected(false);
        feedBtn.setSelected(true);
        findBtn.setSelected(false);
        hotBtn.setSelected(true);
        hotlistBtn.setSelected(false);
        // A non-zero hotlist flag makes the hotlist button visible; otherwise it keeps its layout
        // visibility.
        if(DeviceInfo.getHotlistFlag(this) != 0) {
            hotlistBtn.setVisibility(View.VISIBLE);
        }
        // Follow and feed work as a two-way toggle: each click selects itself, clears the other
        // and switches tab.
        followBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                followBtn.setSelected(true);
                feedBtn.setSelected(false);
                selectTab("follow", false, null, null, null);
            }
        });
        feedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                followBtn.setSelected(false);
                feedBtn.setSelected(true);
                selectTab("feed", false, null, null, null);
            }
        });
        // The find button switches to the "follow" tab and the hot button to "feed", so button
        // names and tab types differ here.
        findBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findBtn.setSelected(true);
                hotBtn.setSelected(false);
                hotlistBtn.setSelected(false);
                selectTab("follow", false, null, null, null);
            }
        });
        hotBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findBtn.setSelected(false);
                hotBtn.setSelected(true);
                hotlistBtn.setSelected(false);
                selectTab("feed", false, null, null, null);
            }
        });
        hotlistBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findBtn.setSelected(false);
                hotBtn.setSelected(false);
                hotlistBtn.setSelected(true);
                selectTab("hotlist", false, null, null, null);
            }
        });
        // The debouncing listener ignores quick repeat taps. Navigation is posted on `EventBus`
        // and handled by `gotoPage`, not called directly.
        myBtn.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                EventBus.getDefault().post(new NavigateEvent("profile"));
            }
        });
        searchBtn.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // A user without a base login is sent to the WeChat login instead, and the
                // navigation event is not posted.
                if(!AppServer.hasBaseLogged()) {
                    loginWithWechat();
                    return;
                }
                EventBus.getDefault().post(new NavigateEvent("search"));
            }
        });
        addVideoBtn.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                if(!AppServer.hasBaseLogged()) {
                    loginWithWechat();
                    return;
                }
                EventBus.getDefault().post(new NavigateEvent("uploadVideo"));
            }
        });

        // The live button shows only when the app-level live SDK has initialised and the config
        // enables it, as judged once at creation.
        if (Application.get().ttliveInited && AppServer.getConfig(this).enableTTLive) {
            liveBtn.setVisibility(View.VISIBLE);
        } else {
            liveBtn.setVisibility(View.GONE);
        }
        liveBtn.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                EventBus.getDefault().post(new NavigateEvent("ttlive"));
            }
        });



        // Does nothing when the config has not arrived yet; `onConfigGot` calls it again later.
        loadTabs();

        StatusBarHelper.apply(this);

        // Created after `loadTabs`, which is fine because building the tabs does not use this
        // handler.
        handler2 = new Handler();

        // A throwaway `WebView` exists only to read the platform's default user-agent string, and
        // is destroyed immediately.
        WebView webView = new WebView(this);
        DeviceInfo.setUserAgent(webView.getSettings().getUserAgentString());
        webView.destroy();
        DeviceInfo.init(this);

        // Sets the session start that the banner gates measure from.
        sessionStartTime = TimeUtil.now();

        // The first banner check runs after one second and then keeps rescheduling itself.
        handler2.postDelayed(() -> scheduleBannerAd(), 1000);
        handler2.postDelayed(() -> startChatService(), 3000);

    }

    /**
     * Requests the device identifier once. The static flag is set only after the request call
     * returns and is reset if it throws, so the next `onResume` tries again. The callback reports
     * success or failure and stores a non-empty value.
     */
    public final void initOaid() {
        if(oaidRequested) {
            return;
        }

        try {
            OaidHelper.request(this, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean b, IdSupplier idSupplier) {
                    String oaid = idSupplier.getOAID();
                    Log.i("devtag", "onSupport: oaid = " + oaid);
                    if(TextUtils.isEmpty(oaid)) {
                        report("SdkGetOaidFail", "requestOaid", null);
                    } else {
                        report("SdkGetOaidSuccess", "requestOaid", null);
                    }

                    if(!TextUtils.isEmpty(oaid)) {
                        // A change against the stored identifier is reported with both values,
                        // using "" for a missing old value, before the new value overwrites it.
                        if(!TextUtils.equals(oaid, DeviceInfo.getOaid(MainActivityV2.this))) {
                            report("SdkGetOaidChanged", "requestOaid", ImmutableMap.of("cur", oaid, "ori", Strings.nullToEmpty(DeviceInfo.getOaid(MainActivityV2.this))));
                        }
                        Log.i("devtag", "initOaid: 重新取了一遍 oaid");
                        DeviceInfo.setOaid(Application.get(), Strings.nullToEmpty(oaid));
                    }
                }
            });
            oaidRequested = true;
        } catch (Throwable ignored) {
            oaidRequested = false;
        }
    }

    /**
     * Refreshes `tabItems` from the current config and builds the bar. Before `configLoaded` is
     * set it returns without doing anything.
     */
    public final void loadTabs() {
        if(!configLoaded) {
            return;
        }
        tabItems = new ArrayList<>(AppServer.getConfig(this).tabsV2);
        buildBottomTabs();
    }

    /**
     * True when `Build.TAGS` contains "test-keys"; null tags count as false.
     */
    public final boolean isTestKeysBuild() {
        String tags = android.os.Build.TAGS;
        return tags != null && tags.contains("test-keys");
    }

    /**
     * True as soon as any one of the listed paths exists on the file system.
     */
    public final boolean hasSuBinary() {
        String[] locations = new String[]{"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};

        for (String location : locations) {
            if (new File(location).exists()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Runs `which su` and treats any line of output as found. If the command fails or throws, the
     * result is false. The process is destroyed on each path.
     */
    public final boolean hasSuCommand() {
        Process process = null;
        BufferedReader in;

        try {
            String[] command = new String[]{"/system/xbin/which", "su"};
            process = Runtime.getRuntime().exec(command);
            in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            if (in.readLine() != null) {
                process.destroy();
                return true;
            } else {
                process.destroy();
                return false;
            }
        } catch (Throwable ignored) {
            if(process != null) {
                process.destroy();
            }
        }

        return false;
    }

    /**
     * The checks short-circuit from cheapest to most costly, so the external process starts only
     * when the first two checks both return false.
     */
    public boolean isDeviceRooted() {
        return isTestKeysBuild() || hasSuBinary() || hasSuCommand();
    }

    /**
     * Returns true when there is no Bluetooth adapter or its name is empty; `checksystemsetting`
     * treats true as an emulator hint.
     */
    public boolean checkBlueTooth() {
        BluetoothAdapter mBt = BluetoothAdapter.getDefaultAdapter();
        if (mBt == null) {
            return true;  // no blue tooth ,as not installed
        } else {
            String name = mBt.getName();
            if (TextUtils.isEmpty(name)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Returns true when the device reports no light sensor.
     */
    public boolean notHasLightSensorManager(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        if (null == sensor) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sends each environment signal as its own event under category "checkenv". "unsafe" needs
     * both root and accessibility, so a rooted device with accessibility on sends "unsafe", "root"
     * and "accessibty". Any exception is swallowed so `onStart` always continues.
     */
    public void checksystemsetting(Context context) {
        try {
            boolean isunsafe = false;
            boolean isaccessibilityenabled = false;
            isunsafe = isDeviceRooted();
            AccessibilityManager am = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
            isaccessibilityenabled  = am.isEnabled();
            boolean adb = false;
            ContentResolver cv = getContentResolver();
            // The setting defaults to 0 when absent, so a missing value counts as debugging off.
            adb = Settings.Secure.getInt(cv, Settings.Secure.ADB_ENABLED, 0) > 0;

            boolean isglod = notHasLightSensorManager(context);
            // Either a missing Bluetooth name or a missing light sensor is enough to send
            // "isemulator".
            if(checkBlueTooth() || isglod) {
                report("isemulator","checkenv",null);
            }
            if(isunsafe && isaccessibilityenabled)
            {
                report("unsafe","checkenv",null);
            }
            if(isunsafe)
            {
                report("root","checkenv",null);
            }
            if(isaccessibilityenabled)
            {
                report("accessibty","checkenv",null);
            }
            if(adb)
            {
                report("enableadb","checkenv",null);
            }
        }
        catch (Exception e){
        }

    }


    /**
     * Adds one equally weighted `BottomView` per config tab whose type is recognised and skips the
     * rest. It then selects the last item flagged as default, or "mychat" when none is flagged. It
     * appends to `mainBottomLayout` and `bottomViews` without clearing them first.
     */
    public final void buildBottomTabs() {
        AppServerBackend.Config.ItemV2 defaultItem = null;

        for (int i=0; i<tabItems.size(); i++) {
            AppServerBackend.Config.ItemV2 item = tabItems.get(i);
            BottomView bottomView = new BottomView(this);
            // The default item is captured before the switch, so an item whose type is skipped
            // below can still become the default selection.
            if (item.isDefault) {
                defaultItem = item;
            }

            // Fallback icon, overwritten by every recognised case below.
            int iconId = R.mipmap.tab_ic_chat_find;
            switch (item.type) {
                // There is no break here: in the duoduo version "mychat" first sets its own
                // selected/unselected icons, then falls into "sns" and gets the chat icon as its
                // base.
                case "mychat":
                    if(AppServer.isDuoduoVersion()) {
                        bottomView.setIconResources(R.mipmap.selectsns, R.mipmap.sns);
                    }
                case "sns":
                    iconId = R.mipmap.tab_icon_chat;
                    break;
                case "contacts":
                case "book":
                case "novel":
                    iconId = R.mipmap.book2;
                    break;
                case "ttnews":
                    iconId = R.mipmap.news;
                    break;
                case "flu":
                    iconId = R.mipmap.flu;
                    break;
                case "lucky":
                    iconId = R.mipmap.draw_white;
                    break;
                case "gua":
                    iconId = R.mipmap.tab_icon_raffle_normal;
                    break;
                case "roomTab":
                    iconId = R.mipmap.tab_icon_redpacket_normal;
                    break;
                case "buy":
                    iconId = R.mipmap.buy_white;
                    break;
                case "withdraw":
                case "home":
                    iconId = R.mipmap.tab_icon_wallet;
                    break;
                case "ttlive":
                case "longVideo":
                    iconId = R.mipmap.video;
                    break;
                case "create_room":
                    if(AppServer.isDuoduoVersion()) {
                        bottomView.setIconResources(R.mipmap.selectadd, R.mipmap.add);
                    }
                    iconId = R.mipmap.add;
                    break;
                case "video":
                    iconId = R.mipmap.tab_icon_video;
                    break;
                // "game" is rewritten to "games" in the shared config item, so later lookups by
                // "game" no longer match. It then falls through to the game icon along with
                // "xianwan" and "cmgame".
                case "game":
                case "games":
                    item.type = "games";
                case "xianwan":
                case "cmgame":
                    iconId = R.mipmap.tab_icon_game;
                    break;
                case "chatmy":
                    iconId = R.mipmap.tab_icon_mine;
                    if(AppServer.isDuoduoVersion()) {
                        bottomView.setIconResources(R.drawable.selectprofile, R.drawable.profile);
                    }
                    break;
                case "my":
                    iconId = R.mipmap.my;
                    break;
                case "answer":
                    iconId = R.mipmap.tab_icon_answer_normal;
                    break;
                case "find":
                    iconId = R.mipmap.tab_ic_chat_find;
                    bottomView.setIconResources(R.mipmap.tab_ic_chat_find_select, R.mipmap.tab_ic_chat_find);
                    break;
                // Unknown types skip the rest of the loop body, so they get no view, no click
                // handler and no entry in `bottomViews`.
                default:
                    continue;
            }

            bottomView.setTitleAndIcon(item.name, iconId);
            // Zero width with weight 1 makes every visible tab take an equal share of the bar's
            // width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            mainBottomLayout.addView(bottomView, params);
            // The config item stored as the tag is what `onBottomTabClick`, `selectTab` and
            // "goto_top" read back later.
            bottomView.setTag(item);
            bottomViews.add(bottomView);
            // Hidden tabs stay in `bottomViews`; `selectTab` makes one visible again if it becomes
            // the selected tab.
            if(item.hide) {
                bottomView.setVisibility(View.GONE);
            }
            bottomView.setOnClickListener(view -> onBottomTabClick(view));
        }

        if (defaultItem != null) {
            selectTab(defaultItem.type, false, defaultItem.param0, defaultItem.param1, null);
        } else {
            selectTab("mychat", false, null, null, null);
        }
    }

    /**
     * Reports the click, then tries to show the tab's fragment. Types with no fragment, such as
     * "withdraw", make `selectTab` return false. The same action then goes to `gotoPage`, which
     * opens the matching activity or dialog.
     */
    private void onBottomTabClick(View clickedView) {
        AppServerBackend.Config.ItemV2 item = (AppServerBackend.Config.ItemV2) clickedView.getTag();
        if (item == null) {
            return;
        }

        report(item.type, "clickBottom", null);
        if (!selectTab(item.type, false, item.param0, item.param1, null)) {
            gotoPage(new NavigateEvent(item.type, item.param0, item.param1));
        }
    }

    // 切换到指定类型的Fragment，并维护返回栈
    public final boolean selectTab(String type, boolean replace, Object params0, Object params1, Object params2) {
        // "ttvideo" is an alias, so from here on it follows the "video" rules.
        if("ttvideo".equals(type)) {
            type = "video";
        }
        if (Strings.isNullOrEmpty(type)) {
            return false;
        }

        // A finishing activity must not commit fragment transactions, so the request is refused.
        if(isFinishing()) {
            return false;
        }

        // When the caller passes no parameters (null or an empty string), the first config item of
        // this type supplies `param0` and `param1`. For example, a top-bar click on "feed" picks
        // up the feed tab's configured parameters.
        if (Strings.isNullOrEmpty(Strings.nullToEmpty(params0 == null ? null : params0.toString()))
                && Strings.isNullOrEmpty(Strings.nullToEmpty(params1 == null ? null : params1.toString()))
                && Strings.isNullOrEmpty(Strings.nullToEmpty(params2 == null ? null : params2.toString()))) {
            for (AppServerBackend.Config.ItemV2 item : tabItems) {
                if (item.type != null && item.type.equals(type)) {
                    params0 = item.param0;
                    params1 = item.param1;
                    break;
                }
            }
        }

        // These two tabs require a base login. The request posts a login event and returns false,
        // so `gotoPage` goes on to its own branches for the action.
        if (("xianwan".equals(type) || "gua".equals(type)) && !AppServer.hasBaseLogged()) {
            EventBus.getDefault().post(new LoginRequiredEvent(false));
            return false;
        }

        report("selectFragment", "", ImmutableMap.of("selected", type));

        // The bar size is read once; nothing in this method adds or removes bottom views.
        int n = bottomViews.size();
        // Stack bookkeeping is skipped when `replace` is true, because callers such as `onClose`
        // have already popped the entry they are restoring.
        if (!replace) {
            // "video" means go back. From a feed-like page it jumps to the oldest "feed" entry
            // with its parameters and clears the whole stack. Otherwise it pops the top entry, or
            // falls back to "feed" when the stack is empty. Example: stack [feed(p), profile] with
            // profile showing gives feed with p and an empty stack.
            if (type.equals("video")) {
                if (currentFragment != null &&  currentFragment instanceof BaseFragment &&
                        isFeedLikeTab(((BaseFragment) currentFragment).getType())) {
                    for(FragmentEntry entry : fragmentStack) {
                        if(entry.tabType.equals("feed")) {
                            type = entry.tabType;
                            params0 = entry.params != null ? entry.params.param0 : null;
                            params1 = entry.params != null ? entry.params.param1 : null;
                            params2 = entry.params != null ? entry.params.param2 : null;
                            break;
                        }
                    }
                    fragmentStack.clear();
                } else if (!fragmentStack.isEmpty()) {
                    FragmentEntry entry = fragmentStack.get(fragmentStack.size() - 1);
                    type = entry.tabType;
                    params0 = entry.params != null ? entry.params.param0 : null;
                    params1 = entry.params != null ? entry.params.param1 : null;
                    params2 = entry.params != null ? entry.params.param2 : null;

                    fragmentStack.remove(fragmentStack.size() - 1);
                } else {
                    type = "feed";
                }
            } else if (type.equals("feed") || type.equals("follow") || type.equals("hotlist")) {
                List<FragmentEntry> newStack = new LinkedList<>();
                for (FragmentEntry item : fragmentStack) {
                    if (!item.tabType.equals(type) &&
                            (item.tabType.equals("feed") || item.tabType.equals("video"))) {
                        newStack.add(item);
                    }
                }
                fragmentStack = newStack;
            } else {
                List<Fragment> fragments = fragmentManager.getFragments();
                for (Fragment fragment : fragments) {
                    if (fragment instanceof BaseFragment &&
                            fragment.isAdded() &&
                            fragment.isVisible()) {
                        BaseFragment baseFragment = (BaseFragment) fragment;
                        if (isFeedLikeTab(baseFragment.getType())) {
                            BaseFragment.Params params = baseFragment.getParams();
                            fragmentStack.add(new FragmentEntry(baseFragment.getType(), params));
                        }
                    }
                }
            }
        }

        // A "video" request that the stack logic left unchanged shows the feed.
        if (type.equals("video")) {
            type = "feed";
        }

        // With recommendations disabled in storage, "feed" and "follow" open the plain video list
        // instead, except on the "qq" channel.
        if (isRecommendDisabled()) {
            if (!TextUtils.equals("qq", DeviceInfo.getChannel(this))
                    && (type.equals("feed") || type.equals("follow"))) {
                type = "disableRecommendVideo";
            }
        }

        Fragment fragment;
        // "feed" and "userVideos" share the tag "video" and therefore one fragment instance; every
        // other type uses its own name as tag.
        if (isFeedOrUserVideos(type)) {
            fragment = fragmentManager.findFragmentByTag("video");
        } else {
            fragment = fragmentManager.findFragmentByTag(type);
        }

        // A fragment is created only when none is registered under the tag. "search", "lucky",
        // "flu", "book" and "sns" also need a config item of that type; without one the fragment
        // stays null.
        if (fragment == null) {
            AppServerBackend.Config.ItemV2 item = findTabItem(type);
            switch (type) {
                case "chatmy":
                    if(AppServer.isDuoduoVersion()) {
                        fragment = new DMyProfileFragment();
                    } else {
                        fragment = new MyProfileFragment();
                    }
                    break;
                case "mychat":
                    fragment = new ChatFragment();
                    break;
                case "userVideos":
                case "feed":
                    fragment = getTtVideoFragment();
                    break;
                case "imessage":
                    fragment = new MessageFragment();
                    break;
                case "contacts":
                    fragment = new ContactsFragment();
                    break;
                case "followlist":
                    fragment = new FollowListFragment();
                    break;
                case "roomTab":
                    fragment = new ChatRoomFragment();
                    break;
                case "home":
                    fragment = new HomeFragment();
                    break;
                case "profile":
                    fragment = new ProfileFragment();
                    break;
                case "search":
                    if (item != null) {
                        fragment = new SearchFragment();
                    }
                    break;
                case "buy":
                    fragment = new BuyFragment();
                    break;
                case "disableRecommendVideo":
                case "duoduo_video":
                    // "disableRecommendVideo" and "duoduo_video" share one instance under
                    // different tags. If it is already added under the other tag, the `isAdded`
                    // check below keeps it from being added twice.
                    fragment = getVideoFragment();
                    break;
                case "ttnews":
                    fragment = new TTNewsFragment();
                    break;
                case "lucky":
                    if (item != null) {
                        fragment = new WebViewFragment(item.url);
                    }
                    break;
                case "flu":
                    if (item != null) {
                        fragment = new WebViewFragment(item.url);
                    }
                    break;
                case "book":
                    if (item != null) {
                        fragment = new WebViewFragment(item.url, false);
                    }
                    break;
                case "sns":
                    if (item != null) {
                        fragment = new WebViewFragment(item.url, false);
                    }
                    break;
                case "gua":
                    fragment = new GuaGuaKaFragment();
                    break;
                case "answer":
                    fragment = new AnswerVideoFragment();
                    break;
            }

            // Only newly created fragments get the close listener; fragments found by tag already
            // have it.
            if(fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).setOnCloseListener(this);
            }
        }

        // Returns false for unknown or unconfigured types, so the caller can fall back to other
        // handling.
        if(fragment == null) {
            return false;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Animations apply only between two feed-like pages. Example: feed to follow slides in
        // from the left, follow to profile slides in from the right, and a back step (`replace`)
        // or a move to feed slides in from the left.
        if (isFeedLikeTab(type)) {
            if(currentFragment instanceof BaseFragment
                    && isFeedLikeTab(((BaseFragment) currentFragment).getType())) {
                if ("follow".equals(type) || "hotlist".equals(type)) {
                    transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
                } else if(currentFragment instanceof BaseFragment &&
                        (((BaseFragment) currentFragment).getType().equals("follow") || ((BaseFragment) currentFragment).getType().equals("hotlist"))) {
                    transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
                } else if (replace || "feed".equals(type)) {
                    transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
                } else {
                    transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
                }
            }
        }

        // Assigned before the commit so that `report` and listeners already see the new page.
        currentFragment = fragment;

        // Feed and user-video pages are added under the shared "video" tag so the lookup above
        // finds them again.
        if (!fragment.isAdded()) {
            transaction.add(R.id.fragments, fragment, isFeedOrUserVideos(type) ? "video" : type);
        }

        // An already visible fragment is not shown again. It is refreshed when its stored type
        // equals the requested one, so tapping the current tab reloads it. The type is compared
        // before `setType` below updates it.
        if (!fragment.isVisible()) {
            transaction.show(fragment);
        } else {
            if(!(fragment instanceof BaseFragment) || ((BaseFragment) fragment).getType().equals(type)) {
                if (fragment instanceof ServiceAware) {
                    ((ServiceAware) fragment).refresh();
                }
            }
        }

        // Hides every other visible fragment so exactly one page remains visible in the container.
        for (Fragment f : fragmentManager.getFragments()) {
            if (f != fragment && f.isVisible()) {
                transaction.hide(f);
            }
        }

        // Commits synchronously, so the visibility checks and fragment calls that follow see the
        // finished state; committing after state save is tolerated.
        transaction.commitNowAllowingStateLoss();
        // The type is always updated. Parameters are replaced only when at least one is non-empty,
        // so an empty request keeps the page's previous arguments; only the `String` "" counts as
        // empty here.
        if(fragment instanceof BaseFragment) {
            BaseFragment baseFragment = (BaseFragment) fragment;
            baseFragment.setType(type);

            if ((params0 != null && !params0.equals(""))
                    || (params1 != null && !params1.equals(""))) {
                baseFragment.setParams(params0, params1, params2);
            } else {
                if (params2 != null && !params2.equals("")) {
                    baseFragment.setParams(params0, params1, params2);
                }
            }
        }

        headerBar.setVisibility(View.INVISIBLE);
        headerBarv2.setVisibility(View.INVISIBLE);

        // The back button on the plain video list is hidden when recommendations are disabled;
        // otherwise it shows for every type except "feed".
        if (fragment == getVideoFragment()) {
            if(isRecommendDisabled()) {
                videoFragment.setShowBackButton(false);
            } else {
                videoFragment.setShowBackButton(!type.equals("feed"));
            }
        }

        // The feed video page resumes when shown. When another page is shown, its ads are paused,
        // but only if the feed page has been created.
        if (fragment == getTtVideoFragment()) {
            ttVideoFragment.onResumeHook();
        } else {
            if(ttVideoFragment != null) {
                ttVideoFragment.onAdPaused();
            }
        }

        // A bottom tab is highlighted when its type matches, and the "video" tab also lights up
        // for any feed-like type or the disabled-recommendation list. Unselected tabs use state 2
        // in the duoduo version and 1 otherwise.
        for (int i = 0; i < n; i++) {
            BottomView view = bottomViews.get(i);
            AppServerBackend.Config.ItemV2 item = (AppServerBackend.Config.ItemV2) view.getTag();
            String t = item.type;
            boolean selected = t.equals(type) ||
                    (t.equals("video") && isFeedLikeTab(type)) ||
                    (t.equals("video") && TextUtils.equals(type, "disableRecommendVideo"));
            if(selected) {
                view.setVisibility(View.VISIBLE);
            }

            if(AppServer.isDuoduoVersion()) {
                view.setSelectState(selected ? 0 : 2, selected);
            } else {
                view.setSelectState(selected ? 0 : 1, selected);
            }
        }

        // Video-style pages get a transparent bar so the content shows through behind it.
        int colorId = (type.equals("answer") || type.equals("video") || type.equals("feed")) ? R.color.trans :
                R.color.white;
        mainBottomLayout.setBackgroundColor(getResources().getColor(colorId));

        // User home, follow list and duoduo video pages are full screen, so the bar and its
        // divider are removed from layout.
        if(type.equals("user_home") || type.equals("followlist") || type.equals("duoduo_video")) {
            mainBottomLayout.setVisibility(View.GONE);
            mainBottomDivider.setVisibility(View.GONE);
        } else {
            mainBottomLayout.setVisibility(View.VISIBLE);
            mainBottomDivider.setVisibility(View.VISIBLE);
        }

        // Remembers the last of these home-like tabs as the fallback for `onClose` in the duoduo
        // version.
        if (type.equals("mychat") || type.equals("chatmy") || type.equals("find")) {
            lastTabType = type;
        }

        // The container's layout params are rebuilt on every switch, so margins set for "ttlive"
        // or "roomTab" do not carry over to other tabs.
        FrameLayout layout = findViewById(R.id.fragments);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        if(type.equals("ttlive")) {
            params.topMargin = ScreenUtils.dpToPx(this, 32);
            params.bottomMargin = ScreenUtils.dpToPx(this, 55);
        }
        if(type.equals("roomTab")) {
            params.bottomMargin = ScreenUtils.dpToPx(this, 55);
        }
        layout.setLayoutParams(params);

        // Posted after every successful switch so other components can react to the new tab.
        EventBus.getDefault().post(new TabChangedEvent());

        return true;
    }

    /**
     * A one-way latch: it turns true the first time a non-empty uid is available and is never
     * reset here.
     */
    public final void markUidReady() {
        if(uidReady) {
            return;
        }

        if(Strings.isNullOrEmpty(AppServer.getUid())) {
            return;
        }

        uidReady = true;
    }

    public final void showSplashAd() {
        SplashAdManager.getInstance().show(this, false);
    }

    /**
     * Each return to the foreground restarts the banner timing, reruns the environment report,
     * refreshes the code for logged-in users, latches the uid when possible, and starts an upgrade
     * check.
     */
    @Override
    public void onStart() {
        super.onStart();
        bannerShownTime = 0;
        sessionStartTime = TimeUtil.now();

        checksystemsetting(this);
        if (AppServer.hasBaseLogged()) {
            requestMygoldKouling();
        }

        markUidReady();

        Beta.checkUpgrade(false, false);
    }

    /**
     * Besides the base handling, it logs the restored game account when the login event carries
     * user info.
     */
    @Override
    public void onMessageEvent(LoginSuccessEvent event) {
        super.onMessageEvent(event);

        if (event.hasUserInfo()) {
            com.orhanobut.logger.Logger.d("restoreCmGameAccount:" + Strings.nullToEmpty(event.userInfo.cmGameAccount));
        }
    }

    public void requestMygoldKouling() {
    }

    /**
     * Calls `initOaid` on every resume; it returns immediately once the static flag is set.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        initOaid();

        if(firstResume) {
            firstResume = false;
            if(!TextUtils.isEmpty("")) {
                MSManager msManager = MSManagerUtils.get("");
                if (msManager != null) {
                    msManager.report("main_resume");
                }
            }

            // The splash ad is posted 3000 ms later on `HandlerProvider`'s handler, not
            // `handler2`, so `onDestroy` does not cancel it.
            HandlerProvider.get().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSplashAd();
                }
            }, 3000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Writes the stored code to the clipboard only when the clipboard is empty or blank, so
     * existing user text is never overwritten; clipboard errors are printed and ignored. Pending
     * reports are flushed on every stop.
     */
    @Override
    public void onStop() {
        super.onStop();
        fromPush = false;

        String kouLing = AppServer.getKouLingKey();
        if (!Strings.isNullOrEmpty(kouLing)) {
            try {
                ClipboardManager cmb = (ClipboardManager)
                        getSystemService(Context.CLIPBOARD_SERVICE);
                CharSequence oldText = cmb.getText();
                if (oldText == null || Strings.isNullOrEmpty(oldText.toString())) {
                    cmb.setPrimaryClip(ClipData.newPlainText("", kouLing));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        Reporter.flush();
    }

    /**
     * Clears the bundle both before and after `super`, so neither view nor fragment state is kept;
     * together with `onCreate` this means tabs are always rebuilt from scratch.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if(outState != null) {
            outState.clear();
        }
        super.onSaveInstanceState(outState);
        if(outState != null) {
            outState.clear();
        }
    }

    /**
     * Only consumes the sticky event; the live button's visibility is decided once in `onCreate`.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onTTLiveInited(TTLiveInitedEvent event) {
        EventBus.getDefault().removeStickyEvent(event);

    }

    /**
     * Sticky delivery means a config refresh posted before this activity registered still arrives,
     * and removing the event stops repeat delivery. After building tabs, a logged-in user who
     * needs ID verification is sent there after 4000 ms. A logged-out user gets a device login
     * when the config enables it, on API 23+ only if storage permission is already granted;
     * nothing requests it here.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onConfigGot(EventMOrSConfigRefresh event) {
        EventBus.getDefault().removeStickyEvent(event);

        configLoaded = true;

        loadTabs();

        if (AppServer.hasBaseLogged()) {
            if (AppServer.getConfig(this).need_idcard) {
                HandlerProvider.get().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gotoPage(new NavigateEvent("idcard"));
                    }
                }, 4000);
            }
        } else {
            if (AppServer.getConfig(this).loginWithDevice) {
                if (Build.VERSION.SDK_INT >= 23) {
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        loginWithDevice();
                    }
                } else {
                    loginWithDevice();
                }
            }
        }
    }

    /**
     * Central router for navigation actions. In order, it handles the standalone video fallback,
     * the live login check and "tasks" before the finishing check, then reports the action. Next
     * come "buy" rewriting and "goto_top". Any action that names a tab with a fragment is then
     * shown by `selectTab`, and the remaining actions open activities or dialogs.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void gotoPage(NavigateEvent event) {
        EventBus.getDefault().removeStickyEvent(event);

        // The standalone video activity is used only when neither a "ttvideo" nor a "video" tab is
        // configured; otherwise the action later becomes the feed tab.
        if ("ttvideo".equals(event.getAction()) && (findTabItem("ttvideo") == null && findTabItem("video") == null)) {
            Intent intent = new Intent(this, TTVideoActivity.class);
            this.startActivity(intent);
            return;
        }

        if ("ttlive".equals(event.getAction())) {
            if (!AppServer.hasBaseLogged()) {
                EventBus.getDefault().post(new LoginRequiredEvent(false));
                return;
            }
        }

        // Tasks open a chat room of type "user" with id "1".
        if("tasks".equals(event.getAction())) {
            Intent intent = new Intent(this, ChatRoomActivity.class);
            intent.putExtra("type", "user");
            intent.putExtra("id", "1");
            this.startActivity(intent);
            return;
        }

        if (isFinishing() || isDestroyed()) {
            return;
        }

        report(event.getAction(), "GotoPageMessage", null);

        NavigateEvent target = event;
        // The action is replaced before dispatch, so nothing below ever sees "buy".
        if ("buy".equals(event.getAction())) {
            target = new NavigateEvent("taobao_temai");
        }


        // Turns the first "find" bottom tab into a back-to-top button with temporary text and
        // icons. The action returns either way and never selects a tab.
        if ("goto_top".equals(target.getAction())) {
            for(int i=0; i<bottomViews.size(); i++) {
                BottomView view = bottomViews.get(i);
                AppServerBackend.Config.ItemV2 item = (AppServerBackend.Config.ItemV2) view.getTag();
                String t = item.type;
                if(t.equals("find")) {
                    view.backTopEnabled = true;
                    view.showingBackTop  = true;
                    view.setText("回顶部");
                    view.setTempIcons(R.mipmap.tab_ic_backtop, R.mipmap.tab_ic_chat_find);
                    return;
                }
            }
            return;
        }

        if ("input_invite_code".equals(target.getAction())) {
            new InviteCodeDialog(this, "");
            return;
        } else if ("message".equals(target.getAction())) {
            // The dialog is reused. Both parameters are cast to `String`, so callers must pass
            // strings or null.
            if(commentDialog == null) {
                commentDialog = new CommentDialog();
            }
            commentDialog.videoId = (String) target.getParam0();
            commentDialog.authorId = (String) target.getParam1();

            // A different video id drops the cached comments so the previous video's list does not
            // appear.
            if(lastCommentId != null &&
               !lastCommentId.equals(commentDialog.videoId)) {
                lastCommentId = commentDialog.videoId;
                if(commentDialog.comments != null) {
                    commentDialog.comments.clear();
                }
            }

            commentDialog.show(getSupportFragmentManager(), "comment");
            return;
        } else if (selectTab(target.getAction(), false, target.getParam0(), target.getParam1(), target.getParam2())) {
            return;
        } else if ("xianwan".equals(target.getAction())) {
            selectTab("xianwan", false, "", "", "");
            if (!Strings.isNullOrEmpty((String) target.getParam0())) {
                handleXianwan((String) target.getParam0());
            }
        } else if ("duoyou".equals(target.getAction())) {
            selectTab("game", false, "", "", "");
        } else if ("withdraw".equals(target.getAction())) {
            // The security report is sent before the login check, so it runs for logged-out users
            // too. A multi-process storage flag chooses between the two withdraw screens.
            reportSecurityDevice();
            if (AppServer.hasBaseLogged()) {
                if(MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).getBoolean("useWithdrawV3", false)) {
                    startActivity(new Intent(this, ChatDoWithdrawV3Activity.class));
                } else {
                    startActivity(new Intent(this, ChatWithdrawActivity.class));
                }
            } else {
                EventBus.getDefault().post(new LoginRequiredEvent());
            }
        } else if ("withdraw_any".equals(target.getAction())) {
            reportSecurityDevice();
            if (AppServer.hasBaseLogged()) {
                startActivity(new Intent(this, ChatDoWithdrawActivity.class));
            } else {
                EventBus.getDefault().post(new LoginRequiredEvent());
            }
        } else if ("news".equals(target.getAction())) {
            Intent intent = new Intent(this, WebviewActivityPlus.class);
            intent.putExtra("url", (String)target.getParam0());
            intent.putExtra("title", "新闻");
            startActivity(intent);
        } else if ("withdrawV2".equals(target.getAction())) {
            startActivity(new Intent(this, ImmediatelyWithdrawActivity.class));
        } else if ("web".equals(target.getAction())) {
            Intent intent = new Intent(this, WebviewActivityPlus.class);
            intent.putExtra("url", (String) target.getParam0());
            intent.putExtra("title", (String) target.getParam1());
            startActivity(intent);
        } else if ("games".equals(target.getAction())) {

        } else if ("search".equals(target.getAction())) {
            startActivity(new Intent(this, SearchTasksActivity.class));
        } else if ("wxread".equals(target.getAction())) {
            openMiniProgram((String) target.getParam0(), (String) target.getParam1());
        } else if ("webread".equals(target.getAction())) {
            Intent intent = new Intent(this, SearchTaskWebActivity.class);
            // `param1` must be a JSON string with the `WebReadConfig` fields; they are passed on
            // as intent extras, and `interval` as an int.
            WebReadConfig config = new Gson().fromJson((String) target.getParam1(),
                    WebReadConfig.class);
            intent.putExtra("url", config.url);
            intent.putExtra("note", config.note);
            intent.putExtra("title", config.title);
            intent.putExtra("interval", config.interval);
            startActivity(intent);
        } else if ("yuwan".equals(target.getAction())) {

        } else if ("uploadVideo".equals(target.getAction())) {
            // Asks for storage permission first; `onStoragePermissionResult` opens the video
            // picker or shows a toast.
            requestOnePermission(getRequestPermissionModel(Manifest.permission.WRITE_EXTERNAL_STORAGE), granted -> onStoragePermissionResult(granted));
        } else if ("badge".equals(target.getAction())) {

        } else if ("wechat".equals(target.getAction())) {
            // Copies the optional text, then looks up the messenger's launch intent and returns
            // silently when it is not installed. A fresh MAIN/LAUNCHER intent with `NEW_TASK`
            // targets the same component.
            String text = (String) target.getParam0();
            if (!Strings.isNullOrEmpty(text)) {
                try {
                    ClipboardManager cmb = (ClipboardManager)
                            getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText(text, text));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            final PackageManager packageManager = getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage("com.tencent.mm");
            if (intent == null) {
                return;
            }
            final Intent launchIntent = new Intent(Intent.ACTION_MAIN);
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launchIntent.setComponent(intent.getComponent());
            startActivity(launchIntent);
        } else if ("jukan".equals(target.getAction())) {

        } else if ("bindmobile".equals(target.getAction())) {
            startActivity(new Intent(this, BindMobileActivity.class));
        } else if ("walk".equals(target.getAction())) {
            startActivity(new Intent(this, WalkActivity.class));
        } else if ("push".equals(target.getAction())) {
            // Opens the system app-details settings page for this package.
            Intent localIntent = new Intent();
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri localUri = Uri.parse("package:" + getPackageName());
            localIntent.setData(localUri);
            startActivity(localIntent);
        } else if ("live".equals(target.getAction())) {

        } else if ("shanhu".equals(target.getAction())) {
            handleShanhu((String) target.getParam0(), (String) target.getParam1());
        } else if ("shanhu2".equals(target.getAction())) {
            handleShanhu2((String) target.getParam0(), (String) target.getParam1());
        } else if ("ttlive".equals(target.getAction())) {

        } else if ("share_wx".equals(target.getAction())) {
            shareToWechat((String) target.getParam0());
        } else if ("voiceAd".equals(target.getAction())) {

        } else if ("chat".equals(target.getAction())) {
            Intent intent = new Intent(this, ChatRoomActivity.class);
            intent.putExtra("type", (String)target.getParam0());
            intent.putExtra("id", (String)target.getParam1());
            startActivity(intent);
        } else if ("user".equals(target.getAction())) {
            Intent intent = new Intent(this, FriendInfoActivity.class);
            intent.putExtra("uid", (String)target.getParam0());
            intent.putExtra("openFromChat", !Strings.isNullOrEmpty((String)target.getParam1()));
            startActivity(intent);
        } else if ("create_room".equals(target.getAction())) {
            if(!AppServer.hasBaseLogged()) {
                EventBus.getDefault().post(new LoginRequiredEvent());
                return;
            }
            Intent intent = new Intent(this, CreateRoomActivity.class);
            intent.putExtra("param0", (String)target.getParam0());
            startActivity(intent);
        } else if ("room_setting".equals(target.getAction())) {
            Intent intent = new Intent(this, RoomSettingActivity.class);
            intent.putExtra("type", (String)target.getParam0());
            intent.putExtra("id", (String)target.getParam1());
            startActivity(intent);
        } else if ("members".equals(target.getAction())) {
            Intent intent = new Intent(this, RoomMembersActivity.class);
            intent.putExtra("type", (String)target.getParam0());
            intent.putExtra("id", (String)target.getParam1());
            startActivity(intent);
        } else if ("my_rooms".equals(target.getAction())) {
            Intent intent = new Intent(this, DSearchRoomsActivity.class);
            intent.putExtra("touid",   true);
            startActivity(intent);
        } else if ("search_rooms".equals(target.getAction())) {
            if(AppServer.isDuoduoVersion()) {
                startActivity(new Intent(this, DSearchRoomsActivity.class));
            } else {
                startActivity(new Intent(this, SearchRoomsActivity.class));
            }
        } else if ("login".equals(target.getAction())) {
            loginWithWechat();
        } else if ("edit_profile".equals(target.getAction())) {
            startActivity(new Intent(this, EditProfileActivity.class));
        } else if ("post".equals(target.getAction())) {
            startActivityForResult(new Intent(this, DPostActivity.class), 1001);
        } else if ("setting".equals(target.getAction())) {
            startActivity(new Intent(this, HelpActivity.class));
        } else if ("getreward".equals(target.getAction())) {
            requestRewardById((String) target.getParam0(), "");
        } else if ("showAd".equals(target.getAction())) {
            showRewardAd((String) target.getParam0(), (String) target.getParam1());
        } else if ("market".equals(target.getAction())) {
            MarketUtils.openMarket(this);
        } else if ("my".equals(target.getAction())) {
            startActivity(new Intent(this, ChatProfileActivity.class));
        } else if ("TurntableDialog".equals(target.getAction())) {
            // `param0` is the dialog id and `param1` the task id. The task id is written into the
            // loaded config before the wheel dialog opens, and closing the dialog refreshes the
            // current page. A null config or a failed load does nothing.
            String dialogId = (String) target.getParam0();
            String taskId = (String) target.getParam1();
            LotteryLoader.load(this, taskId, dialogId, new LotteryLoader.Callback<LotteryConfigModel>() {
                @Override
                public void onResponse(LotteryConfigModel configModel) {
                    if (configModel == null) {
                        return;
                    }
                    configModel.need = taskId;
                    TurntableDialog eggsDialog = new TurntableDialog(MainActivityV2.this, configModel);
                    eggsDialog.show(new DialogListener() {
                        @Override
                        public void onDismiss() {
                            if (currentFragment instanceof ServiceAware) {
                                ((ServiceAware) currentFragment).refresh();
                            }
                        }
                    });
                }

                @Override
                public void onFailure(Throwable t) {

                }
            });
        } else if("JiugonggeDialog".equals(target.getAction())) {
            String dialogId = (String) target.getParam0();
            String taskId = (String) target.getParam1();
            // The nine-grid and "luck_draw" actions share the same loader and result callback with
            // identical arguments.
            LotteryLoader.load(this, taskId, dialogId, new LotteryResultCallback(this, taskId, dialogId));
        } else if("luck_draw".equals(target.getAction())) {
            String dialogId = (String) target.getParam0();
            String taskId = (String) target.getParam1();
            LotteryLoader.load(this, taskId, dialogId, new LotteryResultCallback(this, taskId, dialogId));
        } else if ("calendar".equals(target.getAction())) {
            // The parsed info is kept in the static field so it survives the permission request;
            // with permission granted, the result handler adds the reminder without asking again.
            if(!Strings.isNullOrEmpty((String) target.getParam0())) {
                calendarInfo = new Gson().fromJson((String) target.getParam0(),
                        CalendarInfo.class);
                addCalendarReminder(true);
            }
        } else if ("jumeng".equals(target.getAction())) {

        } else if ("invite".equals(target.getAction())) {
            if(!AppServer.hasBaseLogged()) {
                EventBus.getDefault().post(new LoginRequiredEvent(false));
                return;
            }
            startActivity(new Intent(this, InviteActivity.class));
        } else if("selectSign".equals(target.getAction())) {
            // A previously chosen sign type, saved by the chooser dialog, skips the chooser and
            // opens that type directly.
            String signV3 = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).getString("signV3", null);
            if(!Strings.isNullOrEmpty(signV3)) {
                showSignV3Dialog(signV3);
            } else {
                showSignDialog();
            }
        } else if("signv3".equals(target.getAction())) {
            showSignV3Dialog((String) target.getParam0());
        } else if ("idcard".equals(target.getAction())) {
            // Successful verification refreshes the current page when it supports refreshing.
            IdCardDialog idCardDialog = new IdCardDialog(this);
            idCardDialog.show(new IdCardDialog.OnSuccessListener() {
                @Override
                public void success() {
                    if(currentFragment instanceof ServiceAware) {
                        ((ServiceAware) currentFragment).refresh();
                    }
                }
            });
        }
    }

    /**
     * Called by the permission request started by "uploadVideo".
     */
    private void onStoragePermissionResult(Boolean granted) {
        if (granted) {
            AppServer.selectVideoToUpload(MainActivityV2.this);
        } else {
            ToastHelper.show(this, "无法读取文件，请检查是否已授予存储空间权限");
        }
    }

    /**
     * Sends the reward request; `RewardInfoCallback` handles the reply. `showRewardAd` passes its
     * reward type as `limit`.
     */
    public final void requestRewardById(String taskId, String limit) {
        ImageLoader.getInstance().create(ChatsServiceBackend.class).getReward(taskId,limit).enqueue(new RewardInfoCallback(this, this));
    }

    /**
     * Fetches the device-security session on a new thread each call, keeping that work off the
     * main thread. Code 10000 counts as success, and the session token is then sent to the users
     * backend with the reply ignored. Any other code is only reported. Reports are made from this
     * background thread.
     */
    public final void reportSecurityDevice() {
        Thread myThread = new Thread() {
            @Override
            public void run() {
                SecuritySession session = SecurityDevice.getInstance().getSession();
                if (10000 != session.code) {
                    report("getSessionFailed", "SecurityDevice", ImmutableMap.of("code", Integer.toString(session.code)));
                } else {
                    report("getSessionOk", "SecurityDevice", ImmutableMap.of("session", Strings.nullToEmpty(session.session)));
                    UsersServiceBackend.UpdateAliYuncengRequest request = new UsersServiceBackend.UpdateAliYuncengRequest();
                    request.deviceToken = session.session;
                    ImageLoader.getInstance().create(UsersServiceBackend.class).updateAliYunceng(request).enqueue(new Callback<Void>() {
                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {

                        }

                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {

                        }
                    });
                }
            }
        };

        // 启动线程
        myThread.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            ArrayList<Uri> result = new ArrayList<>();

            for (LocalMedia localMedia : selectList) {
                if (localMedia.isCompressed()) {
                    Uri uri = Uri.parse("file://" + localMedia.getCompressPath());
                    result.add(uri);
                } else if (localMedia.isCut()) {
                    Uri uri = Uri.parse("file://" + localMedia.getCutPath());
                    result.add(uri);
                } else {
                    Uri uri = Uri.parse("file://" + localMedia.getPath());
                    result.add(uri);
                }
            }

            if (selectList.size() != 0) {
                result.toArray(new Uri[selectList.size()]);
            }
        }
    }

    /**
     * Initialises SDKs, sends the security report and requests the code once login completes.
     */
    @Override
    public void onLoginSucceeded() {
        Application.get().initSDKs();
        reportSecurityDevice();
        requestMygoldKouling();
    }

    /**
     * The sticky event is removed before the visibility check, so a request that arrives while
     * another screen is on top is dropped. A silent request uses the silent login.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void requireLogin(LoginRequiredEvent event) {
        EventBus.getDefault().removeStickyEvent(event);

        if (!isTopShowing()) {
            return;
        }

        if (event.silent) {
            loginWithWechatSilent();
        } else {
            loginWithWechat();
        }
    }

    /**
     * Skipped for push launches and logged-out users; otherwise the splash screen opens flagged as
     * coming from this activity.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onShowSplashActivity(ShowSplashEvent event) {
        EventBus.getDefault().removeStickyEvent(event);

        if(fromPush) {
            return;
        }

        if(!AppServer.hasBaseLogged()) {
            return;
        }

        Intent intent = new Intent(this, SplashActivity.class);
        intent.putExtra("from_main", true);
        startActivity(intent);
    }

    /**
     * Unlike the other handlers, the sticky event is removed only when this activity is on top.
     * While another screen covers it, the notification stays in `EventBus` for later delivery.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onClientMessage(ChatNotifyEvent event) {
        if (!isTopShowing()) {
            return;
        }

        EventBus.getDefault().removeStickyEvent(event);

        // The delay is in seconds and multiplied as a long. Example: delay 5 shows the message
        // after 5000 ms, and 0 shows it at once.
        int delaySeconds = event.delay;
        if (delaySeconds == 0) {
            showFloatingMessage(event);
        } else {
            handler2.postDelayed(() -> showFloatingMessage(event), delaySeconds * 1000L);
        }
    }

    /**
     * Back key: only the first visible fragment is asked. A `KeyDownHandler` may consume the key.
     * Otherwise a feed-like page with a non-empty back stack closes to the previous page. If
     * neither applies, the double-press rule exits. Exceptions are printed and the key counts as
     * handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if(fragmentManager != null) {
                    List<Fragment> frags = fragmentManager.getFragments();
                    if(frags != null) {
                        for(Fragment fragment : frags) {
                            if(!fragment.isVisible()) {
                                continue;
                            }

                            if(fragment instanceof KeyDownHandler) {
                                if(((KeyDownHandler) fragment).onKeyDown(keyCode, event)) {
                                    return true;
                                }
                            } else if(fragment instanceof BaseFragment &&
                                    isFeedLikeTab(((BaseFragment) fragment).getType()) &&
                                    !fragmentStack.isEmpty()) {
                                onClose((BaseFragment) fragment);
                                return true;
                            }

                            break;
                        }
                    }
                }

                // Example: a press at 0 ms shows the hint, a press at 1500 ms exits, and a press
                // at 2500 ms would only show the hint again.
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastBackPressTime > 2000) {
                    ToastHelper.show(this, "再按一次退出");
                    lastBackPressTime = System.currentTimeMillis();
                    return true;
                }
                finishAllActivities();
                return true;
            }

            return super.onKeyDown(keyCode, event);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }


    /**
     * These two types share the "video" fragment tag.
     */
    public final boolean isFeedOrUserVideos(String tabType) {
        return "feed".equals(tabType) ||  "userVideos".equals(tabType);
    }

    /**
     * Feed-like pages take part in the back stack: they are pushed when left for another type,
     * closed back through `onClose`, and animated against each other.
     */
    public final boolean isFeedLikeTab(String tabType) {
        return isFeedOrUserVideos(tabType)
                || "profile".equals(tabType)
                || "follow".equals(tabType)
                || "search".equals(tabType)
                || "followlist".equals(tabType)
                || "imessage".equals(tabType)
                || "hotlist".equals(tabType)
                || "user_home".equals(tabType)
                || "duoduo_video".equals(tabType);
    }

    /**
     * A non-empty "from" extra marks a push launch, which suppresses the splash screen until the
     * next stop. An "action" extra is posted as navigation with its two parameters and handled by
     * `gotoPage`.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        com.orhanobut.logger.Logger.d("onNewIntent " + intent.toString());

        String from = intent.getStringExtra("from");
        if(!Strings.isNullOrEmpty(from)) {
            fromPush = true;
        }
        report(Strings.nullToEmpty(from), "onNewIntent", null);


        String action = intent.getStringExtra("action");
        String params0 = intent.getStringExtra("param0");
        String params1 = intent.getStringExtra("param1");
        if(!Strings.isNullOrEmpty(action)) {
            EventBus.getDefault().post(new NavigateEvent(action, params0, params1));
        }
    }

    /**
     * Request code 2 is the calendar request from `addCalendarReminder`. Permission is read back
     * directly rather than from `grantResults`, and the retry is posted to run after this callback
     * returns.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 2) {
            if (Build.VERSION.SDK_INT < 23 || checkSelfPermission(Manifest.permission.WRITE_CALENDAR)
                    == PackageManager.PERMISSION_GRANTED) {
                report("GRANTED", "WRITE_CALENDAR", null);
                handler2.postDelayed(() -> addCalendarReminderSilently(), 0);
            } else {
                report("refuse", "WRITE_CALENDAR", null);
            }
        }
    }

    /**
     * Shows each sign option's title, description and button as HTML, with null text shown as "".
     */
    public static final class SelectSignAdapter extends BaseQuickAdapter<ChatsServiceBackend.SignInfoItem, BaseViewHolder> {
        public SelectSignAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, ChatsServiceBackend.SignInfoItem item) {
            helper.setText(butterknife.R.id.title, Html.fromHtml(Strings.nullToEmpty(item.title)));
            helper.setText(R.id.desc, Html.fromHtml(Strings.nullToEmpty(item.desc)));
            helper.setText(R.id.button, Html.fromHtml(Strings.nullToEmpty(item.button)));
        }
    }

    /**
     * Completed items get the done background and white text; others get the normal background and
     * secondary text colour.
     */
    public static final class SignV3ItemAdapter extends BaseQuickAdapter<ChatsServiceBackend.SignV3Item, BaseViewHolder> {
        public SignV3ItemAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, ChatsServiceBackend.SignV3Item item) {
            helper.setText(R.id.name, Html.fromHtml(Strings.nullToEmpty(item.name)));
            if(item.done) {
                helper.setBackgroundResource(com.kwad.sdk.R.id.root, R.drawable.sign_item_bk_done);
                helper.setTextColor(R.id.name, getContext().getResources().getColor(R.color.white));
            } else {
                helper.setBackgroundResource(com.kwad.sdk.R.id.root, R.drawable.sign_item_bk_normal);
                helper.setTextColor(R.id.name, getContext().getResources().getColor(R.color.desc_text2));
            }
        }
    }

    /**
     * Reads the flag from multi-process storage on every call; it defaults to false when unset.
     */
    public final boolean isRecommendDisabled() {
        return MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).getBoolean("disable_recommend", false);
    }

    /**
     * `start` and `end` are seconds, multiplied by 1000 into milliseconds for the calendar event.
     * For example, 3600 becomes 3600000.
     */
    public static class CalendarInfo {
        public String title;
        public String desc;
        public String local;
        public String rule;
        public String type;

        public int start;
        public int end;
    }

    public static class WebReadConfig {
        public String url;
        public String title;
        public String note;
        public int interval;
    }

    /**
     * Static so the pending reminder is still set when the permission result arrives.
     */
    public static CalendarInfo calendarInfo;

    /**
     * With `fromClick` true on API 23+ and no permission yet, it requests `WRITE_CALENDAR` with
     * code 2 and stops; the result handler retries with false and skips the check. A helper result
     * of 0 counts as success. Any exception is reported and shown as a failure toast.
     */
    public final void addCalendarReminder(boolean fromClick) {
        if(calendarInfo == null) {
            return;
        }


        if(Build.VERSION.SDK_INT >= 23 && fromClick) {
            if (checkSelfPermission(Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[] {Manifest.permission.WRITE_CALENDAR}, 2);
                return;
            }
        }

        CalendarEvent event = new CalendarEvent(
                Strings.nullToEmpty(calendarInfo.title),
                Strings.nullToEmpty(calendarInfo.desc),
                Strings.nullToEmpty(calendarInfo.local),
                calendarInfo.start * 1000L,
                calendarInfo.end * 1000L,
                0,
                calendarInfo.rule);

        try {
            int result = CalendarHelper.addEvent(this, event);
            if(result == 0) {
                report("OK", "WRITE_CALENDAR", null);
                ToastHelper.show(this, "已为你添加提醒");
                // The calendar type is sent to the tasks backend. Any HTTP reply, including error
                // codes, posts the update event and refreshes the current page; network failure
                // does nothing.
                ImageLoader.getInstance().create(TasksServiceBackend.class).updateCalendar(calendarInfo.type).enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        EventBus.getDefault().post(new CalendarUpdatedEvent());
                        if (currentFragment instanceof ServiceAware) {
                            ((ServiceAware) currentFragment).refresh();
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {

                    }
                });
            } else {
                report("fail", "WRITE_CALENDAR", null);
                ToastHelper.show(this, "添加提醒失败");
            }
        } catch (Exception e) {
            report("Exception", "WRITE_CALENDAR", ImmutableMap.of("msg", "" + e.getMessage()));
            ToastHelper.show(this, "添加提醒失败");
        }

    }

    private void addCalendarReminderSilently() {
        addCalendarReminder(false);
    }

    public final void handleShanhu(String name, String openid) {
    }

    public final void handleShanhu2(String name, String openid) {
    }

    public final void handleXianwan(String uniqueid) {
    }

    /**
     * Opens a release-type mini program by user name and path, and reports whether the launch
     * request was accepted.
     */
    public final void openMiniProgram(String userName, String path) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        if (!WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true).sendReq(req)) {
            report("sendReqFailed", "openMp", null);
        } else {
            report("sendReqOk", "openMp", null);
        }
    }

    public void onLotteryResult(String need, String type, LotteryConfigModel model) {
        showLotteryDialog(need, type, model);
    }

    /**
     * Ignores a null model. On success it copies the task and dialog ids into the model, preloads
     * the reward ad if one is named, plays a coin sound and opens the nine-grid dialog, which
     * refreshes the page when closed. On failure it toasts the server message only when non-empty.
     */
    private void showLotteryDialog(String need, String type, LotteryConfigModel model) {
        if (model == null) {
            return;
        }

        if (model.success) {
            model.need = need;
            model.type = type;
            if (!Strings.isNullOrEmpty(model.rewardAd)) {
                RewardAdManager.preloadAd(this, model.rewardAd);
            }
            SoundPlayer.playCoin(this);
            new JiugonggeDialog(this, model).show(new DialogListener() {
                @Override
                public void onDismiss() {
                    if (currentFragment instanceof ServiceAware) {
                        ((ServiceAware) currentFragment).refresh();
                    }
                }
            });
        } else if (!Strings.isNullOrEmpty(model.message)) {
            ToastHelper.show(this, model.message);
        }
    }

    /**
     * Sets the reward parameters and shows an empty loading toast; the toast is cancelled when the
     * ad shows or finishes loading. A finished load that was skipped or failed only shows a toast,
     * while `onError` requests the task reward, passing the reward type as `limit`.
     */
    public final void showRewardAd(String taskId, String adId) {
        RewardManager.setRewardParams(ImmutableMap.of("roomType", "showAd", "msgId", "showAd"));
        Toast loadingToast = RewardAdManager.createEmptyToast(this);
        RewardAdManager.showRewardAdWithExtra(this, adId, "showAd", AppServer.getRewardSceneId("doubleReward"), new RewardVideoAd.RewardVideoListener() {
            @Override
            public void onError(String rewardType) {
                requestRewardById(taskId, rewardType);
            }

            @Override
            public void onLoadComplete(boolean skipped) {
                loadingToast.cancel();
                if (skipped) {
                    ToastHelper.show(MainActivityV2.this, "跳过广告无法获得奖励");
                } else {
                    ToastHelper.show(MainActivityV2.this, "加载广告失败，请稍候再试");
                }
            }

            @Override
            public void onShow() {
                loadingToast.cancel();
            }
        });
    }

    /**
     * The waiting dialog is dismissed on both the failure and response paths. A failed HTTP reply,
     * a missing body or a non-zero error code shows a toast, using the server message when
     * present. Otherwise a full-screen chooser lists the items.
     */
    public final void showSignDialog() {
        report("show", "selectSign", null);
        TipDialog loadingDialog = WaitDialog.show(this, "");
        ImageLoader.getInstance().create(ChatsServiceBackend.class).getSelectSignInfo().enqueue(new ApiCallback<ChatsServiceBackend.GetSelectSignInfoRes>(this) {
            @Override
            public void onFailure(Call<ChatsServiceBackend.GetSelectSignInfoRes> call, Throwable t) {
                loadingDialog.doDismiss();
                ToastHelper.show(MainActivityV2.this, "网络异常，请稍后再试");
            }

            @Override
            public void onResponse(Call<ChatsServiceBackend.GetSelectSignInfoRes> call, Response<ChatsServiceBackend.GetSelectSignInfoRes> response) {
                loadingDialog.doDismiss();
                if(!response.isSuccessful() || response.body() == null) {
                    ToastHelper.show(MainActivityV2.this, "网络异常，请稍后再试");
                    return;
                }

                if(response.body().error != 0) {
                    if(!Strings.isNullOrEmpty(response.body().message)) {
                        ToastHelper.show(MainActivityV2.this, response.body().message);
                    } else {
                        ToastHelper.show(MainActivityV2.this, "网络异常，请稍后再试");
                    }
                    return;
                }

                CustomDialog.show(MainActivityV2.this, R.layout.sign_withdraw_select_dlg, new CustomDialog.OnBindView() {
                    @Override
                    public void onBind(CustomDialog holder, View contentView) {
                        ((TextView)contentView.findViewById(R.id.amount)).setText(Strings.nullToEmpty(response.body().amount));
                        ((TextView)contentView.findViewById(R.id.name)).setText(Strings.nullToEmpty(response.body().name));
                        RecyclerView recyclerView = contentView.findViewById(R.id.recyclerView);
                        recyclerView.setLayoutManager(new LinearLayoutManager(contentView.getContext()));
                        BaseQuickAdapter<ChatsServiceBackend.SignInfoItem, BaseViewHolder> adapter = new SelectSignAdapter(R.layout.sign_withdraw_select_item);
                        recyclerView.setAdapter(adapter);
                        adapter.setNewInstance(response.body().items);
                        // Choosing an item opens that sign type and saves it synchronously, so the
                        // next "selectSign" goes straight to it.
                        adapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int i) {
                                ChatsServiceBackend.SignInfoItem item = (ChatsServiceBackend.SignInfoItem) baseQuickAdapter.getItem(i);
                                report("select", "selectSign", ImmutableMap.of("type",
                                        Strings.nullToEmpty(item.type)));
                                EventBus.getDefault().post(new NavigateEvent("signv3", item.type));
                                MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).putString("signV3", item.type).commit();
                                holder.doDismiss();
                            }
                        });

                        contentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                holder.doDismiss();
                                report("clickClose", "selectSign", null);
                            }
                        });
                    }
                }).setFullScreen(true).show();
            }
        });

    }

    /**
     * Shows a waiting dialog and hands it to `SignV3InfoCallback`, which receives the server reply
     * for this key.
     */
    public final void showSignV3Dialog(String key) {
        report("show", "selectSign", null);
        TipDialog loadingDialog = WaitDialog.show(this, "");
        ImageLoader.getInstance().create(ChatsServiceBackend.class).getSignV3Info(key).enqueue(
                new SignV3InfoCallback(this, this, loadingDialog, key)
        );
    }

    /**
     * Copies the text for pasting, reports the attempt, then starts the messenger's launcher
     * screen by explicit component name in a new task.
     */
    public final void shareToWechat(String text) {
        try {
            ClipboardManager cmb = (ClipboardManager)
                    getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("", text));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        report("openWechat", "shareWithWechat", null);
        Intent intent = new Intent();
        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cmp);
        startActivity(intent);
    }

    /**
     * Event type picks sound and icon: 0 coin, 1 red packet, 2 notice, 3 notice with the pay icon.
     * Any other type keeps the default icon and plays no sound. The floating-window mode is set on
     * the static notification setting, and tapping posts the event's navigation action.
     */
    public final void showFloatingMessage(ChatNotifyEvent event) {
        if(isFinishing() || isDestroyed()) {
            return;
        }

        int logo = R.mipmap.msg_icon;
        if(event.type == 0) {
            SoundPlayer.playCoin(this);
            logo = R.mipmap.common_ic_coin_popup;
        } else if (event.type == 1) { // 红包
            SoundPlayer.playRedPacket(this);
            logo = R.mipmap.red_packet_small;
        } else if (event.type == 2) { // 提醒
            SoundPlayer.playNotice(this);
            logo = R.mipmap.msg_icon;
        } else if(event.type == 3) {
            SoundPlayer.playNotice(this);
            logo = R.mipmap.wxpay;
        }
        Notification.mode = Notification.Mode.FLOATING_WINDOW;
        Notification.show(this, event.title, event.content, logo, DialogSettings.STYLE.STYLE_MATERIAL, Notification.DURATION_TIME.LONG)
            .setOnNotificationClickListener(new OnNotificationClickListener() {
                @Override
                public void onClick() {
                    EventBus.getDefault().post(new NavigateEvent(event.action, event.param0, event.param1));
                }
            });
    }

    public Fragment getSelectedFragment() {
        return currentFragment;
    }

    /**
     * Uses the current fragment's class name as the event source, or the activity's own class when
     * none is shown. It passes the elapsed time since `startTime`.
     */
    @Override
    public void report(String action, String category, Map<String, String> params) {
        Fragment fragment = currentFragment;
        Reporter.report((fragment == null ? getClass() : fragment.getClass()).getName(), referrer, startTime,
                TimeUtil.now() - startTime, action, category, params);
    }

    /**
     * Removing all `handler2` callbacks ends the banner loop and any pending delayed messages
     * before reports are flushed and the reward call is cancelled.
     */
    @Override
    public void onDestroy() {
        handler2.removeCallbacksAndMessages(null);
        Reporter.flush();
        if (taskRewardCall != null) {
            taskRewardCall.cancel();
        }
        super.onDestroy();
    }

    /**
     * Only feed-like pages close back. With entries on the stack, the top one is popped and shown
     * with `replace` true so `selectTab` leaves the stack alone. With an empty stack, the duoduo
     * version returns to the remembered home tab or "chatmy", and other versions go to "video",
     * which becomes the feed.
     */
    @Override
    public void onClose(BaseFragment fragment) {
        // 返回到上一页
        if(isFeedLikeTab(fragment.getType())) {
            if(!fragmentStack.isEmpty()) {
                FragmentEntry entry = fragmentStack.get(fragmentStack.size() - 1);
                fragmentStack.remove(fragmentStack.size() - 1);

                String tab = entry.tabType;
                Object params0 = entry.params != null ? entry.params.param0 : null;
                Object params1 = entry.params != null ? entry.params.param1 : null;
                Object params2 = entry.params != null ? entry.params.param2 : null;
                selectTab(tab, true, params0, params1, params2);
            } else {

                if(AppServer.isDuoduoVersion()) {
                    if (lastTabType.equals("mychat")) {
                        selectTab("mychat", true, null, null, null);
                    } else if (lastTabType.equals("find")) {
                        selectTab("find", true, null, null, null);
                    } else {
                        selectTab("chatmy", true, null, null, null);
                    }
                } else {
                    selectTab("video", true, null, null, null);
                }
            }
        }
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onDown(MotionEvent e) {

        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    /**
     * A horizontal move of more than 50 px logs left or right and consumes the fling; shorter
     * moves are not consumed.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1.getX() - e2.getX() > 50.0F) {
            com.orhanobut.logger.Logger.i("onFlingLeft");
            return true;
        } else if (e2.getX() - e1.getX() > 50.0F) {
            com.orhanobut.logger.Logger.i("onFlingRight");
            return true;
        }
        return false;
    }
}
