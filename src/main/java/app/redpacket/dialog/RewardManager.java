package app.redpacket.dialog;

import com.kongzue.dialog.v3.CustomDialog;
import android.app.Activity;
import android.text.Html;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.msdk.api.v2.GMConfigUserInfoForSegment;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.obbevel.hbq08.R;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;
import com.obbevel.mygold.service.AppServer;
import com.tencent.mmkv.MMKV;

import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.interfaces.OnShowListener;
import com.kongzue.dialog.util.BaseDialog;
import app.lib.main.event.ChatNotifyEvent;
import app.event.RewardProgressEvent;
import app.util.ApiCallback;
import app.util.ImageLoader;
import app.util.ToastHelper;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class RewardManager {
    public static List<ChatsServiceBackend.AdRecode> adRecodes = new LinkedList<>();
    public static Map<String, String> rewardParams;
    public static boolean rewardDialogShowing = false;

    public static String encryptDes(String iv, String message) {
        String key = iv;

        if (key == null || key.length() < 8) {
            throw new RuntimeException("key不能小于8位");
        }

        if (message == null)
            return null;
        try {
            Key deskey = null;
            DESKeySpec spec = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
            SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("DES");
            deskey = keyfactory.generateSecret(spec);

            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");

            IvParameterSpec params = new IvParameterSpec("12345678".getBytes(StandardCharsets.UTF_8));
            cipher.init(Cipher.ENCRYPT_MODE, deskey, params);// 初始化

            byte[] encryptData = cipher.doFinal(message.getBytes(StandardCharsets.UTF_8));

            return Base64.encodeToString(encryptData, Base64.NO_PADDING | Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    public static Key createDesKey(String key) throws Exception {
        DESKeySpec spec = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
        return SecretKeyFactory.getInstance("DES").generateSecret(spec);
    }

    public static void setRewardParams(Map<String, String> params) {
        rewardParams = params;
    }

    public static Map<String, String> getRewardParams() {
        return rewardParams == null ? new HashMap<>() : rewardParams;
    }

    public static boolean isAdShowLimitReached(String adInfo, String roomId, String msgId, String adPos, int limit) {
        if (!Strings.isNullOrEmpty(roomId) && !Strings.isNullOrEmpty(msgId)) {
            String videoSettingKey = "adshowed:" + Strings.nullToEmpty(roomId) + ":" + Strings.nullToEmpty(msgId) + ":" + Strings.nullToEmpty(adPos);
            int showed = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).getInt(videoSettingKey, 0);
            return showed >= limit;
        } else {
            return false;
        }
    }

    public static void recordAdShow(String adInfo) {
        recordAdShow(adInfo, null);
    }

    public static void recordAdShow(String adInfo, Map<String, String> params) {
        String roomType = "";
        String roomId = "";
        String msgId = "";
        String adPos = "";
        String msgUid = "";

        if (params == null) {
            params = rewardParams;
        }
        if (params != null) {
            roomType = params.get("roomType");
            roomId = params.get("roomId");
            msgId = params.get("msgId");
            adPos = params.get("adPos");
            msgUid = params.get("msgUid");
        }

        ChatsServiceBackend.AdRecode adRecode = new ChatsServiceBackend.AdRecode();
        adRecode.adInfo = Strings.nullToEmpty(adInfo);
        adRecode.roomType = Strings.nullToEmpty(roomType);
        adRecode.roomId = Strings.nullToEmpty(roomId);
        adRecode.msgId = Strings.nullToEmpty(msgId);
        adRecode.adPos = Strings.nullToEmpty(adPos);
        adRecode.msgUid = Strings.nullToEmpty(msgUid);
        adRecode.time = (int) (System.currentTimeMillis() / 1000);
        adRecodes.add(adRecode);

        if (!Strings.isNullOrEmpty(roomId) && !Strings.isNullOrEmpty(msgId)) {
            String key = "adshowed:" + adRecode.roomId + ":" + adRecode.msgId + ":" + adRecode.adPos;
            int showed2 = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).getInt(key, 0);
            MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).putInt(key, showed2 + 1).commit();
        }
    }

    public static boolean setRewardDialogShowing(boolean rewardDialogShowing) {
        return RewardManager.rewardDialogShowing = rewardDialogShowing;
    }

    public static void reportReward2(Activity activity) {
        if (rewardDialogShowing) {
            return;
        }

        if (adRecodes == null) {
            return;
        }

        ChatsServiceBackend.ReportRewardReq req = new ChatsServiceBackend.ReportRewardReq();
        req.recodes = new LinkedList<>();

        for (ChatsServiceBackend.AdRecode rec : adRecodes) {
            String args = new Gson().toJson(rec);

            String key = "AAAAAAAA" + AppServer.getUid();
            String token = encryptDes(key, args);
            req.recodes.add(token);
        }

        adRecodes = new LinkedList<>();

        // enqueue(...): 异步发起请求
        ImageLoader.getInstance().create(ChatsServiceBackend.class).reportReward(req).enqueue(new ApiCallback<ChatsServiceBackend.ReportRewardRes>(activity) {
            @Override
            public void onResponse(Call<ChatsServiceBackend.ReportRewardRes> call, Response<ChatsServiceBackend.ReportRewardRes> res) {
                // isSuccessful(): 请求成功, body(): 响应体
                if (!res.isSuccessful() || res.body() == null) {
                    return;
                }

                if (res.body().error != 0) {
                    if (!Strings.isNullOrEmpty(res.body().message)) {
                        ToastHelper.show(activity, res.body().message);
                    }
                    return;
                }

                final ChatsServiceBackend.ReportRewardRes result = res.body();

                try {
                    if (result.mInfo != null && !result.mInfo.isEmpty()) {
                        GMConfigUserInfoForSegment userInfo = new GMConfigUserInfoForSegment();
                        userInfo.setUserId(AppServer.getUid());
                        userInfo.setChannel(AppServer.getConfig(activity).channel);
                        Map<String, String> gmInfo = new HashMap<>();
                        gmInfo.putAll(result.mInfo);
                        gmInfo.put("ksbidding", "1");
                        userInfo.setCustomInfos(gmInfo);
                        GMMediationAdSdk.setUserInfoForSegment(userInfo);
                    }
                } catch (Exception e) {
                }

                RewardProgressEvent rewardProgressEvent = new RewardProgressEvent();
                rewardProgressEvent.level = result.level;
                rewardProgressEvent.levelRequire = result.levelRequire;
                rewardProgressEvent.balance = result.balance;
                rewardProgressEvent.xp = result.xp;
                rewardProgressEvent.levelPass = result.levelPass;
                rewardProgressEvent.reward = result.reward;
                rewardProgressEvent.desc = result.desc;
                rewardProgressEvent.tips = result.tips;
                rewardProgressEvent.tipsId = result.tipsId;
                rewardProgressEvent.rewardNum = result.rewardNum;
                rewardProgressEvent.progress = result.progress;
                // 发布事件
                EventBus.getDefault().post(rewardProgressEvent);

                if (!Strings.isNullOrEmpty(result.noticeTitle)) {
                    ChatNotifyEvent chatNotifyEvent = new ChatNotifyEvent();
                    chatNotifyEvent.type = 3;
                    chatNotifyEvent.title = result.noticeTitle;
                    chatNotifyEvent.content = result.noticeDesc;
                    chatNotifyEvent.duration = 3000;
                    EventBus.getDefault().post(chatNotifyEvent);
                }

                if (result.type == 1) {
                    if (!(activity instanceof AppCompatActivity)) {
                        return;
                    }

                    CustomDialog.show((AppCompatActivity) activity, R.layout.withdraw_progress_dlg, new CustomDialog.OnBindView() {
                        @Override
                        public void onBind(CustomDialog dialog, View v) {
                            v.findViewById(R.id.close).setOnClickListener(closeButton -> dialog.doDismiss());

                            ((TextView) v.findViewById(R.id.amount)).setText(result.rewardNum);
                            ((TextView) v.findViewById(R.id.name)).setText(result.username);
                            TextView flagView = v.findViewById(R.id.flag);
                            if (!Strings.isNullOrEmpty(result.lvFlag)) {
                                flagView.setText(result.lvFlag);
                                flagView.setVisibility(View.VISIBLE);
                            } else {
                                flagView.setVisibility(View.INVISIBLE);
                            }

                            dialog.setOnShowListener(new OnShowListener() {
                                @Override
                                public void onShow(BaseDialog baseDialog) {
                                    setRewardDialogShowing(true);
                                }
                            });

                            dialog.setOnDismissListener(new OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    setRewardDialogShowing(false);
                                }
                            });
                        }
                    }).setFullScreen(true).setCancelable(true).show();
                } else {
                    if (!Strings.isNullOrEmpty(result.lvTitle) && !Strings.isNullOrEmpty(result.lvDesc) && activity instanceof AppCompatActivity) {
                        if (result.level > 1 && result.level != MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).getInt("level", 1)) {
                            MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).putInt("level", result.level).commit();
                            CustomDialog.show((AppCompatActivity) activity, R.layout.dialog_leve_up2, new CustomDialog.OnBindView() {
                                @Override
                                public void onBind(CustomDialog levelUpDialog, View dialogView) {
                                    TextView mDialogTitle = dialogView.findViewById(R.id.tv_dialog_title);
                                    TextView mDialogDesc = dialogView.findViewById(R.id.tv_dialog_desc);
                                    mDialogTitle.setText(Html.fromHtml(Strings.nullToEmpty(result.lvTitle)));
                                    mDialogDesc.setText(Html.fromHtml(Strings.nullToEmpty(result.lvDesc)));
                                    dialogView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            levelUpDialog.doDismiss();
                                        }
                                    });
                                    dialogView.findViewById(R.id.tv_dialog_bt).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            levelUpDialog.doDismiss();
                                        }
                                    });

                                    levelUpDialog.setOnShowListener(new OnShowListener() {
                                        @Override
                                        public void onShow(BaseDialog baseDialog) {
                                            setRewardDialogShowing(true);
                                        }
                                    });

                                    levelUpDialog.setOnDismissListener(new OnDismissListener() {
                                        @Override
                                        public void onDismiss() {
                                            setRewardDialogShowing(false);
                                        }
                                    });
                                }
                            }).setFullScreen(true).show();
                            return;
                        }
                    }

                    if (!Strings.isNullOrEmpty(result.reward2)) {
                        showRewardToast(activity, res.body().reward2, res.body().desc);
                    }
                }
            }

            @Override
            public void onFailure(Call<ChatsServiceBackend.ReportRewardRes> call, Throwable t) {

            }
        });
    }

    public static void showRewardToast(Activity activity, String value, String desc) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.reward_toast, null);
        ((TextView) view.findViewById(R.id.reward)).setText(value);
        ((TextView) view.findViewById(butterknife.R.id.title)).setText(Html.fromHtml(Strings.nullToEmpty(desc)));

        Toast toast = new Toast(activity);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
