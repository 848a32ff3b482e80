package com.obbevel.mygold.chat;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;
import com.lxj.xpopup.core.BasePopupView;
import com.obbevel.hbq08.R;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;
import com.obbevel.mygold.ui.BaseFragment;
import com.tencent.mmkv.MMKV;

import app.main.base.FlyIconHelper;
import app.ads.InterstitialAdSlot;
import app.ads.NativeFeedAdManager;
import app.main.base.anim.AnimationUtil;
import app.main.core.event.UpdateBalanceEvent;
import app.shared.core.event.ChatNoticeEvent;
import app.event.NavigateEvent;
import lib.core.main.chat.MessageSender;
import app.redpacket.dialog.RewardManager;
import app.util.ApiCallback;
import app.utils.CachedFeed;
import app.util.ImageLoader;
import app.util.ServiceAware;
import app.util.ToastHelper;

import com.orhanobut.logger.Logger;

import java.io.File;

import retrofit2.Response;

import org.greenrobot.eventbus.ThreadMode;

public class ChatRoomFragment extends BaseFragment implements NativeFeedAdManager.FeedLoadListener, ServiceAware {
    public static boolean debugEnabled;
    public ChatsServiceBackend.GetInfoRes roomInfo;
    public MessageSender messageSender;
    public String roomType;
    public String roomId;
    public long lastAdShowTime;
    public String defaultShareText;
    public long lastClickTime = 0L;
    public boolean isRefreshing = false;
    public boolean contentShown = false;
    public boolean attached = false;
    public boolean isDialogShown = false;
    public ChatsServiceBackend.Message lastMessage;
    public boolean loadMoreVisible;

    private static final int ACTION_VIDEO = 7001;

    public boolean adShownPending;
    public Handler uiHandler;
    public Handler adHandler;
    public Handler taskHandler;

    public LottieAnimationView energyAnimation;
    public LottieAnimationView bubbleAnimation;
    public LottieAnimationView coinAnimation;
    public TextView titleView;
    public TextView subtitleView;
    public View rootView;

    public RecyclerView messageList;
    public QuickAdapter messageAdapter;
    public NativeFeedAdManager feedAdLoader;

    public View balanceView;

    public View bottomBar;
    public View emptyView2;
    public View emojiPanel;

    public View headerView;

    public TextView balanceText;
    public TextView balanceLabel;
    public View sendButton;
    public EditText inputEditText;

    public EmojisQuickAdapter emojiAdapter;

    /**
     * The file is uploaded first, and the message is posted only with the returned url in
     * msg.file. On upload failure the upload result goes straight to resultCallback, which may be
     * null.
     */
    public final void sendFileMessage(ChatsServiceBackend.NewMessage msg, String filePath, String mineType, MessageSender.ResultCallback resultCallback) {
        messageSender.uploadFile(getActivity(), filePath, mineType, new MessageSender.ResultCallback() {
            @Override
            public void onResult(boolean success, String message, String url) {
                if (success) {
                    msg.file = url;
                    handleNewRemoteMessage(ChatRoomFragment.this, msg, resultCallback);
                } else {
                    if (resultCallback != null) {
                        resultCallback.onResult(success, message, url);
                    }
                }
            }
        });
    }

    /**
     * The send button and input stay disabled until the post result arrives, so a second send
     * cannot start meanwhile. The callback clears the input on failure as well as on success.
     */
    public final void sendTextMessage2(String text) {
        sendButton.setEnabled(false);
        inputEditText.setEnabled(false);
        ChatsServiceBackend.NewMessage newMessage = new ChatsServiceBackend.NewMessage();
        newMessage.roomId = roomId;
        newMessage.roomType = roomType;
        newMessage.text = text;
        newMessage.type = "text";
        postNewMessage(newMessage, new MessageSender.ResultCallback() {
            @Override
            public void onResult(boolean success, String message, String url) {
                if (!success) {
                    ToastHelper.show(ChatRoomFragment.this.getActivity(), message);
                }
                getEmojiRoot(ChatRoomFragment.this).setEnabled(true);
                getInputEdit(ChatRoomFragment.this).getText().clear();
                getInputEdit(ChatRoomFragment.this).setEnabled(true);
                setFirstLoad(ChatRoomFragment.this, true);
                onSessionStart(ChatRoomFragment.this);
            }
        });
    }

    public final void sendVoiceMessage(Uri uri, int duration) {
        // If the recording never produced a file, a toast is shown and a report is sent, and no
        // upload is attempted.
        if (!new File(uri.getPath()).exists()) {
            ToastHelper.show(getActivity(), "语音录制失败");
            report("fileNotExit", "AudioRecord", null);
            return;
        }
        ChatsServiceBackend.NewMessage voiceMessage = new ChatsServiceBackend.NewMessage();
        voiceMessage.type = "voice";
        voiceMessage.roomId = roomId;
        voiceMessage.roomType = roomType;
        voiceMessage.duration = duration;
        sendFileMessage(voiceMessage, uri.getPath(), "audio/amr", (success, message, file) -> handleSendResult(success, message, file));
    }

    public final void handleUrlSpan(SpannableString _SpanString, URLSpan uri) {
        int spanStart = _SpanString.getSpanStart(uri);
        int spanEnd = _SpanString.getSpanEnd(uri);
        // An empty range has nothing to attach a click handler to.
        if (spanStart == spanEnd) {
            return;
        }
        int spanFlags = _SpanString.getSpanFlags(uri);
        String url = uri.getURL();
        if (Strings.isNullOrEmpty(url)) {
            return;
        }
        Uri finalUri = Uri.parse(url);
        // Only mychat, http and https links get the custom click handler. Other schemes are left
        // with just their URLSpan.
        if (!"mychat".equals(finalUri.getScheme()) && !"http".equals(finalUri.getScheme()) && !"https".equals(finalUri.getScheme())) {
            return;
        }
        //set custom click event
        ClickableSpan clickSpan = new ClickableSpan() {
            public long lastTapTime = 0L;

            @Override
            public void onClick(View widget) {
                if (isBottomVisible(ChatRoomFragment.this)) {
                    return;
                }
                // Taps within 500 ms of the time returned by getLastReadOffset are ignored.
                if (getLastReadOffset(ChatRoomFragment.this) + 500 >= SystemClock.elapsedRealtime()) {
                    return;
                }
                // This is a per-span debounce: a second tap on the same link within 500 ms does
                // nothing.
                if (lastTapTime + 500 >= SystemClock.elapsedRealtime()) {
                    return;
                }
                lastTapTime = SystemClock.elapsedRealtime();
                report("onClick", "ATagOfText", ImmutableMap.of("url", Strings.nullToEmpty(url)));
                if (Strings.isNullOrEmpty(url)) {
                    return;
                }
                Uri uri = Uri.parse(url);
                if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                    sendMediaMessage(ChatRoomFragment.this, "web", url, "", true);
                } else if ("mychat".equals(uri.getScheme())) {
                    // For mychat links, the host is passed on as the action, and param0 and param1
                    // as its arguments. When withMsg carries message JSON, the action goes through
                    // the message menu instead of being sent directly.
                    String chatMessage = uri.getQueryParameter("withMsg");
                    ChatsServiceBackend.Message message = null;
                    if (!Strings.isNullOrEmpty(chatMessage)) {
                        message = new Gson().fromJson(chatMessage, ChatsServiceBackend.Message.class);
                    }
                    if (message != null) {
                        showMessageMenu(ChatRoomFragment.this, message, null,
                                uri.getHost(),
                                uri.getQueryParameter("param0"),
                                uri.getQueryParameter("param1"));
                    } else {
                        sendMediaMessage(ChatRoomFragment.this,
                                uri.getHost(),
                                uri.getQueryParameter("param0"),
                                uri.getQueryParameter("param1"), true);
                    }
                }
            }
        };
        // The click span reuses the URLSpan's exact range and flags.
        _SpanString.setSpan(clickSpan, spanStart, spanEnd, spanFlags);
    }

    @org.greenrobot.eventbus.Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void gotoPage(NavigateEvent event) {
        navigateTo(event.getPage(), (String) event.getArg1(), (String) event.getArg2(), false);
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void handleUpdateBalance(UpdateBalanceEvent event) {
        if (isActivityGone()) {
            return;
        }
        if (isActivityFinishing()) {
            return;
        }

        // Because hidden fragments return here, the isHidden test below is always true when
        // reached.
        if (isHidden()) {
            return;
        }

        if (!isHidden() && !isDetached() && !Strings.isNullOrEmpty(event.effectUrl)) {
            AnimationUtil.playEffect(getActivity(), balanceView, event.effectUrl, 3, 2);
        }

        if (!Strings.isNullOrEmpty(event.flyIcon)) {
            FlyIconHelper.flyIcon(getActivity(), event.flyText, emojiPanel, R.mipmap.popup_icon_energy);
        }
        balanceText.setText("" + event.balance);
        balanceLabel.setText(Strings.nullToEmpty(event.label));
        // Maps progress 0–100 onto 0.17–0.83 of the animation. For example, 50 gives 0.5 × 0.66 +
        // 0.17 = 0.50, and 100 gives 0.83.
        energyAnimation.setProgress(event.progress * 0.01f * 0.66f + 0.17f);
    }

    /**
     * Red packet messages use rewardCancelAd with position "1". All others use dlgCloseAd with an
     * empty position. Nothing is shown unless msg.showAd is set and the ad id is non-empty.
     */
    public final void showRewardAdIfNeeded(ChatsServiceBackend.Message msg) {
        if (roomInfo == null) {
            return;
        }
        String rewardAd = roomInfo.dlgCloseAd;
        String adPos = "";
        if ("redpacket".equals(msg.type)) {
            rewardAd = roomInfo.rewardCancelAd;
            adPos = "1";
        }

        if (!msg.showAd) {
            return;
        }
        if (Strings.isNullOrEmpty(rewardAd)) {
            return;
        }
        // Reward params are set before the limit check, so they are updated even when the ad is
        // then skipped.
        RewardManager.setRewardParams(ImmutableMap.of("roomType", Strings.nullToEmpty(roomType),
                "roomId", Strings.nullToEmpty(roomId),
                "msgId", msg.offset + "",
                "msgUid", "" + Strings.nullToEmpty(msg.from)));
        // The limit is keyed by room type, room id, message offset and position, and allows one
        // show.
        if (RewardManager.isAdShowLimitReached(Strings.nullToEmpty(roomType), Strings.nullToEmpty(roomId), msg.offset + "", adPos, 1)) {
            return;
        }
        releaseDialog();
        InterstitialAdSlot.showWithCallbacks(getActivity(), "", rewardAd, () -> {
            resetInputState();
        }, () -> {
            reloadMessages();
        });
    }

    public void setBackButtonVisible(boolean visible) {
        if (rootView == null) {
            return;
        }
        rootView.findViewById(R.id.back_btn).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Returns null when there is no holder, no loader, or no cached ad with a view for this
     * message's offset. The item view is tagged with the ad that is bound.
     */
    public final CachedFeed bindFeedAd(BaseViewHolder helper, ChatsServiceBackend.Message message) {
        if (helper == null) {
            return null;
        }
        FrameLayout container = (FrameLayout) helper.getViewOrNull(R.id.ad_container);
        if (feedAdLoader == null) {
            return null;
        }

        CachedFeed feedAd = obtainFeedAd(message.offset);
        if (feedAd == null || feedAd.view == null) {
            Logger.d("feedAdEvent empty " + message.offset);
            return null;
        }

        Logger.d("feedAdEvent show " + message.offset);
        helper.itemView.setTag(feedAd);

        // 移除可能存在的旧广告view
        container.removeAllViews();
        // 获取feedAd的view
        final View adView = feedAd.view;
        // 从原容器中移除，否则无法添加到新容器
        ViewGroup adContainer = (ViewGroup) adView.getParent();
        if (adContainer != null) {
            // This clears every child of the old parent, not only the ad view.
            adContainer.removeAllViews();
        }
        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 添加广告view
        container.addView(adView, p);

        feedAd.show(getActivity(), new Runnable() {
            @Override
            public void run() {
                removeAdCard(message, feedAd);
            }
        });
        return feedAd;
    }

    /**
     * The flag is stored before the null check, so the state is kept even when called before the
     * views exist.
     */
    public void setLoadMoreVisible(boolean visible) {
        this.loadMoreVisible = visible;
        if (bottomBar == null) {
            return;
        }
        if (visible) {
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            bottomBar.setVisibility(View.GONE);
        }
    }

    /**
     * Requires messageAdapter, headerView, emptyView2 and bottomBar to be set. bottomBar is hidden
     * whatever loadMoreVisible holds.
     */
    public final void showContentView() {
        contentShown = true;
        messageAdapter.notifyDataSetChanged();
        headerView.setVisibility(View.VISIBLE);
        emptyView2.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
    }

    /**
     * An empty notice falls back to defaultShareText. Only when both are empty is the share text
     * fetched from the server behind a loading popup.
     */
    public final void shareRoom(String notice) {
        if (Strings.isNullOrEmpty(notice)) {
            notice = defaultShareText;
        }

        if (!Strings.isNullOrEmpty(notice)) {
            showShareDialog(notice);
            return;
        }

        BasePopupView popup = new g.n.b.a_2.a_3(getActivity())
                .f(g.n.b.d.c_2.NoAnimation)
                .d(false)
                .e(Boolean.TRUE)
                .c(Boolean.FALSE)
                .b(null, R.layout.loading)
                .E();
        ImageLoader.getInstance().create(ChatsServiceBackend.class)
                .getShareInfo(roomType, roomId)
                .enqueue(new ApiCallback<ChatsServiceBackend.GetShareRes>(getActivity()) {
                    @Override
                    public void onFailure(retrofit2.Call<ChatsServiceBackend.GetShareRes> call, Throwable t) {
                        // Both callbacks call r() on the popup before any early return.
                        popup.r();
                        ToastHelper.show(ChatRoomFragment.this.getActivity(), "网络异常，请稍后再试");
                    }

                    @Override
                    public void onResponse(retrofit2.Call<ChatsServiceBackend.GetShareRes> call, Response<ChatsServiceBackend.GetShareRes> response) {
                        popup.r();
                        // A failed call, a non-success response, a null body and a nonzero error
                        // all show the same toast.
                        if (!response.isSuccessful() || response.body() == null) {
                            ToastHelper.show(ChatRoomFragment.this.getActivity(), "网络异常，请稍后再试");
                            return;
                        }

                        if (response.body().error != 0) {
                            ToastHelper.show(ChatRoomFragment.this.getActivity(), "网络异常，请稍后再试");
                            return;
                        }

                        setSessionId(ChatRoomFragment.this, response.body().text);
                        applyNotice(ChatRoomFragment.this, getSessionId(ChatRoomFragment.this));
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ACTION_VIDEO is the request code 7001. The stop ad is shown only when the returned
        // intent reports that no ad was shown and the per-message limit allows one.
        if (requestCode == ACTION_VIDEO) {
            if (roomInfo != null && data != null && !data.getBooleanExtra("isAdShow", false)) {
                if (!Strings.isNullOrEmpty(roomInfo.videoStopAd) && !RewardManager.isAdShowLimitReached(Strings.nullToEmpty(roomType), Strings.nullToEmpty(roomId), data.getStringExtra("msgId"), data.getStringExtra("adPos"), 1)) {
                    adShownPending = true;
                    // Pending ad tasks are dropped so they do not run alongside this ad.
                    adHandler.removeCallbacksAndMessages(null);
                    RewardManager.setRewardParams(ImmutableMap.of("roomType", Strings.nullToEmpty(roomType),
                            "roomId", Strings.nullToEmpty(roomId),
                            "msgId", Strings.nullToEmpty(data.getStringExtra("msgId")),
                            "msgUid", Strings.nullToEmpty(data.getStringExtra("msgUid")),
                            "adPos", "1"));
                    releaseDialog();
                    InterstitialAdSlot.showWithCallbacks(getActivity(), "", roomInfo.videoStopAd, () -> {
                        resetAndHideKeyboard();
                    }, () -> {
                    });
                }
            }
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatMessage(ChatMessage message) {
        // A null roomId in the message compares as "". If this fragment's roomId is null, every
        // message takes the other-room branch.
        if (!Strings.nullToEmpty(message.roomId).equals(roomId)) {
            // The key is read exactly as written here and must match wherever the silent flag is
            // stored.
            if (MMKV.defaultMMKV(2, null).getBoolean("rooom_silent:" + message.roomId, false)) {
                return;
            }
            // Notifications for other rooms are throttled to one per 3000 ms. Messages inside the
            // window are dropped, not queued.
            if (lastAdShowTime + 3000 <= SystemClock.elapsedRealtime()) {
                lastAdShowTime = SystemClock.elapsedRealtime();
                ChatNoticeEvent evt = new ChatNoticeEvent();

                evt.icon = message.icon;
                evt.title = message.title;
                evt.desc = message.desc;
                evt.type = "chat";
                evt.roomType = message.roomType;
                evt.roomId = message.roomId;
                org.greenrobot.eventbus.EventBus.getDefault().postSticky(evt);
            }
            return;
        }
        // While attached is set, further messages for this room return here, so only one delayed
        // handleChatMessage is queued.
        if (attached) {
            return;
        }
        attached = true;
        // The delay is the current millisecond remainder plus 2000, so it falls between 2000 and
        // 2999 ms. For example, an elapsed time of 123456 gives 2456 ms.
        uiHandler.postDelayed(() -> handleChatMessage(message), SystemClock.elapsedRealtime() % 1000 + 2 * 1000);
    }

    @Override
    public void onFragmentEvent(BaseFragment.FragmentEvent event) {
        super.onFragmentEvent(event);
    }
}
