package com.obbevel.mygold.chat;

import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.util.TextInfo;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.obbevel.hbq08.R;
import com.obbevel.mygold.BaseActivity;
import com.obbevel.mygold.LongVideoFullscreenActivity;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.service.FeedVideoItem;
import com.obbevel.mygold.ui.BaseFragment;
import com.tencent.mmkv.MMKV;

import app.ads.InterstitialAdSlot;
import app.ads.NativeFeedAdManager;
import app.main.core.event.LoginRequiredEvent;
import app.event.NavigateEvent;
import app.redpacket.dialog.AppLifecycleHelper;
import lib.core.main.chat.MessageSender;
import app.redpacket.dialog.RedpacketDialog;
import app.redpacket.dialog.RewardManager;
import app.utils.CachedFeed;
import app.shared.core.util.PictureEngine;
import app.util.ServiceAware;
import app.util.ToastHelper;
import com.kongzue.dialog.interfaces.OnDismissListener;
import com.orhanobut.logger.Logger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Chat room screen. Fields marked "public" are read and written by static helpers on this class,
 * so a rename has to cover those callers too.
 */
public class ChatRoomFragment extends BaseFragment implements NativeFeedAdManager.FeedLoadListener, ServiceAware {
    public static boolean debugEnabled;

    public View footerView;
    public TextView balanceText;
    public View balanceView;
    public ChatsServiceBackend.GetInfoRes roomInfo;
    public RecyclerView messageList;
    public NativeFeedAdManager feedAdLoader;
    public NativeFeedAdManager dialogAdLoader;
    public View bottomTaskLayout;
    public View emptyView;
    public LinearLayoutManager layoutManager;
    public TextView titleView;
    public TextView onlineCountView;
    public boolean isScrolling;
    public String pendingText;
    public Runnable pendingRunnable; //等待执行的
    public QuickAdapter messageAdapter;
    public boolean isDialogShown;
    public EmojisQuickAdapter emojiAdapter;
    public MessageSender messageSender;
    public ChatsServiceBackend.Message jumpMessage;
    public String roomType;
    public boolean adShowing;
    public String roomId;
    public long lastReadOffset;
    public boolean isAtBottom;
    public Handler delayHandler;
    public Handler adHandler;
    public long adClickTime;
    public CustomDialog floatAdDialog;
    public TextView taskDesc;
    public View emojiBox;
    public TextView balanceLabel;
    public View headerView;
    public View bottomBar;
    public TextView referenceText;
    public List<ChatsServiceBackend.Message> messages = new LinkedList<>();
    public boolean isRefreshingFlag = false;
    public boolean inputFlag = false;
    public boolean contentShown = false;
    public Map<Integer, ChatsServiceBackend.Message> messageCache = new HashMap<>();
    public boolean attachedFlag = false;
    public boolean loadingDone = false;
    public boolean isLoadingDone = false;

    /**
     * Plays at most one tone per batch, chosen from the messages newer than the last offset stored
     * for this room. The list is in offset order, and its last element sets the saved offset.
     */
    public final void notifyNewMessages(List<ChatsServiceBackend.Message> newMessages) {

        // An empty batch must return here, since the last element is read next.
        if (newMessages.size() == 0) {
            return;
        }
        ChatsServiceBackend.Message lastMessage = newMessages.get(newMessages.size() - 1);

        // The key is per room type and id, so each room keeps its own last offset. When nothing is
        // stored yet it reads -1, and every message in the batch counts as new.
        String key = "lastmsg:" + roomType + ":" + roomId;
        int offset = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).getInt(key, -1);
        // 0: nothing new, 1: a new redpacket, 2: other new messages
        int ringtone = 0;

        // A redpacket takes priority. Once ringtone is 1, later plain messages never lower it to
        // 2. For example, with stored offset 10 and new offsets 9 (text), 11 (text) and 12
        // (redpacket), 9 is skipped and the result is 1.
        for (ChatsServiceBackend.Message message : newMessages) {
            if (message.offset <= offset) {
                continue;
            }
            if ("redpacket".equals(message.type)) {
                ringtone = 1;
            } else if (ringtone != 1) {
                ringtone = 2;
            }
        }

        // The offset is saved before the silent and dialog checks. Messages that arrive while
        // muted or during a dialog are therefore never rung later.
        MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).putInt(key, lastMessage.offset).commit();

        if (MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).getBoolean("rooom_silent:" + roomId, false)) {
            return;
        }

        if (isDialogShown) {
            return;
        }
        // Who sent the newest message decides between incoming tones and the sent tone. In the
        // Duoduo version only the redpacket tone still plays.
        if (!newMessages.get(newMessages.size() - 1).self) {
            if (ringtone == 1) {
                AppLifecycleHelper.playRedpacketTone(getActivity());
            } else if (ringtone == 2&&!AppServer.isDuoduoVersion()) {
                AppLifecycleHelper.playMessageTone(getActivity());
            }
        } else {
            if (ringtone != 0) {
                if(!AppServer.isDuoduoVersion()) {
                    AppLifecycleHelper.playSentTone(getActivity());
                }
            }
        }
    }

    /**
     * Rebinds visible video items whose player container has no child view, so an empty inline
     * player gets drawn again.
     */
    public final void refreshVideoPlaceholders() {
        //强制刷新可见范围内的视频占位

        if (isActivityGone() || isActivityFinishing())
            return;

        if (layoutManager == null)
            return;
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();

        if (first < 0 || last < 0) {
            return;
        }
        int count = 0;

        // Walks from the bottom of the visible range upward. Because the counter is
        // pre-incremented, the loop stops on the 20th step, so at most 19 items are checked.
        for (int i = last; i >= first; i--) {
            if (++count >= 20)
                break;
            ChatsServiceBackend.Message message = messageAdapter.getItemOrNull(i);
            if (message == null) {
                continue;
            }
            if ("video".equals(message.action) && "useTTVideo".equals(message.value)) {
                ViewGroup cacheView = (ViewGroup) messageAdapter.getViewByPosition(i, R.id.content_image);
                // Only empty containers are rebound, which leaves players that are already
                // attached alone.
                if (cacheView != null && cacheView.getChildCount() == 0) {
                    messageAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Queues the room's video-stop ad text. It is not tied to a message, so any earlier
     * jumpMessage is cleared.
     */
    public final void prepareVideoStopAd() {
        if (isActivityGone() || isActivityFinishing())
            return;
        isLoadingDone = true;

        if (roomInfo != null && !Strings.isNullOrEmpty(roomInfo.videoStopAd)) {
            isScrolling = true;
            jumpMessage = null;
            pendingText = roomInfo.videoStopAd;
        }

    }

    /**
     * Leaves report mode. The messages chosen for reporting are dropped, the header is hidden, the
     * normal bottom bar comes back and every row is rebound.
     */
    public final void resetInputPanel() {

        messageCache.clear();
        headerView.setVisibility(View.GONE);
        bottomBar.setVisibility(View.VISIBLE);
        contentShown = false;
        messageAdapter.notifyDataSetChanged();

        InputMethodManager imm =
                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            // 取消键盘
            imm.hideSoftInputFromWindow(getActivity().getWindow().peekDecorView().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        setAutoScroll(true);
    }

    /**
     * Builds the long-press menu for one message. Notify and ad messages only get "copy" (notify)
     * or nothing (ad). Recall, kick and report entries depend on whether the message is the user's
     * own and whether the user owns the room.
     */
    public final void showMessageMenu(View view, ChatsServiceBackend.Message message) {

        // Holds an elapsedRealtime timestamp, set again when the menu is dismissed.
        lastReadOffset = SystemClock.elapsedRealtime();
        ArrayList<String> items = new ArrayList<>();
        if ("text".equals(message.type) || "notify".equals(message.type)) {
            items.add("复制");
        }

        if ("notify".equals(message.type) || "ad".equals(message.type)) {
        } else {

            items.add("回复");
            if (message.self){
                items.add("撤回");
            }else{
                if(roomInfo!=null && roomInfo.owner) {
                    items.add("撤回成员信息");
                }
            }
            if (!message.self)
                items.add("举报");

            if(roomInfo!=null && roomInfo.owner){
                if (!message.self)
                    items.add("移出群聊");
            }
        }

        // Set while the menu is open and cleared in onDismiss.
        isAtBottom = true;

        BottomMenu.show((AppCompatActivity) getActivity(), items.toArray(new String[0]), new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int position) {
                if ("回复".equals(text)) {
                    ChatRoomFragment.startReply(ChatRoomFragment.this, message);
                } else if ("复制".equals(text)) {
                    try {
                        // Copies the text shown in the item view rather than a message field. If
                        // the item has no such view, nothing is copied.
                        TextView titleView = (TextView) view.findViewById(butterknife.R.id.text);
                        if (titleView == null) {
                            return;
                        }
                        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText(titleView.getText(), titleView.getText());
                        clipboard.setPrimaryClip(clip);
                        ToastHelper.show(getActivity(), "已复制");
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                } else if ("举报".equals(text)) {
                    // The message is keyed by offset so it can be picked for the report. A
                    // duplicate offset overwrites the earlier entry.
                    ChatRoomFragment.getMessageCache(ChatRoomFragment.this).put(message.offset, message);
                    ChatRoomFragment.openReportMode(ChatRoomFragment.this);
                } else if ("移出群聊".equals(text)) {
                    MessageDialog.show((AppCompatActivity) getActivity(), "移出用户", Html.fromHtml("是否确认将用户\"" + message.name + "\"移出群聊"), "确定移出", "取消").setOnOkButtonClickListener((dialog, v) -> {
                        ChatRoomFragment.removeMember(ChatRoomFragment.this, message.from);
                        return false;
                    }).setOnCancelButtonClickListener((dialog, v) -> false).setMessageTextInfo(new TextInfo().setFontSize(17)).setButtonPositiveTextInfo(new TextInfo().setBold(false).setFontColor(getResources().getColor(R.color.main_color))).setButtonTextInfo(new TextInfo().setBold(false).setFontColor(Color.rgb(0x80, 0x80, 0x80)));

                } else if ("撤回".equals(text) || "撤回成员信息".equals(text)) {

                    MessageDialog.show((AppCompatActivity) getActivity(), "是否撤回消息", "", "确定", "取消").setOnOkButtonClickListener((dialog, v) -> {
                        ChatRoomFragment.recallMessage(ChatRoomFragment.this, message);
                        return false;
                    }).setOnCancelButtonClickListener((dialog, v) -> false).setButtonPositiveTextInfo(new TextInfo().setBold(false).setFontColor(getResources().getColor(R.color.main_color))).setButtonTextInfo(new TextInfo().setBold(false).setFontColor(Color.rgb(0x80, 0x80, 0x80)));
                }
            }
        }).setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                ChatRoomFragment.setLastReadOffset(ChatRoomFragment.this, SystemClock.elapsedRealtime());
                ChatRoomFragment.setAtBottom(ChatRoomFragment.this, false);
            }
        });
    }

    /**
     * Records when the ad became visible so that hideFeedAd can measure how long it stayed on
     * screen.
     */
    public final void showFeedAd(CachedFeed feedAd) {
        Logger.d("feedAdEvent show:" + feedAd.showCount);
        feedAd.shownAt = SystemClock.elapsedRealtime();
        feedAd.showCount++;
        feedAd.visible = true;
    }

    /**
     * An ad counts as shown only after more than 1500 ms on screen. For example, shown at 10000
     * and hidden at 11200 gives 1200 ms, so hasShown stays unchanged.
     */
    public final void hideFeedAd(CachedFeed feedAd) {
        if (feedAd == null)
            return;
        feedAd.visible = false;
        if (SystemClock.elapsedRealtime() - feedAd.shownAt > 1500) {
            feedAd.hasShown = true;
            Logger.d("feedAdEvent hide hasShow");
        } else {
            Logger.d("feedAdEvent hide");
        }
    }

    /**
     * Sign-in and voice are matched on the message's own action. The other branches use the action
     * argument.
     */
    public final void handleChatRoomAction(ChatsServiceBackend.Message message, View view, String action, String type, String value) {
        trackEvent(action, "handleChatRoomAction", ImmutableMap.of("param0", Strings.nullToEmpty(type), "param1", Strings.nullToEmpty(value)));
        if ("sign-in".equals(message.action)) {

            handleSignIn(message);

        } else if ("voice".equals(message.action)) {

            playVoiceMessage(message, view);

        } else if ("video".equals(action)) {

            // Videos marked useTTVideo play inline in the list, so no fullscreen page is opened
            // for them.
            if ("useTTVideo".equals(message.value))
                return;
            FeedVideoItem feedVideoItem = new FeedVideoItem();
            // For video actions, value carries the cover image and type carries the video source.
            feedVideoItem.img = value;
            feedVideoItem.video = type;
            Intent intent = new Intent(getActivity(), LongVideoFullscreenActivity.class);
            intent.putExtra("info", new Gson().toJson(feedVideoItem));
            intent.putExtra("pos", 0);
            // Start and stop ads are passed on only for messages flagged showAd.
            if (roomInfo != null && message.showAd) {
                intent.putExtra("videoStartAd", roomInfo.videoStartAd);
                intent.putExtra("videoStopAd", roomInfo.videoStopAd);
            }

            if (roomInfo != null) {
                intent.putExtra("roomInfo", new Gson().toJson(roomInfo));
            }
            intent.putExtra("roomType", roomType);
            intent.putExtra("roomId", roomId);
            intent.putExtra("msgId", message.offset);
            intent.putExtra("msgUid", message.from);

            releaseDialog();

            // Request code 7001 identifies this fullscreen video page when its result comes back.
            startActivityForResult(intent, 7001);

        } else {
            AppLifecycleHelper.playClickTone(getActivity());
            if ("redpacket".equals(action)) {

                if (view != null) {
                    LottieAnimationView lottieImageView = view.findViewById(R.id.help_finger);

                    if (lottieImageView != null) {
                        lottieImageView.setVisibility(View.GONE);
                        lottieImageView.h();
                    }
                    // The "finger shown" flag is saved only for logged-in users. Anonymous users
                    // keep seeing the hint.
                    if (AppServer.hasBaseLogged()) {
                        MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).putBoolean("redpackFingerShow", true).commit();
                    }
                }

                releaseDialog();

                isLoadingDone = true;

                // The dialog's native ad starts loading before the redpacket request so it can be
                // ready when the dialog opens.
                if (dialogAdLoader != null) {
                    dialogAdLoader.loadAd(getActivity());
                }

                RedpacketDialog.requestRedpacketFromMessage((AppCompatActivity) getActivity(), "openRed", message, new RedpacketDialog.RedpacketListener() {
                    public boolean replied = false;
                    public String rewardCancelAd = "";

                    @Override
                    public void onResult(int status, String text) {
                        if (ChatRoomFragment.isPageGone(ChatRoomFragment.this) || ChatRoomFragment.isPageFinishing(ChatRoomFragment.this))
                            return;

                        replied = true;
                        // Statuses 0, 1 and 2 all mark the message as read. Any other status
                        // leaves it unread.
                        if (status == 0 || status == 1 || status == 2)
                            ChatRoomFragment.markMessageRead(message);

                        if (message.showAd && ChatRoomFragment.getRoomInfo2(ChatRoomFragment.this) != null && !Strings.isNullOrEmpty(ChatRoomFragment.getRoomInfo2(ChatRoomFragment.this).rewardCancelAd)) {
                            rewardCancelAd = ChatRoomFragment.getRoomInfo2(ChatRoomFragment.this).rewardCancelAd;
                        }
                        // With noAd4Opened, status 0 clears the cancel ad even when the message
                        // asked for one.
                        if (ChatRoomFragment.getRoomInfo2(ChatRoomFragment.this) != null && ChatRoomFragment.getRoomInfo2(ChatRoomFragment.this).noAd4Opened && status == 0) {
                            rewardCancelAd = "";
                        }
                        if (!Strings.isNullOrEmpty(rewardCancelAd)) {
                            RewardManager.setRewardParams(ImmutableMap.of("roomType", Strings.nullToEmpty(ChatRoomFragment.getRoomType(ChatRoomFragment.this)), "roomId", Strings.nullToEmpty(ChatRoomFragment.getRoomId(ChatRoomFragment.this)), "msgId", "" + message.offset, "msgUid", Strings.nullToEmpty(message.from)));
                            // The "1" argument sets this limit check apart from the image check,
                            // which passes "".
                            if(!RewardManager.isAdShowLimitReached(Strings.nullToEmpty(ChatRoomFragment.getRoomType(ChatRoomFragment.this)), Strings.nullToEmpty(ChatRoomFragment.getRoomId(ChatRoomFragment.this)), "" + message.offset, "1", 1))
                                InterstitialAdSlot.loadInterstitial(getActivity(), rewardCancelAd);
                        }

                        ChatRoomFragment.getMessageAdapter(ChatRoomFragment.this).notifyDataSetChanged();
                    }

                    @Override
                    public void onAdShow() {
                        ChatRoomFragment.setAdShowing(ChatRoomFragment.this, true);
                    }

                    @Override
                    public void onClose() {
                        if (ChatRoomFragment.isPageGone(ChatRoomFragment.this) || ChatRoomFragment.isPageFinishing(ChatRoomFragment.this))
                            return;

                        ChatRoomFragment.setDialogShown(ChatRoomFragment.this, false);
                        ChatRoomFragment.setPopupFlag(ChatRoomFragment.this, false);

                        // The close may be caused by the app going to the background. In that case
                        // the cancel ad is not shown now. The message is stored as jumpMessage and
                        // isScrolling is set so the ad can be handled later.
                        if (((BaseActivity) getActivity()).isTopShowing()) { //当前页面可见(不是切后台触发的关闭）
                            if (!Strings.isNullOrEmpty(rewardCancelAd))
                                ChatRoomFragment.showRewardCancelAd(ChatRoomFragment.this, message);
                            else
                                RewardManager.reportReward2(getActivity());
                        } else {
                            if (!Strings.isNullOrEmpty(rewardCancelAd)) {
                                ChatRoomFragment.setJumpMessage(ChatRoomFragment.this, message);
                                ChatRoomFragment.setScrolling(ChatRoomFragment.this, true);
                            }
                        }
                        ChatRoomFragment.onRedpacketClosed(ChatRoomFragment.this);
                    }
                }, dialogAdLoader);

            } else {
                if ("image".equals(action)) {

                    // Before the preview opens, the close ad is preloaded and the message is
                    // recorded as jumpMessage.
                    if (message.showAd && roomInfo != null && !Strings.isNullOrEmpty(roomInfo.dlgCloseAd)) {

                        RewardManager.setRewardParams(ImmutableMap.of("roomType", Strings.nullToEmpty(roomType), "roomId", Strings.nullToEmpty(roomId), "msgId", message.offset + "", "msgUid", Strings.nullToEmpty(message.from)));

                        if(!RewardManager.isAdShowLimitReached(Strings.nullToEmpty(roomType), Strings.nullToEmpty(roomId), message.offset + "", "", 1))
                            InterstitialAdSlot.loadInterstitial(getActivity(), roomInfo.dlgCloseAd);
                        isScrolling = true;
                        jumpMessage = message;

                    }
                    ArrayList<LocalMedia> localMedias = new ArrayList<>();
                    // For image actions, type carries the image path.
                    LocalMedia localMedia = new LocalMedia(type, 0L, false, 0, 0, 0);
                    localMedias.add(localMedia);
                    PictureSelector.create(this).themeStyle(R.style.picture_WeChat_style).isGif(true)
                            .isNotPreviewDownload(true).imageEngine(PictureEngine.getEngine());

                    Intent intent = new Intent(getActivity(), ChatImagePreviewActivity.class);
                    intent.putExtra("pos", 0);
                    if (roomInfo != null) {
                        intent.putExtra("roomInfo", new Gson().toJson(roomInfo));
                    }
                    intent.putExtra("roomType", roomType);
                    intent.putExtra("roomId", roomId);
                    intent.putExtra("msgId", message.offset);
                    intent.putExtra("msgUid", message.from);
                    intent.putParcelableArrayListExtra("previewSelectList", localMedias);
                    intent.putExtra("position", 0);
                    releaseDialog();

                    startActivity(intent);

                }

                // Every action that is not video or redpacket ends up here, including image, with
                // navigation turned on.
                handleChatRoomAction2(action, type, value, true);
            }
        }
    }

    /**
     * Dispatches room actions. Any action not listed is posted as a NavigateEvent, but only when
     * navV is true. Otherwise it is dropped.
     */
    public final void handleChatRoomAction2(String action, String type, String value, boolean navV) {
        trackEvent(action, "handleChatRoomAction2", ImmutableMap.of("param0", Strings.nullToEmpty(type), "param1", Strings.nullToEmpty(value)));
        if ("chat".equals(action)) {
            Intent intent = new Intent(getActivity(), ChatRoomActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("id", value);
            startActivity(intent);
            notifyClose();
        } else if ("pin".equals(action)) {

            // The interstitial is preloaded here and only shown after the withdraw dialog is
            // confirmed.
            if (roomInfo != null && !Strings.isNullOrEmpty(roomInfo.dlgCloseAd)) {

                RewardManager.setRewardParams(ImmutableMap.of("roomType", Strings.nullToEmpty(roomType), "roomId", Strings.nullToEmpty(roomId)));

                InterstitialAdSlot.loadInterstitial(getActivity(), roomInfo.dlgCloseAd);

            }
            WithdrawOkDialog.showWithdrawDialog((AppCompatActivity) getActivity(), "pin", new Runnable() {
                @Override
                public void run() {
                    ChatRoomFragment.onPinConfirmed(ChatRoomFragment.this);
                    // dialogShown is cleared only in the ad callback. Without a dlgCloseAd it is
                    // not reset here.
                    if (ChatRoomFragment.getRoomInfo2(ChatRoomFragment.this) != null && !Strings.isNullOrEmpty(ChatRoomFragment.getRoomInfo2(ChatRoomFragment.this).dlgCloseAd)) {
                        InterstitialAdSlot.showWithCallback(getActivity(), "", ChatRoomFragment.getRoomInfo2(ChatRoomFragment.this).dlgCloseAd, () -> {
                            RewardManager.reportReward2(getActivity());
                            ChatRoomFragment.setDialogShown(ChatRoomFragment.this, false);
                        });
                    }

                }
            });

        } else if ("vad".equals(action)) {
            // "vad" needs no handling here

        } else if ("message".equals(action)) {
            MessageDialog.show((AppCompatActivity) getActivity(), Strings.nullToEmpty(type), Html.fromHtml(Strings.nullToEmpty(value))).setMessageTextInfo(new TextInfo().setFontSize(17).setFontColor(getResources().getColor(R.color.main_color))).setOkButton("关闭");
        } else if ("share_wx".equals(action)) {
            // Without a base login the work is stored in pendingRunnable and a login request is
            // posted on the event bus.
            if (AppServer.hasBaseLogged()) {
                shareRoom(type);
            } else {
                pendingRunnable = () -> displayNotice(type);
                EventBus.getDefault().post(new LoginRequiredEvent(false));
            }

        } else if ("reply".equals(action)) {
            sendReply(type, value);

        } else if ("report".equals(action)) {

            showContentView();

        } else if ("send_redpack".equals(action)) {

            Intent intent = new Intent(getActivity(), SendRedpacketActivity.class);
            intent.putExtra("roomType", roomType);
            intent.putExtra("roomId", roomId);
            releaseDialog();
            startActivity(intent);

        } else if ("send_media".equals(action)) {

            openGalleryPicker();

        } else if ("putInSaving".equals(action)) {

            showMenuAtAnchor(action, type, value);

        } else if ("confirmWithdraw".equals(action)) {

            showWithdrawPin(action, type, value);

        } else {
            if (navV) {
                EventBus.getDefault().post(new NavigateEvent(action, type, value));
            }

        }
    }
}
