package com.obbevel.mygold.chat;

import com.kongzue.dialog.v3.WaitDialog;
import android.Manifest;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.lxj.xpopup.core.BasePopupView;
import com.obbevel.hbq08.R;
import com.obbevel.mygold.BaseActivity;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;
import com.obbevel.mygold.permission.RequestPermissionModel;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.ui.BaseFragment;
import com.tencent.mmkv.MMKV;

import com.kongzue.dialog.v3.TipDialog;
import com.orhanobut.logger.Logger;
import org.greenrobot.eventbus.EventBus;
import lib.app.core.ResultCallback;
import app.ads.NativeFeedAdManager;
import lib.core.main.chat.MessageSender;
import app.event.NavigateEvent;
import app.util.ApiCallback;
import app.util.ImageLoader;
import app.shared.core.util.PictureEngine;
import app.util.ServiceAware;
import app.client.core.util.TimeUtil;
import app.util.ToastHelper;
import lib.core.widget.view.popup.ActionSheetManager;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import retrofit2.Response;

public class ChatRoomFragment extends BaseFragment implements NativeFeedAdManager.FeedLoadListener, ServiceAware {
    public static boolean debugEnabled;
    public View headerView;
    public ChatsServiceBackend.GetInfoRes roomInfo;
    public RecyclerView messageList;
    public RecyclerView emojiList;
    public NativeFeedAdManager feedAdLoader;
    public View overlayView;
    public LinearLayoutManager layoutManager;
    public boolean afkShown;
    public View rootView;
    public BlockAcsView blockAcsView;
    public int countdownSeconds;
    public RecyclerView messageList2;
    public TextView titleView;
    public TextView subtitleView;
    public View anchorView;
    public long nextForcedRefresh;
    public boolean roomSwitched;
    public QuickAdapter messageAdapter;
    public EmojisQuickAdapter emojiAdapter;
    public MessageSender messageSender;
    public String roomType;
    public String roomId;
    public TextView nameView;
    public Handler delayHandler;
    public ChatsServiceBackend.Message pendingReaction;
    public String defaultShareText;
    public long lastPollTime;
    public View bottomBar;
    public View balanceView;
    public View emptyView;
    public View emptyView2;
    public List<ChatsServiceBackend.Message> messages = new LinkedList<>();
    public int[] anchorLocation = new int[2];
    public boolean recorderListenerSet = false;
    public boolean active = true;
    public boolean autoScroll = true;
    public boolean isDialogShowing = false;

    /**
     * This is a self-rescheduling one-second tick that stops only once the activity is gone or
     * finishing. A tick loads messages only when a forced refresh is due or the poll interval has
     * passed, and never while the user counts as idle under afkTime.
     */
    public final void scheduleRefresh() {
        if (isActivityGone() || isActivityFinishing()) {
        } else {
            // Clearing every pending callback and message on delayHandler before reposting keeps a
            // single one-second chain however often this is called. It also drops anything else
            // posted to this handler.
            delayHandler.removeCallbacksAndMessages(null);
            delayHandler.postDelayed(() -> scheduleRefresh(), 1000L);

            // dirty is set only by an expired forced-refresh deadline, and it bypasses the
            // poll-interval throttle below.
            boolean dirty = false;
            if (roomInfo != null && roomInfo.showQttAd && !Strings.isNullOrEmpty(roomInfo.qttAdCode)) {
            }
            // periodic forced refresh, re-armed while an interval is configured
            if (nextForcedRefresh > 0 && SystemClock.elapsedRealtime() > nextForcedRefresh) {
                if (countdownSeconds > 0) {
                    // With countdownSeconds of 30, the next forced refresh lands 30000 ms ahead on
                    // the elapsedRealtime clock. A value of 0 or less disarms it by storing 0.
                    nextForcedRefresh = SystemClock.elapsedRealtime() + (countdownSeconds * 1000);
                } else {
                    nextForcedRefresh = 0;
                }
                dirty = true;
            }

            // lastTouchTime is compared against TimeUtil.now, not elapsedRealtime. Auto-scroll
            // comes back after 60000 ms without a touch.
            if (autoScroll == false && TimeUtil.now() > BaseActivity.getLastTouchTime() + 60000) {
                setAutoScroll(true);
            }
            if (dirty == false) {
                // By default loads are at least 10000 ms apart. The gap drops to 5000 ms only when
                // there was a touch within the last 60000 ms and "pushcid" is empty.
                final MMKV store = MMKV.defaultMMKV(2, null);
                String cid = store.getString("pushcid", "");
                long freq = 10000;
                if (BaseActivity.getLastTouchTime() + 60000 > TimeUtil.now() && Strings.isNullOrEmpty(cid)) {
                    // poll faster while the user is active and no push id is registered
                    freq = 5000;
                }
                // lastPollTime is compared on the elapsedRealtime clock. Returning here still
                // leaves the next tick posted.
                if (lastPollTime + freq > SystemClock.elapsedRealtime()) {
                    return;
                }
            }
            if (autoScroll) {
                active = true;
            } else {
                active = false;
            }

            // afkTime is in seconds, and 0 or less turns the check off. With afkTime 300, more
            // than 300000 ms without a touch skips loading on every tick. The touch action is
            // registered only the first time, guarded by afkShown.
            int afkTime = AppServer.getConfig(getContext()).afkTime;
            if (afkTime > 0) {
                if (TimeUtil.now() > BaseActivity.getLastTouchTime() + afkTime * 1000) {
                    if (afkShown == false) {
                        afkShown = true;
                        blockAcsView.setPendingTouchAction(() -> {
                            onAfkTimeout();
                        });
                        Logger.d("Afk in");
                    }
                    return;
                }
            }
            loadMessages();
        }
    }

    /**
     * Returns false when recorder setup throws or RECORD_AUDIO is missing. The MYCHAT_AUDIO
     * directory setup runs on every call, before the permission check.
     */
    public final boolean startVoiceRecording() {
        try {
            g.l.a.b_2.A(getActivity()).I(120);
            File file = new File(getActivity().getExternalFilesDir(null), "MYCHAT_AUDIO");
            if (!file.exists()) {
                file.mkdirs();
            }
            g.l.a.b_2.A(getActivity()).G(file.getAbsolutePath());
        } catch (Exception e) {
            ToastHelper.show(getActivity(), "启动录音失败");
            return false;
        }

        // Runtime permissions exist only from API 23. On a missing permission this returns false,
        // and a grant does not start recording, so the caller has to try again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getActivity().checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            BaseActivity activity = (BaseActivity) getActivity();
            activity.requestOnePermission(new RequestPermissionModel(Manifest.permission.RECORD_AUDIO, "录音权限使用说明", "用于录制语音输入", R.drawable.microphone2), new ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean value) {
                    if (value == false) {
                        ToastHelper.show(ChatRoomFragment.this.getActivity(), "没有获得录音权限");
                    }
                }
            });
            return false;
        } else {
            // The recorder listener is installed only once per fragment. Later calls return true
            // without registering it again.
            if (this.recorderListenerSet) {
                return true;
            } else {
                this.recorderListenerSet = true;
            }
            g.l.a.b_2.A(getActivity()).F(new g.l.a.e_2() {
                private TextView timerView;
                private TextView stateTextView;
                private ImageView stateImageView;
                private PopupWindow popup;

                @Override
                public void a() {
                    if (stateImageView != null) {
                        stateImageView.setVisibility(View.VISIBLE);
                        stateImageView.setImageResource(R.mipmap.ic_volume_1);
                        stateTextView.setVisibility(View.VISIBLE);
                        stateTextView.setText("手指上滑，取消发送");
                        stateTextView.setBackgroundResource(R.drawable.bg_voice_popup);
                    }
                    if (timerView != null) {
                        timerView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void b(Uri uri, int duration) {
                    ChatRoomFragment.this.trackEvent("onFinish", "AudioRecord", ImmutableMap.of("uri", uri.toString(), "duration", "" + duration));
                    ChatRoomFragment.sendVoiceMessage(ChatRoomFragment.this, uri, duration);
                }

                @Override
                public void c() {
                    ChatRoomFragment.this.trackEvent("onStartRecord", "AudioRecord", null);
                }

                @Override
                public void d() {
                    if (timerView != null) {
                        timerView.setVisibility(View.GONE);
                    }

                    if (stateImageView != null) {
                        stateImageView.setVisibility(View.VISIBLE);
                        stateImageView.setImageResource(R.mipmap.ic_volume_cancel);
                        stateTextView.setVisibility(View.VISIBLE);
                        stateTextView.setText("松开手指，取消发送");
                        stateTextView.setBackgroundResource(R.drawable.corner_voice_style);
                    }
                }

                @Override
                public void e() {
                    if (popup != null) {
                        // 关闭语音录制时的音量显示
                        popup.dismiss();
                        // The views are released together with the popup, which makes the null
                        // checks in the other callbacks hold.
                        popup = null;
                        stateImageView = null;
                        stateTextView = null;
                        timerView = null;
                    }
                }

                @Override
                public void f() {
                    if (stateImageView != null) {
                        stateImageView.setImageResource(R.mipmap.ic_volume_wraning);
                        stateTextView.setText("声音太轻了");
                    }
                }

                @Override
                public void g(int countdown) {
                    // This checks only popup. The three views are assigned together with it, so
                    // they are non-null whenever popup is.
                    if (popup != null) {
                        stateImageView.setVisibility(View.GONE);
                        stateTextView.setVisibility(View.VISIBLE);
                        stateTextView.setText("手指上滑，取消发送");
                        stateTextView.setBackgroundResource(R.drawable.bg_voice_popup);
                        timerView.setText(String.format("%s", countdown));
                        timerView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void h() {
                    // The popup is created only while the bottom bar exists and input is not
                    // blocked. Other callbacks check the popup fields for null, so they do nothing
                    // when no popup was shown.
                    if (ChatRoomFragment.getBottomBarView(ChatRoomFragment.this) != null
                            && !ChatRoomFragment.isInputBlocked(ChatRoomFragment.this)
                            && !ChatRoomFragment.isInputBlockedAlt(ChatRoomFragment.this)) {
                        View contentView = View.inflate(ChatRoomFragment.this.getActivity(), R.layout.popup_audio_wi_vo, null);
                        stateImageView = (ImageView) contentView.findViewById(R.id.rc_audio_state_image);
                        stateTextView = (TextView) contentView.findViewById(R.id.rc_audio_state_text);
                        timerView = (TextView) contentView.findViewById(R.id.rc_audio_timer);
                        // -1 for both sizes fills the screen, and gravity 17 centers the popup on
                        // the bottom bar's window.
                        popup = new PopupWindow(contentView, -1, -1);
                        popup.showAtLocation(ChatRoomFragment.getBottomBarView(ChatRoomFragment.this), 17, 0, 0);
                        popup.setFocusable(true);
                        popup.setOutsideTouchable(false);
                        // The popup takes no touches, so the gesture keeps reaching the views
                        // underneath while recording.
                        popup.setTouchable(false);
                    }
                }

                @Override
                public void i() {
                    if (stateImageView != null) {
                        stateImageView.setImageResource(R.mipmap.ic_volume_wraning);
                        stateTextView.setText("录音时间太短");
                    }
                }

                @Override
                public void j(int value) {
                    if (stateImageView == null) return;
                    // value / 5 picks the image: 0–4 shows ic_volume_1, 30–34 shows ic_volume_7,
                    // and 35 or more shows ic_volume_8. Values of -5 or less also fall to default.
                    int v = value / 5;
                    switch (v) {
                        case 0:
                            stateImageView.setImageResource(R.mipmap.ic_volume_1);
                            break;
                        case 1:
                            stateImageView.setImageResource(R.mipmap.ic_volume_2);
                            break;
                        case 2:
                            stateImageView.setImageResource(R.mipmap.ic_volume_3);
                            break;
                        case 3:
                            stateImageView.setImageResource(R.mipmap.ic_volume_4);
                            break;
                        case 4:
                            stateImageView.setImageResource(R.mipmap.ic_volume_5);
                            break;
                        case 5:
                            stateImageView.setImageResource(R.mipmap.ic_volume_6);
                            break;
                        case 6:
                            stateImageView.setImageResource(R.mipmap.ic_volume_7);
                            break;
                        default:
                            stateImageView.setImageResource(R.mipmap.ic_volume_8);
                            break;
                    }
                }
            });
            return true;
        }
    }

    public final void openUserChat(String uid) {
        // ImmutableMap.of throws on null values, so uid, roomType and roomId must all be non-null
        // here.
        trackEvent("openChat", "", ImmutableMap.of("uid", uid, "roomType", roomType, "roomId", roomId));
        // Room chats open a user page, closing first in the Duoduo build. User chats pass "1" as
        // an extra argument. Any other roomType only records the event.
        if ("room".equals(roomType)) {
            if (AppServer.isDuoduoVersion()) {
                notifyClose();
                EventBus.getDefault().post(new NavigateEvent("user_home", uid));
            } else {
                EventBus.getDefault().post(new NavigateEvent("user", uid));
            }
        } else if ("user".equals(roomType)) {
            EventBus.getDefault().post(new NavigateEvent("user", uid, "1"));
        }
    }

    /**
     * Raw screen coordinates are used to match getLocationOnScreen. A touch below the view never
     * counts as outside.
     */
    public final boolean isTouchOutside(View view, MotionEvent event) {
        int[] position = new int[2];
        view.getLocationOnScreen(position);
        // outside to the left, to the right, or more than 40px above the view
        return event.getRawX() < position[0] || event.getRawX() > position[0] + view.getWidth() || event.getRawY() < position[1] - 40;
    }

    public final void fetchMessageInfo(ChatsServiceBackend.Message item) {
        TipDialog loadingDialog = WaitDialog.show((AppCompatActivity) getActivity(), "");
        ImageLoader.getInstance().create(ChatsServiceBackend.class).getSingInInfo(roomType, roomId, item.param0)
                .enqueue(new SignInCallback(this, getActivity(), loadingDialog, item));
    }

    /**
     * A null activity counts as gone, while isActivityFinishing treats it as not finishing, so
     * callers check both.
     */
    public final boolean isActivityGone() {
        if (getActivity() == null) {
            return true;
        }
        if (getActivity().isDestroyed()) return true;
        return false;
    }

    public final void showMenuAtAnchor(String payload, String text, String url) {
        int[] position = new int[2];
        anchorView.getLocationInWindow(position);
        // The center is in window coordinates and is stored in the shared anchorLocation array,
        // which each call overwrites.
        int centerX = position[0] + anchorView.getWidth() / 2;
        int centerY = position[1] + anchorView.getHeight() / 2;
        anchorLocation[0] = centerX;
        anchorLocation[1] = centerY;
        ActionSheetManager actionSheetManager = ActionSheetManager.getInstance();
        actionSheetManager.show((AppCompatActivity) getActivity(), text, "", anchorLocation, "", null, null, () -> {
            setTitleText(url);
        });
    }

    public final boolean isActivityFinishing() {
        if (getActivity() == null) {
            return false;
        }
        if (getActivity().isFinishing()) return true;
        return false;
    }

    public final void sendReply(String text, String value) {
        ChatsServiceBackend.NewMessage message = new ChatsServiceBackend.NewMessage();
        message.roomId = roomId;
        message.roomType = roomType;
        message.type = "reply";
        message.text = text;
        message.value = value;
        postNewMessage(message, new MessageSender.ResultCallback() {
            @Override
            public void onResult(boolean success, String message, String extra) {
                // Whatever the result, the input is cleared and re-enabled and the list is
                // reloaded from the first page.
                ChatRoomFragment.getInputEdit(ChatRoomFragment.this).getText().clear();
                ChatRoomFragment.getInputEdit(ChatRoomFragment.this).setEnabled(true);
                ChatRoomFragment.setFirstLoad(ChatRoomFragment.this, true);
                ChatRoomFragment.onSessionStart(ChatRoomFragment.this);
                if (!Strings.isNullOrEmpty(message)) {
                    ToastHelper.show(ChatRoomFragment.this.getActivity(), message);
                }
            }
        });
    }

    @Override
    public void onAdReady(NativeFeedAdManager loader) {
        if (isActivityGone() || isActivityFinishing()) {
        } else {
            Logger.d("feedAdEvent onAdLoaded");
            // Callbacks from any loader other than the current feedAdLoader are ignored, so a
            // replaced loader cannot rebind rows.
            if (layoutManager == null) {
            } else if (loader != feedAdLoader) {
            } else {
                int first = layoutManager.findFirstVisibleItemPosition();
                int last = layoutManager.findLastVisibleItemPosition();
                if (first < 0 || last < 0) {
                } else {
                    // The scan starts at the bottom visible row and checks at most 19 rows,
                    // because ++tries runs from 1 to 19 before the bound stops it. Only "ad" rows
                    // whose ad_container is still empty are rebound, so rows already showing an ad
                    // are not redrawn.
                    for (int i = last, tries = 0; i >= first && ++tries < 20; i--) {
                        ChatsServiceBackend.Message item = messageAdapter.getItemOrNull(i);
                        if (item == null) {
                        } else if (!"ad".equals(item.type)) {

                        } else {
                            ViewGroup adContainer = (ViewGroup) messageAdapter.getViewByPosition(i, R.id.ad_container);
                            if (adContainer != null && adContainer.getChildCount() == 0) {
                                messageAdapter.notifyItemChanged(i);
                                Logger.d("feedAdEvent notifyItemChanged " + i);
                                // When the refreshed ad is the last visible row and auto-scroll is
                                // on, the scroll waits 100 ms so the rebound row has its new
                                // height first.
                                if (autoScroll && i == last) {
                                    messageList2.postDelayed(() -> scrollToBottomIfNeeded(), 100L);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public void openGalleryPicker() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofAll())
                .imageEngine(PictureEngine.getInstance())
                .isWithVideoImage(true)
                .isPreviewVideo(true)
                .isGif(true)
                .isUseCustomCamera(false)
                .isWeChatStyle(true)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .queryMaxFileSize(100.0F)
                .selectionMode(PictureConfig.SINGLE)
                .isPreviewImage(true)
                .isCamera(true)
                .isCompress(true)
                .cutOutQuality(90)
                .minimumCompressSize(500)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    private void handleSendResult(BasePopupView loadingDialog, boolean success, String message, String extra) {
                        // While input is blocked, nothing happens here, and that includes the
                        // loading dialog.
                        if (ChatRoomFragment.isInputBlocked(ChatRoomFragment.this) || ChatRoomFragment.isInputBlockedAlt(ChatRoomFragment.this)) {

                        } else {
                            loadingDialog.r();
                            if (success) {
                                ChatRoomFragment.setFirstLoad(ChatRoomFragment.this, true);
                                ChatRoomFragment.onSessionStart(ChatRoomFragment.this);
                            } else {
                                if (!Strings.isNullOrEmpty(message)) {
                                    ToastHelper.show(ChatRoomFragment.this.getActivity(), message);
                                }
                            }
                        }
                    }

                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // An empty selection sends nothing, and only the first item is ever used.
                        if (result.isEmpty()) {
                            return;
                        }
                        LocalMedia localMedia = result.get(0);
                        String path;
                        // A gif always sends its original file, even when it was cut or
                        // compressed.
                        if (Strings.nullToEmpty(localMedia.getMimeType()).contains("gif")) {
                            path = localMedia.getPath();
                        } else if (localMedia.isCut()) {
                            // 裁剪过
                            path = localMedia.getCutPath();
                        } else if (localMedia.isCompressed()) {
                            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                            path = localMedia.getCompressPath();
                        } else {
                            path = localMedia.getPath();
                        }
                        ChatsServiceBackend.NewMessage message = new ChatsServiceBackend.NewMessage();
                        message.type = "file";
                        message.roomId = ChatRoomFragment.getRoomId(ChatRoomFragment.this);
                        message.roomType = ChatRoomFragment.getRoomType(ChatRoomFragment.this);
                        // The media duration is narrowed from long to int.
                        message.duration = (int) localMedia.getDuration();
                        message.width = localMedia.getWidth();
                        message.height = localMedia.getHeight();

                        BasePopupView loadingDialog = new g.n.b.a_2.a_3(ChatRoomFragment.this.getActivity())
                                .f(g.n.b.d.c_2.NoAnimation)
                                .d(false).e(true).c(false)
                                .b(null, R.layout.loading)
                                .E();
                        ChatRoomFragment.handleNewMediaMessage(ChatRoomFragment.this, message, path, localMedia.getMimeType(), (success, message2, extra2) -> {
                            handleSendResult(loadingDialog, success, message2, extra2);
                        });
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    @Override
    public void onRoomChanged(Object type, Object id, Object extra) {
        // Null type or id is ignored. Switching to the same room returns early, so the loaded list
        // is not cleared.
        if (type == null || id == null) {
            return;
        }
        boolean eq = type.equals(roomType) && id.equals(this.roomId);
        if (eq) {
            return;
        }
        // type and id must be Strings, or these casts throw.
        this.roomType = (String) type;
        this.roomId = (String) id;
        // The list is cleared even while hidden or before the view exists. The status update and
        // the reload wait until the fragment is visible with a view.
        messages.clear();
        if (messageAdapter != null) {
            messageAdapter.setNewData(null);
        }
        if (isHidden()) {
            return;
        }
        if (rootView == null) {
            return;
        }
        // The result of updateActiveStatus is ignored either way.
        ImageLoader.getInstance().create(ChatsServiceBackend.class).updateActiveStatus(roomType, roomId, 1).enqueue(new retrofit2.Callback<Void>() {
            @Override
            public void onFailure(retrofit2.Call<Void> call, Throwable t) {
            }

            @Override
            public void onResponse(retrofit2.Call<Void> call, Response<Void> response) {
            }
        });
        roomSwitched = true;
        loadRoomInfo();
    }

    public final void sendTextMessage(String text) {
        ChatsServiceBackend.NewMessage message = new ChatsServiceBackend.NewMessage();
        message.roomId = roomId;
        message.roomType = roomType;
        message.text = text;
        message.type = "text";
        postNewMessage(message, new MessageSender.ResultCallback() {
            @Override
            public void onResult(boolean success, String message, String extra) {
                if (!success) {
                    ToastHelper.show(ChatRoomFragment.this.getActivity(), message);
                }
                // The reload flags are set whether the send succeeded or not.
                ChatRoomFragment.setFirstLoad(ChatRoomFragment.this, true);
                ChatRoomFragment.onSessionStart(ChatRoomFragment.this);
            }
        });
    }

    public final void postNewMessage(ChatsServiceBackend.NewMessage message, MessageSender.ResultCallback listener) {
        // The reaction target's offset travels as a string in withMsgId.
        if (pendingReaction != null) {
            message.withMsgId = "" + pendingReaction.offset;
        }
        ImageLoader.getInstance().create(ChatsServiceBackend.class).postMessages(message)
                .enqueue(new ApiCallback<ChatsServiceBackend.NewMessageRes>(getActivity()) {
            @Override
            public void onFailure(retrofit2.Call<ChatsServiceBackend.NewMessageRes> call, Throwable t) {
                // The listener gets an empty message here, and the generic toast follows
                // separately.
                if (listener != null) {
                    listener.onResult(false, "", "");
                }
                ToastHelper.show(ChatRoomFragment.this.getActivity(), "网络异常，请稍后再试");
            }

            @Override
            public void onResponse(retrofit2.Call<ChatsServiceBackend.NewMessageRes> call, Response<ChatsServiceBackend.NewMessageRes> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // pendingReaction is cleared on any response with a body, even when error is
                    // non-zero. A network failure keeps it for the next send.
                    ChatRoomFragment.setPendingReaction(ChatRoomFragment.this, null);
                    ChatRoomFragment.getReactionView(ChatRoomFragment.this).setVisibility(View.GONE);
                    if (listener != null) {
                        listener.onResult(response.body().error == 0, response.body().message, "");
                    }
                } else {
                    if (listener != null) {
                        listener.onResult(false, "网络异常，请稍后再试", "");
                    }
                }
            }
        });
    }

    @Override
    public BaseFragment.FragmentArgs getFragmentArgs() {
        BaseFragment.FragmentArgs args = new BaseFragment.FragmentArgs();
        args.roomType = roomType;
        args.roomId = roomId;
        return args;
    }
}
