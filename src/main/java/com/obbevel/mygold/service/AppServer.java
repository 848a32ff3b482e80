/*
 * Keeps app-wide session and remote configuration state in static fields and in the multi-process
 * MMKV store, with SharedPreferences as a second source for the login token. initConfig fetches
 * the remote Config once per process, caches it in memory and as JSON in MMKV, then starts the
 * SDKs. postConfigMessage publishes the config to the mediation ad SDK and to EventBus subscribers
 * exactly once, either when the response arrives or when a 3-second fallback timer fires,
 * whichever comes first. getConfig reads the in-memory copy, then the cached JSON, then built-in
 * defaults. Further helpers cover push ids, the login token, MD5 and RSA encoding of device
 * identifiers, video picking, reward scene lookup and asset reading.
 */
package com.obbevel.mygold.service;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import com.bytedance.msdk.api.v2.GMConfigUserInfoForSegment;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.obbevel.mygold.Application;
import com.obbevel.mygold.UploadVideoActivity;
import com.obbevel.mygold.utils.Reporter;
import com.tencent.mmkv.MMKV;

import app.shared.core.event.EventMOrSConfigRefresh;
import app.lib.main.util.DeviceInfo;
import app.util.ImageLoader;
import app.shared.core.util.PictureEngine;
import app.shared.core.util.SpHelper;
import app.client.core.util.TimeUtil;

import com.orhanobut.logger.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppServer {
    public interface InitConfigListener {
        public void handleConfig(AppServerBackend.Config config);
    }

    /**
     * Built lazily by the first getRewardSceneId call and kept for the life of the process.
     */
    private static HashMap<String, String> rewardAdSceneMap;

    /**
     * MMKV key holding the last fetched config as JSON; changing it leaves older cached configs
     * unread, so getConfigImpl uses defaults until the next successful fetch.
     */
    public static final String configKey = "appConfig27com.obbevel.hbq08";
    private static Application app;

    /**
     * Shared config object; once set by initConfig or getConfigImpl it is returned as-is, and
     * getConfig mutates this same instance.
     */
    private static AppServerBackend.Config config;

    /**
     * Held only in memory, so it is empty again after a process restart.
     */
    private static String kouLingKey;

    public static boolean bComDialogShow;

    public static boolean isCommentDialogShowing() {
        return bComDialogShow;
    }

    /**
     * initCalled makes initConfig schedule its request and timer at most once; handled makes
     * postConfigMessage act only on its first call.
     */
    public static boolean initCalled;
    public static boolean handled;
    /**
     * Per-instance queue, unlike the static state around it; waitLoginThen fills it and
     * handleWaitingList drains it.
     */
    private LinkedList<Runnable> waitingList = new LinkedList<>();

    public static void setCommentDialog(boolean set) {
        bComDialogShow = set;
    }

    public static Application getApp() {
        return app;
    }

    public static void setApp(Application app) {
        AppServer.app = app;
    }

    /**
     * Needs setApp to have run first, since it reads the package name from the stored Application.
     */
    public static boolean isTinyVersion() {
        return app.getPackageName().equals("com.obbevel.mygold.tiny");
    }

    public static boolean isNogoldVersion() {
        return app.getPackageName().equals("com.obbevel.mygold.tiny");
    }


    public static boolean isDuoBaoQunVersion() {
        return app.getPackageName().equals("com.obbevel.duobao");
    }
    public static boolean isDuoduoVersion() {
        return false;
    }

    public static boolean forceRelogin;
    /**
     * Logged in means getToken returns a non-empty token from either MMKV or SharedPreferences.
     */
    public static boolean hasBaseLogged() {
        return !Strings.isNullOrEmpty(AppServer.getToken());
    }

    /**
     * The id is stored and sent only while logged in; otherwise the call does nothing. The server
     * result is only logged, with no retry.
     */
    public void updateGycuid(String gycuid) {
        if (!hasBaseLogged()) {
            return;
        }
        MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE,null).putString("gycuid", gycuid);
        ImageLoader.getInstance().create(AppServerBackend.class)
                .updateGycuid(new AppServerBackend.Request(gycuid))
                .enqueue(new Callback<AppServerBackend.Response>() {
                    @Override
                    public void onFailure(Call<AppServerBackend.Response> call, Throwable t) {
                        Logger.e(t, "updateGycuid failed 2");
                    }

                    @Override
                    public void onResponse(Call<AppServerBackend.Response> call, Response<AppServerBackend.Response> response) {
                        if (!response.isSuccessful() || response.body() == null) {
                            Logger.e("updateGycuid failed 1,%s", response.message());
                        } else {
                            Logger.d("updateGycuid ok", response.message());
                        }
                    }
                });
    }

    /**
     * The id is stored even when not logged in, so a later setToken can still upload it through
     * updatePushTokenToServer.
     */
    public void updateGtuid(String gtuid) {
        MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE,null).putString("gtuid", gtuid);

        if (!hasBaseLogged()) {
            return;
        }
        updatePushTokenToServer();
    }

    public static String getGtcid() {
        return MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE,null).getString("gtuid", "");
    }

    public static String getGycuid() {
        return MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE,null).getString("gycuid", "");
    }


    /**
     * Returns an empty string when no push id has been stored.
     */
    public static String getPushID() {

        return MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE,null).getString("pushid", "");
    }

    public static void setPushID(String pushid) {
        MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE,null).putString("pushid", pushid).commit();
    }

    /**
     * The value is kept in memory and, when non-empty, also copied to the clipboard with the same
     * text as label and content; clipboard errors are swallowed and the in-memory value stays set.
     */
    public static void setKouLingKey(Context context, String info) {
        kouLingKey = info;
        if (!Strings.isNullOrEmpty(info)) {
            try {
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText(info, info));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static String getKouLingKey() {
        return kouLingKey;
    }

    /**
     * Writes the token to both stores so getToken's fallback sees the same value, then tries the
     * push id upload, which depends only on a stored gtuid and not on this token.
     */
    public static void setToken(String token) {
        SpHelper.putString(getApp().getApplicationContext(), "auth_token", token);
        MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE,null).putString("auth_token", token).commit();
        updatePushTokenToServer();
    }

    /**
     * MMKV is read first; an empty result falls back to SharedPreferences, and the result is ""
     * when neither store has a token.
     */
    public static String getToken() {
        String token = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE,null).getString("auth_token", "");
        if (Strings.isNullOrEmpty(token)) {
            token = SpHelper.getString(getApp().getApplicationContext(), "auth_token", "");
        }
        return token;
    }

    public static void initConfig() {
        if (initCalled) {
            return;
        }
        initCalled = true;
        // Fallback so subscribers get a config (cached or default) even when the request is slow.
        // new Handler() binds to the calling thread's looper, so this must run on a thread that
        // has one.
        new Handler().postDelayed(() -> postConfigMessage(), 3000);

        ImageLoader.getInstance().create(AppServerBackend.class)
                .getConfig()
                .enqueue(new Callback<AppServerBackend.Config>() {
                    @Override
                    public void onFailure(Call<AppServerBackend.Config> call, Throwable t) {
                        Logger.e("initConfig failed %s", t.getMessage());
                        // Publishing on failure too keeps consumers from waiting forever; they
                        // then receive the cached or default config.
                        postConfigMessage();
                    }

                    @Override
                    public void onResponse(Call<AppServerBackend.Config> call, Response<AppServerBackend.Config> response) {
                        if (response.isSuccessful()) {
                            AppServer.config = response.body();
                            // A uid of "0" is normalised to empty before setUid stores it, so
                            // getUid returns "" instead of "0".
                            if ("0".equals(AppServer.config.uid)) {
                                AppServer.config.uid = "";
                            }

                            // The open id is handed to the ad SDK as extra user data under the key
                            // "wxopenid", only when non-empty.
                            if (!Strings.isNullOrEmpty(response.body().wxOpenId)) {
                                Map<String, String> l_info = new HashMap<>();
                                l_info.put("wxopenid", response.body().wxOpenId);
                                GlobalSetting.setExtraUserData(l_info);
                            }

                            AppServer.setUid(AppServer.config.uid);
                            // Persisted so getConfigImpl can restore it on the next launch before
                            // a new fetch completes.
                            MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE,null).putString(configKey, new Gson().toJson(AppServer.config)).commit();
                            try {
                                // Records the current day as a yyyyMMdd string under "gttag",
                                // writing only when it differs from the stored one; any error here
                                // is ignored.
                                String fnTag = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE,null).getString("gttag", "");
                                String newTag = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE).format(new Date());
                                if (!fnTag.equals(newTag)) {
                                    MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE,null).putString("gttag", newTag);
                                }
                            } catch (Exception e) {
                            }

                            GlobalSetting.setChannel(AppServer.config.chnInt);

                            // SDK initialisation happens only after a successful response, never
                            // on failure or on the fallback timer.
                            Application.get().initSDKs();
                        } else {
                            Logger.e("initConfig failed %s", response.message());
                        }
                        // Called on both branches; if the timer already fired, handled is set and
                        // the freshly fetched config is stored but not published again.
                        postConfigMessage();
                    }
                });
    }

    /**
     * Lookup order is memory, then cached JSON, then defaults. Malformed JSON is ignored and falls
     * through to the defaults.
     */
    public static AppServerBackend.Config getConfigImpl(Context context) {
        if (AppServer.config != null) {
            return AppServer.config;
        }

        String jsonStr = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE,null).getString(configKey, null);
        if (jsonStr != null) {
            try {
                AppServer.config = new Gson().fromJson(jsonStr, AppServerBackend.Config.class);
                return AppServer.config;
            } catch (JsonSyntaxException e) {
            }
        }

        // The defaults are kept in the static field but not persisted, so later calls return this
        // same object until initConfig replaces it.
        AppServer.config = new AppServerBackend.Config();
        AppServer.config.uid = "0";
        AppServer.config.feedAdIntervalCount = 4;
        AppServer.config.feedAdIntervalTime = 60;
        AppServer.config.enableShanhu = true;
        AppServer.config.ttSplashAd = "";
        AppServer.config.pushid = "";
        AppServer.config.tabsV2 = new ArrayList<>();
        AppServer.config.loginWithDevice = false;

        if (TextUtils.equals("com.obbevel.hbq08", "com.obbevel.mygold")) {
            AppServerBackend.Config.ItemV2 item = new AppServerBackend.Config.ItemV2();
            item.name = "刷视频";
            item.url = "";
            item.type = "video";
            item.icon = "";
            item.isDefault = true;
            AppServer.config.tabsV2.add(item);
        }
        if (TextUtils.equals("com.obbevel.hbq08", "com.obbevel.mychat")) {
            AppServerBackend.Config.ItemV2 item = new AppServerBackend.Config.ItemV2();
            item.name = "信息";
            item.type = "mychat";
            item.icon = "";
            item.hide = false;
            AppServer.config.tabsV2.add(item);
        }
        {
            AppServerBackend.Config.ItemV2 item = new AppServerBackend.Config.ItemV2();
            item.name = "钱包";
            item.url = "";
            item.type = "withdraw";
            item.icon = "";
            AppServer.config.tabsV2.add(item);
        }

        // Values are stored as strings ("0" and "1"), so readers of toponMap must parse them.
        AppServer.config.toponMap = new HashMap<>();
        AppServer.config.toponMap.put("days", "0");
        AppServer.config.toponMap.put("enableGdt", "1");
        AppServer.config.wxIds = new LinkedList<>();
        // The default carries a single WxItem entry.
        AppServerBackend.Config.WxItem item = new AppServerBackend.Config.WxItem();
        item.id = "YOUR_WX_APP_ID";
        item.pkg = "com.tencent.mobileqq";
        AppServer.config.wxIds.add(item);

        return AppServer.config;
    }

    /**
     * When "privacy_showed" equals 1, five feature flags are switched off on the shared config
     * object itself, so every holder of that object sees them off.
     */
    public static AppServerBackend.Config getConfig(Context context) {
        AppServerBackend.Config config = AppServer.getConfigImpl(context);
        if (config != null) {
            if (MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE,null).getInt("privacy_showed", 0) == 1) {
                config.silentDownload = false;
                config.enableOneway = false;
                config.enableJukan = false;
                config.enableLive = false;
                config.enableYuemeng = false;
            }
        }
        return config;
    }

    /**
     * Returns "" when no uid has been stored, including after initConfig normalised a "0" uid.
     */
    public static String getUid() {
        return MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE,null).getString("auth_uid", "");
    }

    public static void setUid(String uid) {
        MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE,null).putString("auth_uid", uid).commit();
    }

    /**
     * Defaults to false until setPush has stored a value.
     */
    public static boolean getPush() {
        return MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE,null).getBoolean("auth_push", false);
    }

    public static void setPush(boolean open) {
        MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE,null).putBoolean("auth_push", open).commit();
    }

    /**
     * Reports the whole config as JSON, then builds segment info for the mediation ad SDK from the
     * uid, the channel and every mInfo entry. Finally it posts a sticky event so subscribers that
     * register later still receive it. Requires setApp, because getConfig is called with the
     * stored Application.
     */
    private static void postConfigMessage() {
        if (!handled) {
            handled = true;
            AppServerBackend.Config config = getConfig(app);

            Reporter.report("Application",
                    "",
                    0L,
                    TimeUtil.now(),
                    "initConfig",
                    "",
                    ImmutableMap.of("config", new Gson().toJson(config)));

            Map<String, Object> l_top_info = config.toponMap;

            GMConfigUserInfoForSegment ui = new GMConfigUserInfoForSegment();
            ui.setUserId(AppServer.getUid());
            ui.setChannel(AppServer.getConfig(AppServer.getApp()).channel);
            Map<String, String> customInfos = new HashMap<>();
            if (AppServer.getConfig(AppServer.getApp().getApplicationContext()).mInfo != null) {
                customInfos.putAll(AppServer.getConfig(AppServer.getApp().getApplicationContext()).mInfo);
            }
            // Put after putAll, so any "ksbidding" value coming from mInfo is replaced by "1".
            customInfos.put("ksbidding", "1");

            ui.setCustomInfos(customInfos);

            GMMediationAdSdk.setUserInfoForSegment(ui);
            EventBus.getDefault().postSticky(new EventMOrSConfigRefresh());
        }
    }

    /**
     * A null default tells an unset gtuid apart from an empty one; only the unset case returns
     * early, so a stored empty string is still sent. The result is only logged.
     */
    private static void updatePushTokenToServer() {
        String gtuid = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE,null).getString("gtuid", null);
        if (gtuid == null) {
            return;
        }

            ImageLoader.getInstance().create(PushServiceBackend.class)
                    .updatePushToken(new PushServiceBackend.UpdatePushTokenRequest(gtuid))
                    .enqueue(new Callback<Void>() {
                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            Logger.e(t, "updatePushToken failed 2");
                        }

                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            if (!response.isSuccessful()) {
                                Logger.e("updatePushToken failed 1, %s", response.message());
                            }
                        }
                    });
    }

    /**
     * Runs the task at once when logged in; otherwise it waits in waitingList until
     * handleWaitingList drains it.
     */
    public void waitLoginThen(Runnable runnable) {
        if (hasBaseLogged()) {
            runnable.run();
        } else {
            // push adds at the head and poll takes from the head, so queued tasks run newest
            // first.
            waitingList.push(runnable);
        }
    }

    /**
     * Polls until the queue is empty; a task that re-queues itself while still logged out would
     * keep this loop running.
     */
    private void handleWaitingList() {
        for (; ; ) {
            Runnable item = waitingList.poll();
            if (item == null) {
                break;
            }
            item.run();
        }
    }

    private static String convertByteToHex(byte[] byteArray) {

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < byteArray.length; i++) {
            // Adding 0x100 forces three hex digits so substring(1) keeps exactly two. For example,
            // byte 0x0A gives 10+256=266, which is "10a" and becomes "0a"; byte -1 masks to 255,
            // giving 511, which is "1ff" and becomes "ff".
            String hex = Integer.toString((byteArray[i] & 0xFF) + 0x100,
                    16);
            builder.append(hex.substring(1));
        }
        return builder.toString();
    }

    /**
     * Hashes the string's bytes in the platform default charset and returns 32 lowercase hex
     * characters, or "" if MD5 is unavailable.
     */
    public static String md5(String content) {
        String md5code = "";
        try {
            // 创建一个提供信息摘要算法的对象，初始化为md5算法对象
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // 计算后获得字节数组
            byte[] bytes = messageDigest.digest(content.getBytes());

            md5code = convertByteToHex(bytes);
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
        return md5code;
    }

    /**
     * Uses the provider's default RSA mode and padding. Base64.DEFAULT inserts line breaks, which
     * is why callers URL-encode the result. Any failure returns "".
     */
    public static String encryptData(byte[] dataBytes, PublicKey publicKey) {
        try {
            Cipher cipher = Cipher.getInstance("RSA");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);

            byte[] result = cipher.doFinal(dataBytes);

            return Base64.encodeToString(result, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Appends encrypted identifiers as the im, imMd5 and aid query parameters. sjCode must already
     * contain a query string, because each parameter starts with "&". The MD5 is taken of the
     * plain IMEI before encryption.
     */
    public static String getBaiduCpuWebUrl(Context context, String sjCode) {
        String imei = DeviceInfo.getImei(context);
        String md5Imei = AppServer.md5(imei);
        String androidId = DeviceInfo.getAndroidId(context);

        // Device identifiers are RSA-encrypted and URL-encoded before being appended
        try {
            String publicKey64 = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAvz5XO+wDhxUaIDOtrp72\n" +
                    "fUeIfTYXUSkZXNbA0REQzFGXPFqeMvKEOacgixdfeb/1jWif6dE2pzX1kwMAaOCe\n" +
                    "nIjP9MSw8ZRgR3bZmRq8IuiBPDLI68tFDE6jpA8WjTlcaSkBy06iPtPckAT3LQiP\n" +
                    "FQroz4Dsoxnrw1QFO82QyWoFfUhGZjj895BQSjfjJjZajOoEY6GBtcRmI30XlVUw\n" +
                    "MJT9JAqf8GjyvoOMDR3Tjp226UepBIF/NhJKMrW3M5a0SHWo6r+KiAuG6pSVCHPX\n" +
                    "dP6MaQ/6W2W62wxRqrf24hi407qyKOu4MiEAPbEP3UjdIV3AW1nADjUzg2nxSjRF\n" +
                    "KQIDAQAB\n";
            java.security.PublicKey publicKey = AppServer.loadPublicKey(publicKey64);

            // If loadPublicKey throws, these three lines are skipped and the values are appended
            // as read, without encryption or URL encoding.
            imei = Uri.encode(encryptData(imei.getBytes(), publicKey));
            md5Imei = Uri.encode(encryptData(md5Imei.getBytes(), publicKey));
            androidId = Uri.encode(encryptData(androidId.getBytes(), publicKey));
        } catch (GeneralSecurityException e) {
        }

        return sjCode
                + "&im=" + imei + "&imMd5=" + md5Imei + "&aid=" + androidId;
    }

    /**
     * Base64.DEFAULT decoding skips the embedded newlines; the bytes are parsed as an X.509
     * SubjectPublicKeyInfo structure.
     */
    public static java.security.PublicKey loadPublicKey(String publicKeyStr) throws GeneralSecurityException {
        byte[] buffer = Base64.decode(publicKeyStr, Base64.DEFAULT);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        java.security.spec.X509EncodedKeySpec keySpec = new java.security.spec.X509EncodedKeySpec(buffer);
        return (RSAPublicKey) keyFactory.generatePublic(keySpec);
    }

    public static void selectVideoToUpload(Activity activity) {
        // Opens a single-selection video gallery with camera and preview enabled, a file size
        // limit of 100 in the library's unit, and a duration limit of 61*10 = 610 seconds.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofVideo())
                .imageEngine(PictureEngine.getInstance())
                .isWithVideoImage(true)
                .setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT)
                .queryMaxFileSize(100f)
                .selectionMode(PictureConfig.SINGLE)
                .isPreviewVideo(true)
                .isCamera(true)
                .isWeChatStyle(true)
                .videoMaxSecond(61 * 10)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        if (result.isEmpty()) {
                            return;
                        }
                        // Only the first item is used; its path and duration go to
                        // UploadVideoActivity as the "video" and "duration" extras. Cancelling
                        // does nothing.
                        LocalMedia media = result.get(0);
                        String path = media.getPath();
                        long duration = media.getDuration();
                        Intent intent = new Intent(activity, UploadVideoActivity.class);
                        intent.putExtra("video", path);
                        intent.putExtra("duration", duration);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }


    /**
     * Unknown page names, null included, return "" rather than null.
     */
    public static String getRewardSceneId(String pageName) {
        if (rewardAdSceneMap == null) {
            rewardAdSceneMap = new HashMap<>();

            rewardAdSceneMap.put("levelUp", "YOUR_LEVEL_UP_SCENE_ID");
            rewardAdSceneMap.put("sign", "YOUR_SIGN_SCENE_ID");
            rewardAdSceneMap.put("timer", "YOUR_TIMER_SCENE_ID");

            rewardAdSceneMap.put("openRed", "YOUR_OPEN_RED_SCENE_ID");
            rewardAdSceneMap.put("doubleReward", "YOUR_DOUBLE_REWARD_SCENE_ID");
        }
        if (rewardAdSceneMap.containsKey(pageName)) {
            return rewardAdSceneMap.get(pageName);
        }
        return "";
    }

    public static String getJson(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        // Lines are joined without separators, so line breaks in the asset are lost. On an
        // IOException, whatever was read so far is returned, possibly "".
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                context.getAssets().open(fileName)))) {
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

}
