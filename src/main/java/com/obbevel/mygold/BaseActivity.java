/*
 * Base screen that combines lifecycle reporting, touch telemetry, login flows and a queued
 * runtime-permission walkthrough. Each lifecycle callback and several actions go through report,
 * which hands the class name, referrer, start time and elapsed time to Reporter.
 * dispatchTouchEvent buffers touch samples and, when the finger lifts, packs them into one Base64
 * report. Permission requests flow from requestPermissionThenInit into the pendingPermissions
 * queue. processPermissionQueue drains that queue one entry at a time, first through a custom
 * dialog and then through requestOnePermission, whose shared callback is answered in
 * onRequestPermissionsResult. Login results arrive as a sticky LoginSuccessEvent that
 * onMessageEvent handles.
 */
package com.obbevel.mygold;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.InputDevice;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;
import com.google.gson.Gson;
import com.obbevel.hbq08.R;
import com.obbevel.mygold.permission.RequestPermissionModel;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.service.UsersServiceBackend;
import com.obbevel.mygold.utils.Reporter;
import com.obbevel.mygold.view.imageview.view.LoadImageView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;

import lib.app.core.ResultCallback;
import lib.app.core.event.AuthFailedEvent;
import lib.app.core.event.LoginSuccessEvent;
import app.event.NavigateEvent;
import lib.app.core.util.ChannelUtils;
import app.client.core.util.EventRegistry;
import app.util.ImageLoader;
import lib.app.core.util.StatusBarConfig;
import lib.app.core.util.StatusBarUtils;
import app.client.core.util.TimeUtil;
import app.util.ToastHelper;
import lib.app.core.util.thread.HandlerProvider;
import lib.app.core.wechat.WechatLoginHelper;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.orhanobut.logger.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import butterknife.internal.DebouncingOnClickListener;

public class BaseActivity extends AppCompatActivity {
    /**
     * Shared by all instances: onCreate adds a weak reference to each new activity and onDestroy
     * removes it, so finishAllActivities can reach every screen still alive without holding
     * destroyed ones in memory.
     */
    public static ArrayList<WeakReference<Activity>> activityStack = new ArrayList<WeakReference<Activity>>();
    public WechatLoginHelper wechatLoginHelper;
    /**
     * Reset in every onStart; report subtracts it from the current time, so elapsed times count
     * from the latest start.
     */
    public long startTime = TimeUtil.now();
    /**
     * Static, so every activity shares it; it is updated only on ACTION_UP in dispatchTouchEvent.
     */
    public static long lastTouchTime = 0;
    /**
     * Set in onCreate from the refer extra that startActivity adds, so it holds the launching
     * activity's simple class name, or null when the intent had no such extra.
     */
    public String referrer = "";
    /**
     * True between onResume and onStop; isTopShowing also requires that the activity is neither
     * destroyed nor finishing.
     */
    public boolean visible;
    public final Handler handler = new Handler();

    public static long getLastTouchTime() {
        return lastTouchTime;
    }

    public boolean isTopShowing() {
        return visible && !isDestroyed() && !isFinishing();
    }

    /**
     * Read in onCreate after super.onCreate, so a subclass that wants no status bar styling must
     * set it to false in a field initializer or before calling super.onCreate.
     */
    public boolean statusBarEnabled = true;

    /**
     * Finishes each activity whose reference is still live, then empties the list; the report is
     * sent afterwards from this activity, which is itself among those finished.
     */
    public void finishAllActivities() {
        for (WeakReference<Activity> weakReference : activityStack) {
            Activity activity = weakReference.get();
            if (activity != null) {
                activity.finish();
            }
        }
        activityStack.clear();
        report("finishAll", "", null);
    }

    /**
     * One touch sample scaled for packing: time offset from the gesture's down time in
     * milliseconds, x and y as fractions of the window size times 65535, and size and pressure
     * times 255.
     */
    public static final class TouchRecord {
        public float touchX;
        public float touchY;
        public float touchSize;
        public float touchPressure;
        public int eventTimeOffset;
    }

    /**
     * Delivered on the main thread once EventRegistry has registered this activity; the body is
     * empty, and subclasses may override it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthFailedEvent(AuthFailedEvent event) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The decor view size normalises coordinates; with a width of 1080, an x of 540 becomes
        // 0.5 × 65535 = 32767.5.
        final float width = getWindow().getDecorView().getWidth();
        final float height = getWindow().getDecorView().getHeight();

        // Batched historical samples of a move event are recorded before the current one, so the
        // buffer stays in time order; the loop caps the buffer at 200 entries by dropping the
        // oldest.
        for (int i = 0; i < event.getHistorySize(); i++) {
            TouchRecord touchRecord = new TouchRecord();
            touchRecord.eventTimeOffset = (int) (event.getHistoricalEventTime(i) - event.getDownTime());
            touchRecord.touchSize = event.getHistoricalSize(i) * 255;
            touchRecord.touchX = event.getHistoricalX(i) / width * 65535;
            touchRecord.touchY = event.getHistoricalY(i) / height * 65535;
            touchRecord.touchPressure = event.getHistoricalPressure(i) * 255;
            touchRecords.addLast(touchRecord);
            if (touchRecords.size() > 200) {
                touchRecords.removeFirst();
            }
        }
        TouchRecord touchRecord = new TouchRecord();
        touchRecord.eventTimeOffset = (int) (event.getEventTime() - event.getDownTime());
        touchRecord.touchSize = event.getSize() * 255;
        touchRecord.touchX = event.getX() / width * 65535;
        touchRecord.touchY = event.getY() / height * 65535;
        touchRecord.touchPressure = event.getPressure() * 255;
        // When the device reports zero pressure, the scaled size is used in its place.
        if (touchRecord.touchPressure == 0) {
            touchRecord.touchPressure = touchRecord.touchSize;
        }
        touchRecords.addLast(touchRecord);

        // On finger lift the whole buffer becomes one report: a leading byte 8, then 8 bytes per
        // sample (three shorts and two bytes), Base64-encoded without padding or line breaks. For
        // example, 10 samples give 1 + 80 = 81 bytes. The buffer is then cleared for the next
        // gesture.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            lastTouchTime = TimeUtil.now();
            ByteArrayDataOutput out = ByteStreams.newDataOutput();
            out.writeByte(8);
            for (TouchRecord r : touchRecords) {
                out.writeShort(r.eventTimeOffset); // 时间偏移值，相对downTime，单位毫秒
                out.writeShort((short) r.touchX); // x偏移
                out.writeShort((short) r.touchY); // y偏移
                out.writeByte((byte) r.touchSize); // 触摸尺寸
                out.writeByte((byte) r.touchPressure); // 触摸压力
            }
            byte[] data = out.toByteArray();
            String touchDataString = Base64.encodeToString(data, Base64.NO_PADDING | Base64.NO_WRAP);
            touchRecords.clear();

            boolean acsEnabled = false;
            AccessibilityManager accessibilityManager = (AccessibilityManager) getSystemService(ACCESSIBILITY_SERVICE);
            if (accessibilityManager != null) {
                acsEnabled = accessibilityManager.isEnabled();
            }
            InputDevice device = event.getDevice();
            String deviceInfo = "";
            if (device != null) {
                String deviceName = device.getName();
                // Device JSON is serialised only the first time a device name is seen; the cache
                // is static, so later reports for the same device, from any activity, send an
                // empty device string.
                if (deviceJsonCache.get(deviceName) == null) {
                    deviceInfo = new Gson().toJson(device);
                    deviceJsonCache.put(deviceName, deviceInfo);
                }
            }
            report("touch", "up", ImmutableMap.of("data", touchDataString, "deviceId", Integer.toString(event.getDeviceId()), "acsEnabled", Boolean.toString(acsEnabled),
                    "device", deviceInfo));
        }
        // After reporting, down, move and up events whose device id is 0 are consumed here and
        // never reach the views, although they were still recorded and reported above.
        if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_DOWN
                || event.getAction() == MotionEvent.ACTION_MOVE) {
            if (event.getDeviceId() == 0) {
                // touch events with device id 0 are dropped
                Logger.d("DropAcsEvent: " + event.toString());
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void startActivity(Intent intent) {
        // Every launch carries this activity's simple class name as refer, which the started
        // activity reads into referrer; the transition animation is turned off for every launch.
        intent.putExtra("refer", this.getClass().getSimpleName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        super.startActivity(intent);
    }

    public LinkedList<TouchRecord> touchRecords = new LinkedList<>();
    public static Map<String, String> deviceJsonCache = new LinkedHashMap<>();

    @Override
    public void onDestroy() {
        // The loop removes only this activity's entry and breaks right after, so the list is not
        // iterated again once modified.
        EventRegistry.unregister(this);
        for (WeakReference<Activity> weakRef : activityStack) {
            if (weakRef.get() == this) {
                activityStack.remove(weakRef);
                break;
            }
        }

        super.onDestroy();

        // Reported after super.onDestroy, still using this instance's referrer and startTime.
        report("onDestroy", "", null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        report("onCreate", "", null);

        referrer = getIntent().getStringExtra("refer");

        // Added after super.onCreate, so finishAllActivities can reach this screen from here until
        // onDestroy.
        activityStack.add(new WeakReference<>(this));

        StatusBarConfig statusBarConfig = new StatusBarConfig.Builder().build();

        // Styling runs only when both the built config and this activity allow it; light mode sets
        // dark status icons and a colour, otherwise the full-screen colour applies only when
        // fullScreen is set.
        if (statusBarConfig.enabled && statusBarEnabled) {
            StatusBarUtils.setTranslucentStatusBar(this);
            StatusBarUtils.setStatusBarColor(this, statusBarConfig.color);
            if (statusBarConfig.lightMode) {
                StatusBarUtils.setLightStatusBar(this, true);//颜色状态改变
                StatusBarUtils.setLightModeColor(this, statusBarConfig.colorValue);
            } else {
                if (statusBarConfig.fullScreen) {
                    StatusBarUtils.setFullScreenColor(this, statusBarConfig.colorValue);
                }
            }
            // On API 19 to 22 the translucent-status window flag is also added.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
                getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }

        }
    }

    /**
     * loggingIn is set before the call and cleared on each path: failed response, success or
     * network failure.
     */
    public void loginWithDevice() {
        loggingIn = true;
        ImageLoader.getInstance().create(UsersServiceBackend.class).loginWithDevice().enqueue(new Callback<UsersServiceBackend.LoginResponse>() {
            @Override
            public void onResponse(Call<UsersServiceBackend.LoginResponse> call, Response<UsersServiceBackend.LoginResponse> response) {
                // A response counts as failed unless it is successful, has a body and carries a
                // non-empty token; the token and uid are stored only after this check.
                if (!response.isSuccessful() || response.body() == null || Strings.isNullOrEmpty(response.body().token)) {
                    ToastHelper.show(BaseActivity.this, "登录失败");
                    loggingIn = false;
                    Logger.w("login failed 1,%s", response.message());
                    return;
                }
                String uid = response.body().uid;
                AppServer.setToken(response.body().token);
                AppServer.setUid(uid);

                MobclickAgent.onProfileSignIn(response.body().uid);

                // Posted sticky, so an activity that registers later still receives it in
                // onMessageEvent, which removes it after handling.
                EventBus.getDefault().postSticky(new LoginSuccessEvent(true, response.body()));

                loggingIn = false;

                ToastHelper.show(BaseActivity.this, "登录成功");

                Logger.i("login ok");
            }

            @Override
            public void onFailure(Call<UsersServiceBackend.LoginResponse> call, Throwable t) {
                loggingIn = false;
                Logger.e(t, "login failed 2");
            }
        });

    }

    public boolean loggingIn = false;
    /**
     * Whatever result the helper delivers, onWechatAuthResult ignores the code and state and runs
     * loginWithWechatSilent.
     */
    public void loginWithWechat() {
        wechatLoginHelper = new WechatLoginHelper();
        wechatLoginHelper.setResultListener((code, state) -> onWechatAuthResult(code, state));
        wechatLoginHelper.start(this);
    }

    /**
     * Disables the splash ad, then sends a WeChat authorisation request for user info; the answer
     * is not handled in this method, which never clears loggingIn, and onMessageEvent clears it.
     */
    public void loginWithWechatSilent() {
        ToastHelper.show(BaseActivity.this, "正在登录，请稍候...");
        report("loginWechat", "starting", null);
        loggingIn = true;
        Application.get().disableSplashAd();
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        if (!msgApi.sendReq(req)) {
            report("loginWechat", "noinstall", null);
            ToastHelper.show(this, "无法打开微信，请先安装微信");
        } else {
            report("loginWechat", "sendReq", null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarting the clock here makes each later report measure time from the latest start,
        // not from creation.
        startTime = TimeUtil.now();
        report("start", "", null);

        EventRegistry.register(this);
    }

    public void report(String action, String status, Map<String, String> extra) {
        // Each event is tied to the reporting class, the screen that launched it and its latest
        // start time.
        Reporter.report(getClass().getName(), referrer, startTime, TimeUtil.now() - startTime, action, status, extra);
    }

    @Override
    public void onStop() {
        report("stop", "", null);

        // Cleared before super.onStop, so isTopShowing is false from the moment the screen stops.
        visible = false;
        super.onStop();
    }

    @Override
    public void onRestart() {
        super.onRestart();

        report("restart", "", null);
    }

    @Override
    public void onPause() {
        super.onPause();

        report("pause", "", null);
    }

    @Override
    public void onResume() {
        super.onResume();

        visible = true;
        report("resume", "", null);
    }

    /**
     * Only one request is tracked at a time: requestOnePermission replaces this callback and
     * onRequestPermissionsResult answers it, so a callback from an earlier unanswered request is
     * dropped.
     */
    public ResultCallback<Boolean> permissionCallback;

    /**
     * onRequestPermissionsResult matches this code; results with any other code are only passed to
     * super.
     */
    public int permissionRequestCode = 1;
    public View permissionMaskView;

    // 权限请求类型
    public static final String permissionPhoneState = "android.permission.READ_PHONE_STATE";

    // 定位权限
    public static final String permissionAccessFineLocation = "android.permission.ACCESS_FINE_LOCATION";

    // 日历权限
    public static final String permissionWriteCalendar = "android.permission.WRITE_CALENDAR";
    // 存储卡权限
    public static final String permissionWriteExternalStorage = "android.permission.WRITE_EXTERNAL_STORAGE";

    /**
     * Maps each of the four known permission names to an explanation model with a title, an HTML
     * description and an icon; any other name returns null.
     */
    public RequestPermissionModel getRequestPermissionModel(String permissionName) {
        switch (permissionName) {
            case permissionPhoneState:
                return new RequestPermissionModel(permissionPhoneState, "权限使用说明", "为了能够获得设备信息，以便保障你帐号的资金安全，以及记录您的任务完成状态，我们需要向系统申请<font color='red'>读取手机状态</font>权限", R.mipmap.icon_permission_phone);
            case permissionAccessFineLocation:
                return new RequestPermissionModel(permissionAccessFineLocation, "位置权限使用说明", "丰富信息推荐维度", R.mipmap.icon_permission_location);
            case permissionWriteCalendar:
                return new RequestPermissionModel(permissionWriteCalendar, "日历权限使用说明", "提醒获得更多金币", R.mipmap.icon_permission_calendar);
            case permissionWriteExternalStorage:
                return new RequestPermissionModel(permissionWriteExternalStorage, "权限使用说明", "为了能够正常保存图片、视频以及缓存数据到手机上，我们需要向系统申请<font color='red'>写入外部存储卡</font>权限", R.mipmap.icon_permission_file);
            default:
                return null;
        }
    }

    /**
     * Returns without calling back when the model or its name is missing. On API 23 and above,
     * when the permission is not held, it shows the mask view, stores a callback that forwards to
     * the caller and asks the system; otherwise the caller gets true at once.
     */
    public void requestOnePermission(RequestPermissionModel model, final ResultCallback<Boolean> callback) {
        if (model == null || TextUtils.isEmpty(model.permissionName))
            return;
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(model.permissionName) != PackageManager.PERMISSION_GRANTED) {
                showPermissionTips(model);
                if (permissionCallback != null) {
                    permissionCallback = null;
                }
                permissionCallback = new ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean object) {
                        callback.onResult(object);
                    }
                };
                requestPermissions(new String[]{model.permissionName}, permissionRequestCode);
                return;
            }
        }
        if (callback != null) {
            callback.onResult(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hides the explanation mask, then reports granted only when the first result is granted;
        // one permission is requested at a time, so only index 0 is read.
        if (requestCode == permissionRequestCode) {
            if (permissionMaskView != null) {
                permissionMaskView.setVisibility(View.GONE);
            }
            // An empty grantResults (an interrupted request) counts as denied.
            if (permissionCallback != null) {
                permissionCallback.onResult(grantResults != null && grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED);
            }
        }
    }

    public String permissionTimeKey = "key_request_permission";

    /**
     * 检查距上次申请是否已超过48小时，然后进行权限申请流程
     *
     * @return 无需等待权限申请时返回 true
     */
    public boolean requestPermissionThenInit() {
        //判断是否需要弹窗
        MMKV kv = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null);
        // A missing key decodes as 0, which counts as never asked. Example: asking 47 hours ago
        // gives 169200000 ms, within the 172800000 ms limit, so the method returns true without
        // asking again.
        long time = kv.decodeLong(permissionTimeKey);
        //当前时间
        long currentTime = System.currentTimeMillis();
        HashMap<String, String> info = new HashMap<>();
        if (time != 0 && currentTime - time <= 48 * 60 * 60 * 1000) {
            info.put("timeIn48H", "true");
            info.put("lastRequestTime", "" + time);
            info.put("currentTime", "" + currentTime);
            report("requestPermissionThenInit", "request", info);
            return true;
        }

        info.put("timeIn48H", "false");
        report("requestPermissionThenInit", "request", info);

        // Below API 23 nothing is queued and the method returns true.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            List<RequestPermissionModel> requestPermissionModelList = new ArrayList<>();
            // 手机状态权限
            requestPermissionModelList.add(getRequestPermissionModel(permissionPhoneState));

            // The storage permission is added only for the dev, tt and ks channels.
            if ("dev".equals(ChannelUtils.getChannel(this)) || "tt".equals(ChannelUtils.getChannel(this)) || "ks".equals(ChannelUtils.getChannel(this))) {
                // 存储卡权限
                requestPermissionModelList.add(getRequestPermissionModel(permissionWriteExternalStorage));
            }

            // The queue is reused across calls and emptied first; only permissions not yet held
            // are queued, each with its own reject report.
            if (pendingPermissions == null) pendingPermissions = new ArrayDeque<>();
            if (pendingPermissions.size() > 0) pendingPermissions.clear();
            for (RequestPermissionModel model : requestPermissionModelList) {
                if (TextUtils.isEmpty(model.permissionName) == false && checkSelfPermission(model.permissionName) != PackageManager.PERMISSION_GRANTED) {
                    pendingPermissions.offer(model);
                    info.put("permission", model.permissionName);
                    report("requestPermissionThenInit", "reject", info);
                }
            }

            // Returns false once the dialog-and-request walk has started; the walk ends when
            // saveRequestTimeAndInit calls this method again with an empty queue.
            if (pendingPermissions.size() > 0) {
                processPermissionQueue();
                return false;
            }
        }
        return true;
    }

    /**
     * Null until requestPermissionThenInit first runs; processPermissionQueue, AllowClickListener,
     * CloseClickListener and PermissionDialogBinder all read it, so that method must be called
     * first.
     */
    public ArrayDeque<RequestPermissionModel> pendingPermissions;

    /**
     * Runs once per step. With the queue empty it schedules saveRequestTimeAndInit 10 ms later;
     * otherwise it polls the next model and skips null entries. The first model in the activity's
     * life goes to the permission dialog, whose Allow button requests it and comes back here.
     * Later models are requested directly and come back here after each answer.
     */
    public final void processPermissionQueue() {
        if (pendingPermissions.size() == 0) {
            HandlerProvider.get().postDelayed(() -> {
                saveRequestTimeAndInit();
            }, 10);
        } else {
            RequestPermissionModel model = pendingPermissions.poll();
            if (model == null) {
                processPermissionQueue();
            } else {
                if (permissionDialogShown == false) {
                    permissionDialogShown = true;
                    CustomDialog.show(BaseActivity.this, R.layout.dialog_permission, new PermissionDialogBinder(this, model));
                    return;
                }
                requestOnePermission(model, isGranted -> {
                    onPermissionRequested(isGranted);
                });
            }
        }
    }

    /**
     * Set only in processPermissionQueue and never reset, so the dialog appears at most once per
     * activity instance.
     */
    public boolean permissionDialogShown;

    /**
     * Stamps the current time and reruns the check; with a fresh stamp inside 48 hours the rerun
     * reports and returns true, which ends the cycle.
     */
    private void saveRequestTimeAndInit() {
        //保存权限申请时间
        MMKV kv = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null);
        kv.encode(permissionTimeKey, System.currentTimeMillis());

        requestPermissionThenInit();
    }

    private void onPermissionRequested(Boolean isGranted) {

        processPermissionQueue();
    }

    /**
     * The mask is inflated once and attached full-screen to the decor view the first time, then
     * reused; its image and HTML title and description are refilled for each permission.
     */
    public final void showPermissionTips(RequestPermissionModel permissionModel) {
        if (permissionMaskView == null) {
            permissionMaskView = LayoutInflater.from(this).inflate(R.layout.permission_tpis, null);
        }
        if (permissionMaskView.getParent() == null) {
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            decorView.addView(permissionMaskView, layoutParams);
        }

        LoadImageView img_1 = permissionMaskView.findViewById(R.id.img_1);
        TextView tv_1_1 = permissionMaskView.findViewById(R.id.tv_1_1);
        TextView tv_1_2 = permissionMaskView.findViewById(R.id.tv_1_2);

        img_1.setImage(permissionModel.imageResourceId);
        tv_1_1.setText(Html.fromHtml(permissionModel.permissionTipsTitle));
        tv_1_2.setText(Html.fromHtml(permissionModel.permissionTipsDesc));

        permissionMaskView.setVisibility(View.VISIBLE);

    }

    public void onLoginSucceeded() {
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginSuccessEvent event) {
        // Removed at once, so an activity that registers later does not handle the same login
        // again.
        EventBus.getDefault().removeStickyEvent(event);
        loggingIn = false;
        if (event.isSuccess()) {
            MMKV kv = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null);
            // Stores whether the account is new as 1 or 0.
            kv.putInt("isNew", event.response.isNew ? 1 : 0).commit();

            // With a message, a reward that is empty or "0" only shows a toast; any other amount
            // opens a dialog showing it after a plus sign, whose coin button posts a withdraw
            // navigation. Without a message nothing is shown.
            if ((!Strings.isNullOrEmpty(event.response.message))) {
                if (Strings.isNullOrEmpty(event.response.rmb) || "0".equals(event.response.rmb)) {
                    ToastHelper.show(this, "登录成功");
                } else {
                    CustomDialog.show(this, R.layout.dialog_new_login_res, new CustomDialog.OnBindView() {
                        @Override
                        public void onBind(CustomDialog dialog, View view) {
                            ((TextView) view.findViewById(R.id.tv_coin)).setText("+" + event.response.rmb);
                            ((TextView) view.findViewById(com.kwad.sdk.R.id.message)).setText(event.response.message);
                            view.findViewById(R.id.close).setOnClickListener(new DebouncingOnClickListener() {
                                @Override
                                public void doClick(View view) {
                                    dialog.doDismiss();
                                }
                            });
                            view.findViewById(R.id.coin_get).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.doDismiss();
                                    //跳转提现页面
                                    EventBus.getDefault().post(new NavigateEvent("withdraw"));
                                }
                            });
                        }
                    });
                }
            }

            // Runs after every successful login, whether or not a toast or dialog was shown.
            onLoginSucceeded();
        } else if (event.response != null && "conflict".equals(event.response.error)) {
            // A conflict error offers to switch accounts: confirming sets forceRelogin and starts
            // a silent WeChat login, and cancelling does nothing more.
            MessageDialog.show(this, "注意", event.response.message, "确定切换帐号", "取消")
                    .setOnOkButtonClickListener((a, v) -> onConflictSwitchAccount(a, v))
                    .setOnCancelButtonClickListener((a, v) -> {
                        return false;
                    });
        } else {
            // Other failures show a dialog only when the response carries a message.
            if (event.response != null && event.response.message != null) {
                MessageDialog.show(this, "登录失败", event.response.message, "确定");
            }
        }
    }

    private boolean onConflictSwitchAccount(BaseDialog action, View view) {
        AppServer.forceRelogin = true;

        loginWithWechatSilent();
        return false;
    }

    private void onWechatAuthResult(String code, int state) {
        loginWithWechatSilent();
    }

    /**
     * Set to true by either button of the red-bonus login dialog, whether the user logs in or only
     * closes it.
     */
    public boolean loginFromRedBonus = false;

    /**
     * The title names the phone brand that ChannelUtils detects and falls back to WeChat when none
     * matches; the WeChat button starts a silent login, and the close button only dismisses.
     */
    public void showRedPackageLogin() {

        CustomDialog.show(this, R.layout.dialog_red_bonus_unlogin_new, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog dialog, View view) {
                String name = "";
                if (ChannelUtils.isOppo()) {
                    name = "OPPO";
                } else if (ChannelUtils.isVivo()) {
                    name = "vivo";
                } else if (ChannelUtils.isXiaomi()) {
                    name = "小米";
                } else if (ChannelUtils.isSmartisan()) {
                    name = "魅族";
                } else if (ChannelUtils.isSamsung()) {
                    name = "三星";
                } else if (ChannelUtils.isHuawei()) {
                    name = "华为";
                } else if (ChannelUtils.isMeizu()) {
                    name = "魅族";
                }

                TextView title = view.findViewById(R.id.text01);
                if (Strings.isNullOrEmpty(name)) {
                    title.setText("恭喜获得微信用户专属");
                } else {
                    title.setText("恭喜获得" + name + "用户专属");
                }
                view.findViewById(R.id.textWechat).setOnClickListener(new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        dialog.doDismiss();
                        loginFromRedBonus = true;
                        loginWithWechatSilent();
                    }
                });
                view.findViewById(R.id.imgClose).setOnClickListener(new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        dialog.doDismiss();
                        loginFromRedBonus = true;
                    }
                });
            }
        });
    }

}
