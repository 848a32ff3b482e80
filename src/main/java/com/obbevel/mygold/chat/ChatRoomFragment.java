package com.obbevel.mygold.chat;

import com.bumptech.glide.Glide;import android.net.Uri;
import android.os.Handler;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bytedance.sdk.dp.IDPElement;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.common.base.Strings;
import com.google.common.collect.Iterators;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;
import com.obbevel.mygold.ui.BaseFragment;
import com.tencent.mmkv.MMKV;

import com.orhanobut.logger.Logger;
import app.ads.NativeFeedAdManager;
import app.ads.VideoCardLoader;
import lib.core.main.chat.MessageSender;
import app.main.base.dialog.KeyboardHelper;
import app.main.base.dialog.MessageMenuHelper;
import app.utils.CachedFeed;
import app.util.ServiceAware;
import app.util.ToastHelper;
import app.widget.popup.core.AdLoader;
import com.kongzue.dialog.v3.CustomDialog;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Chat room screen. The static get/set/call helpers below read, write or invoke instance members
 * on behalf of other classes; each setter returns the value it stored, so it can be used inside an
 * expression.
 */
public class ChatRoomFragment extends BaseFragment implements NativeFeedAdManager.FeedLoadListener, ServiceAware {

    /**
     * Calendar event details: text fields plus start and end integers, and a rule string.
     */
    public static class CalendarInfo {
        public String desc;
        public int end;
        public String local;
        public String rule;
        public int start;
        public String title;
        public String type;
    }

    /**
     * Adapter for the tool row. Each item shows the tool name and, when an image URL is present,
     * its icon.
     */
    public static final class ToolsQuickAdapter extends BaseQuickAdapter<ChatsServiceBackend.Tool, BaseViewHolder> {
        public ToolsQuickAdapter(List<ChatsServiceBackend.Tool> list) {
            super(com.obbevel.hbq08.R.layout.list_item_chat_room_tool, list);
        }

        @Override
        public void convert(BaseViewHolder holder, ChatsServiceBackend.Tool tool) {
            holder.setText(butterknife.R.id.title, tool.name);
            // The layout may lack an image view; getViewOrNull returns null in that case and the
            // image step is skipped.
            ImageView image = (ImageView) holder.getViewOrNull(com.kwad.sdk.R.id.image);
            if (image != null) {
                // Holders are recycled, so the old drawable is cleared first. Without this, a tool
                // with no image would show the icon of whatever tool last used the holder.
                image.setImageDrawable(null);
                if (!Strings.isNullOrEmpty(tool.image)) {
                    Glide.with(image).load(tool.image).into(image);
                }
            }
        }
    }

    /**
     * Pairs an element with an integer index; the index is stored as passed.
     */
    public static class IndexedElement {
        public int index;
        public IDPElement element;

        public IndexedElement(IDPElement element, int index) {
            this.index = index;
            this.element = element;
        }
    }
    /**
     * Static, so it is shared by every instance of this fragment, not kept per room.
     */
    public static boolean inRoom;
    public View toolsButton;
    public LottieAnimationView likeAnimation;
    public TextView unreadCountView;
    public LottieAnimationView dislikeAnimation;
    public View sendButton;
    public LottieAnimationView coinAnimation;
    public ChatsServiceBackend.GetInfoRes roomInfo;
    public LottieAnimationView giftAnimation;
    public RecyclerView toolsList;
    public RecyclerView emojiList;
    public NativeFeedAdManager feedAdLoader;
    public View adContainer;
    public NativeFeedAdManager dialogAdLoader;
    public ChatsServiceBackend.RequireQttFAdRes qttAdRes;
    public View emojiPanel;
    public VideoCardLoader videoCardLoader;
    public View toolsPanel;
    public View voiceButton;
    public LinearLayoutManager layoutManager;
    public View keyboardButton;
    public boolean isAfk;
    public View recordButton;
    public View loadingView;
    public View newMessageTip;
    public BlockAcsView blockAcsView;
    public TextView signInTitle;
    public int countdownSeconds;
    public TextView signInDesc;
    public RecyclerView messageList;
    public TextView taskTitle;
    public EditText inputEditText;
    public TextView titleText;
    public OnItemClickListener itemClickListener;
    public View signInLayout;
    public LottieAnimationView recordAnimation;
    public View taskLayout;
    public boolean joined;
    public String roomName;
    public long lastReadOffset;
    public Runnable pendingRunnable;
    public boolean isLoading;
    public boolean isRefreshing;
    public QuickAdapter messageAdapter;
    public boolean isPanelOpen;
    public ToolsQuickAdapter toolsAdapter;
    public boolean loadingHistory;
    public EmojisQuickAdapter emojiAdapter;
    public View emptyView;
    public long enterTime;
    public MessageSender messageSender;
    public ChatsServiceBackend.Message jumpMessage;
    public String roomType;
    public boolean isSigning;
    public String roomId;
    public long lastAdTime;
    public TextView onlineCountView;
    public boolean adDialogShown;
    public Handler uiHandler;
    public CustomDialog floatAdDialog;
    public Handler adHandler;
    public ChatsServiceBackend.Message replyMessage;
    public Handler afkHandler;
    public String pendingText;
    public Handler delayHandler;
    public long lastSendTime;
    public long lastTickTime;
    public AdLoader adLoader;
    public View rootView;
    public TextView noticeText;
    public View contentView;
    public TextView tipText;
    public View inputBar;
    public TextView countdownView;
    public View emojiButton;
    public TextView balanceText;
    /**
     * Messages kept by this fragment, separate from the adapter's own data list.
     */
    public List<ChatsServiceBackend.Message> messages = new LinkedList<>();
    public int[] anchorLocation = new int[2];
    public boolean isRecording = false;
    public boolean isKeyboardShown = false;
    public boolean scrollOnLoad = true;
    public boolean autoScroll = true;
    public boolean isTouching = false;
    /**
     * Feed ad cards currently tied to this screen; onAdClosed removes one when its ad is closed.
     */
    public List<CachedFeed> adCards = new LinkedList<>();
    /**
     * Messages keyed by an Integer.
     */
    public Map<Integer, ChatsServiceBackend.Message> messageCache = new HashMap<>();
    public boolean historyLoaded = false;
    public boolean isVoiceMode = false;
    public boolean waitingMessage = false;
    public boolean adClicked = false;
    /**
     * 0 means no click has been recorded yet.
     */
    public long lastClickTime = 0L;
    /**
     * Elements kept in insertion order; a LinkedList so either end can be added to or removed from
     * cheaply.
     */
    public LinkedList<IDPElement> dpElements = new LinkedList<>();
    public boolean calendarAdded = false;
    /**
     * Stays null until calendar details are set.
     */
    public CalendarInfo calendarInfo = null;

    public static boolean getLoadingHistory(ChatRoomFragment fragment) {
        return fragment.loadingHistory;
    }

    public static String getPendingText(ChatRoomFragment fragment) {
        return fragment.pendingText;
    }

    /**
     * Sets the title text with no null check on titleText.
     */
    private void setTitleText(String text) {
        titleText.setText(text);
    }

    public static void callOpenAdCardDetail(ChatRoomFragment fragment, CachedFeed feed) {
        fragment.openAdCardDetail(feed);
    }

    /**
     * Returns the text it stored, so callers can assign and use it in one expression.
     */
    public static String setPendingText(ChatRoomFragment fragment, String pendingText) {
        fragment.pendingText = pendingText;
        return pendingText;
    }

    public static RecyclerView getMessageList(ChatRoomFragment fragment) {
        return fragment.messageList;
    }

    public static void callShowShareDialog(ChatRoomFragment fragment, String text) {
        fragment.showShareDialog(text);
    }

    /**
     * Results that arrive after the activity is gone or finishing are ignored, so neither a reload
     * nor a toast touches a dead screen.
     */
    private void onRequestResult(boolean success, String message, String extra) {
        if (!isActivityGone() && !isActivityFinishing()) {
            if (success) {
                // scrollOnLoad is set before loadMessages runs, so the reload that follows a
                // successful request ends at the newest message.
                scrollOnLoad = true;
                loadMessages();
            } else if (!Strings.isNullOrEmpty(message)) {
                ToastHelper.show(getActivity(), message);
            }
        }
    }

    public static void callSetAutoScroll(ChatRoomFragment fragment, boolean enabled) {
        fragment.setAutoScroll(enabled);
    }

    public static void callAddHistoryMessages(ChatRoomFragment fragment, List list) {
        fragment.addHistoryMessages(list);
    }

    public static String getRoomType(ChatRoomFragment fragment) {
        return fragment.roomType;
    }

    public static boolean setCalendarAdded(ChatRoomFragment fragment, boolean calendarAdded) {
        fragment.calendarAdded = calendarAdded;
        return calendarAdded;
    }

    /**
     * Marks the panel closed and hides the keyboard; onPanelDismissed does the same steps in the
     * same order.
     */
    private void onPanelClosed() {
        isPanelOpen = false;
        KeyboardHelper.hideKeyboard(getActivity());
    }

    public static String setRoomType(ChatRoomFragment fragment, String roomType) {
        fragment.roomType = roomType;
        return roomType;
    }

    public static View getEmptyView(ChatRoomFragment fragment) {
        return fragment.emptyView;
    }

    public static String getRoomId(ChatRoomFragment fragment) {
        return fragment.roomId;
    }

    public static NativeFeedAdManager getDialogAdLoader(ChatRoomFragment fragment) {
        return fragment.dialogAdLoader;
    }

    /**
     * Forwards to releaseDialog, as callReleaseDialog does for outside callers.
     */
    private void onReleaseDialog() {
        releaseDialog();
    }

    public static String setRoomId(ChatRoomFragment fragment, String roomId) {
        fragment.roomId = roomId;
        return roomId;
    }

    public static NativeFeedAdManager setDialogAdLoader(ChatRoomFragment fragment, NativeFeedAdManager loader) {
        fragment.dialogAdLoader = loader;
        return loader;
    }

    public static void callReleaseDialog(ChatRoomFragment fragment) {
        fragment.releaseDialog();
    }

    public static View getEmojiPanel(ChatRoomFragment fragment) {
        return fragment.emojiPanel;
    }

    public static boolean setPanelOpen(ChatRoomFragment fragment, boolean isPanelOpen) {
        fragment.isPanelOpen = isPanelOpen;
        return isPanelOpen;
    }

    public static View getVoiceButton(ChatRoomFragment fragment) {
        return fragment.voiceButton;
    }

    private void onAdClosed(ChatsServiceBackend.Message message, CachedFeed feed) {
        // The message is matched by offset, not by object identity, and only the first match is
        // removed. If no item matches, the feed is still dropped from adCards and the close event
        // is still reported.
        int indexOf = Iterators.indexOf(messageAdapter.getData().iterator(), other -> message.offset == other.offset);
        if (indexOf >= 0) {
            messageAdapter.remove(indexOf);
        }
        adCards.remove(feed);
        reportEvent("onAdCloseButtonClick", "ChatFeedAd", null);
    }

    public static LottieAnimationView getDislikeAnimation(ChatRoomFragment fragment) {
        return fragment.dislikeAnimation;
    }

    public static View getNewMessageTip(ChatRoomFragment fragment) {
        return fragment.newMessageTip;
    }

    public static LottieAnimationView getCoinAnimation(ChatRoomFragment fragment) {
        return fragment.coinAnimation;
    }

    public static CharSequence callBuildSpannedText(ChatRoomFragment fragment, String text, View view) {
        return fragment.buildSpannedText(text, view);
    }

    // 1: reply, 2: thumbs up, 3: thumbs down
    private void onMessageMenuAction(ChatsServiceBackend.Message message, int action) {
        MessageMenuHelper.dismiss();
        KeyboardHelper.hideKeyboard(getActivity());
        // Any action other than 1, 2 or 3 only dismisses the menu and hides the keyboard.
        if (action == 1) {
            // Reply only shows the preview; nothing is sent until the user sends a message.
            showReplyPreview(message);
        } else if (action == 2) {
            // A reaction sets replyMessage to the target before sending, so the emoji goes out
            // tied to that message.
            replyMessage = message;
            sendTextMessage("\ud83d\udc4d");
        } else if (action == 3) {
            replyMessage = message;
            sendTextMessage("\ud83d\udc4e");
        }
    }

    public static LottieAnimationView getRecordAnimation(ChatRoomFragment fragment) {
        return fragment.recordAnimation;
    }

    public static View getKeyboardButton(ChatRoomFragment fragment) {
        return fragment.keyboardButton;
    }

    public static LottieAnimationView getGiftAnimation(ChatRoomFragment fragment) {
        return fragment.giftAnimation;
    }

    public static View getRecordButton(ChatRoomFragment fragment) {
        return fragment.recordButton;
    }

    public static CachedFeed callBindFeedAd(ChatRoomFragment fragment, BaseViewHolder holder, ChatsServiceBackend.Message message) {
        return fragment.bindFeedAd(holder, message);
    }

    public static TextView getSignInTitle(ChatRoomFragment fragment) {
        return fragment.signInTitle;
    }

    public static boolean setAdClicked(ChatRoomFragment fragment, boolean adClicked) {
        fragment.adClicked = adClicked;
        return adClicked;
    }

    public static TextView getSignInDesc(ChatRoomFragment fragment) {
        return fragment.signInDesc;
    }

    public static ChatsServiceBackend.Message setReplyMessage(ChatRoomFragment fragment, ChatsServiceBackend.Message message) {
        fragment.replyMessage = message;
        return message;
    }

    public static View getSignInLayout(ChatRoomFragment fragment) {
        return fragment.signInLayout;
    }

    public static View getToolsButton(ChatRoomFragment fragment) {
        return fragment.toolsButton;
    }

    public static View getTaskLayout(ChatRoomFragment fragment) {
        return fragment.taskLayout;
    }

    // Read state is kept per message under "read:<roomType>:<roomId><offset>"
    public static int getReadState(ChatsServiceBackend.Message message) {
        // A key that was never written reads as 0, which isRead treats as unread. setReadState
        // builds the key with the same MMKV mode and string, so any change to the format has to be
        // made in both places, or stored states stop being found.
        return MMKV.defaultMMKV(2, null).getInt("read:" + message.roomType + ":" + message.roomId + message.offset, 0);
    }

    public static boolean getAutoScroll(ChatRoomFragment fragment) {
        return fragment.autoScroll;
    }

    public static TextView getTaskTitle(ChatRoomFragment fragment) {
        return fragment.taskTitle;
    }

    public static LinearLayoutManager getLayoutManager(ChatRoomFragment fragment) {
        return fragment.layoutManager;
    }

    public static TextView getTitleText(ChatRoomFragment fragment) {
        return fragment.titleText;
    }

    public static void callNotifyClose(ChatRoomFragment fragment) {
        fragment.notifyClose();
    }

    public static TextView getNoticeText(ChatRoomFragment fragment) {
        return fragment.noticeText;
    }

    public static View getContentView(ChatRoomFragment fragment) {
        return fragment.contentView;
    }

    public static TextView getTipText(ChatRoomFragment fragment) {
        return fragment.tipText;
    }

    public static View getRootView(ChatRoomFragment fragment) {
        return fragment.rootView;
    }

    /**
     * Same result as getReadState.
     */
    public static int readStateOf(ChatsServiceBackend.Message message) {
        return getReadState(message);
    }

    public static boolean getRecording(ChatRoomFragment fragment) {
        return fragment.isRecording;
    }

    public static LottieAnimationView getLikeAnimation(ChatRoomFragment fragment) {
        return fragment.likeAnimation;
    }

    public static boolean setRecording(ChatRoomFragment fragment, boolean isRecording) {
        fragment.isRecording = isRecording;
        return isRecording;
    }

    public static TextView getCountdownView(ChatRoomFragment fragment) {
        return fragment.countdownView;
    }

    public static boolean callStartVoiceRecording(ChatRoomFragment fragment) {
        return fragment.startVoiceRecording();
    }

    public static TextView getBalanceText(ChatRoomFragment fragment) {
        return fragment.balanceText;
    }

    public static void callHandleAdCardClick(ChatRoomFragment fragment, CachedFeed feed) {
        fragment.handleAdCardClick(feed);
    }

    public static NativeFeedAdManager getFeedAdLoader(ChatRoomFragment fragment) {
        return fragment.feedAdLoader;
    }

    public static boolean isRead(ChatsServiceBackend.Message message) {
        // Any positive stored state counts as read; 0, the default, and negative values count as
        // unread.
        return getReadState(message) > 0;
    }

    public static EditText getInputEditText(ChatRoomFragment fragment) {
        return fragment.inputEditText;
    }

    public static NativeFeedAdManager setFeedAdLoader(ChatRoomFragment fragment, NativeFeedAdManager loader) {
        fragment.feedAdLoader = loader;
        return loader;
    }

    public static void callSendTextMessage2(ChatRoomFragment fragment, String text) {
        fragment.sendTextMessage2(text);
    }

    public static ToolsQuickAdapter getToolsAdapter(ChatRoomFragment fragment) {
        return fragment.toolsAdapter;
    }

    public static void callSubmitReport(ChatRoomFragment fragment) {
        fragment.submitReport();
    }

    public static Runnable getPendingRunnable(ChatRoomFragment fragment) {
        return fragment.pendingRunnable;
    }

    /**
     * "input_method" is the input method service name. The flag 0 asks for no special show
     * behavior, and the edit text normally needs focus for the keyboard to appear.
     */
    private void showKeyboard() {
        ((InputMethodManager) getContext().getSystemService("input_method")).showSoftInput(inputEditText, 0);
    }

    public static void callScrollToLatestNow(ChatRoomFragment fragment) {
        fragment.scrollToLatestNow();
    }

    public static Runnable setPendingRunnable(ChatRoomFragment fragment, Runnable runnable) {
        fragment.pendingRunnable = runnable;
        return runnable;
    }

    public static boolean callIsTouchOutside(ChatRoomFragment fragment, View view, MotionEvent event) {
        return fragment.isTouchOutside(view, event);
    }

    public static void callRefreshPermissionNote(ChatRoomFragment fragment) {
        fragment.refreshPermissionNote();
    }

    /**
     * Loads the room info again through loadRoomInfo.
     */
    private void reloadRoomInfo() {
        loadRoomInfo();
    }

    public static void callOpenMessageMenu(ChatRoomFragment fragment, ChatsServiceBackend.Message message, View view, String text,
            String video, String img) {
        fragment.openMessageMenu(message, view, text, video, img);
    }

    public static boolean getLoading(ChatRoomFragment fragment) {
        return fragment.isLoading;
    }

    public static void callShowMedia(ChatRoomFragment fragment, String s1, String s2, String s3, boolean flag) {
        fragment.showMedia(s1, s2, s3, flag);
    }

    public static boolean setLoading(ChatRoomFragment fragment, boolean isLoading) {
        fragment.isLoading = isLoading;
        return isLoading;
    }

    /**
     * Forwards the text to shareRoom.
     */
    private void onShareRoom(String text) {
        shareRoom(text);
    }

    /**
     * Stores state 1, which isRead reports as read.
     */
    public static void markRead(ChatsServiceBackend.Message message) {
        setReadState(message, 1);
    }

    public static void callSendTextMessage(ChatRoomFragment fragment, String text) {
        fragment.sendTextMessage(text);
    }

    /**
     * Returns the live list, not a copy; changes made by the caller affect this fragment.
     */
    public static List getMessages(ChatRoomFragment fragment) {
        return fragment.messages;
    }

    public static void setReadState(ChatsServiceBackend.Message message, int state) {
        // The key here must match getReadState exactly. Whatever state is passed is stored as
        // given; markRead uses 1.
        MMKV.defaultMMKV(2, null).putInt("read:" + message.roomType + ":" + message.roomId + message.offset, state)
                .commit();
    }

    /**
     * Same result as isRead.
     */
    public static boolean checkRead(ChatsServiceBackend.Message message) {
        return isRead(message);
    }

    public static void callLoadHistory(ChatRoomFragment fragment) {
        fragment.loadHistory();
    }

    public static boolean setHistoryLoaded(ChatRoomFragment fragment, boolean historyLoaded) {
        fragment.historyLoaded = historyLoaded;
        return historyLoaded;
    }

    /**
     * Same effect as onPanelClosed, with the two steps in the reverse order.
     */
    private void onPopupClosed() {
        KeyboardHelper.hideKeyboard(getActivity());
        isPanelOpen = false;
    }

    public static QuickAdapter getMessageAdapter(ChatRoomFragment fragment) {
        return fragment.messageAdapter;
    }

    public static boolean callShowQttFloatAd(ChatRoomFragment fragment) {
        return fragment.showQttFloatAd();
    }

    public static Size callCalculateImageSize(ChatRoomFragment fragment, int i2, int i3, int i4, int i5, int i6, int i7, boolean flag) {
        return fragment.calculateImageSize(i2, i3, i4, i5, i6, i7, flag);
    }

    /**
     * Returns the live list, not a copy.
     */
    public static LinkedList getDpElements(ChatRoomFragment fragment) {
        return fragment.dpElements;
    }

    public static ChatsServiceBackend.GetInfoRes getRoomInfo(ChatRoomFragment fragment) {
        return fragment.roomInfo;
    }

    public static TextView getOnlineCountView(ChatRoomFragment fragment) {
        return fragment.onlineCountView;
    }

    /**
     * Same effect as setReadState.
     */
    public static void saveReadState(ChatsServiceBackend.Message message, int state) {
        setReadState(message, state);
    }

    public static long setLastTickTime(ChatRoomFragment fragment, long lastTickTime) {
        fragment.lastTickTime = lastTickTime;
        return lastTickTime;
    }

    public static int getCountdownSeconds(ChatRoomFragment fragment) {
        return fragment.countdownSeconds;
    }

    /**
     * Does nothing when the activity is gone or finishing, or when autoScroll has been turned off.
     */
    private void scrollToBottom() {
        if (!isActivityGone() && !isActivityFinishing()) {
            if (!autoScroll) {
                return;
            }
            // The last adapter position counts every item in the adapter, including feed ad
            // entries mixed into the messages.
            messageList.scrollToPosition(messageAdapter.getItemCount() - 1);
        }
    }

    public static void callAddCalendarEvent(ChatRoomFragment fragment, boolean flag) {
        fragment.addCalendarEvent(flag);
    }

    public static ChatsServiceBackend.GetInfoRes setRoomInfo(ChatRoomFragment fragment, ChatsServiceBackend.GetInfoRes res) {
        fragment.roomInfo = res;
        return res;
    }

    public static int setCountdownSeconds(ChatRoomFragment fragment, int countdownSeconds) {
        fragment.countdownSeconds = countdownSeconds;
        return countdownSeconds;
    }

    public static void callShowReplyPreview(ChatRoomFragment fragment, ChatsServiceBackend.Message message) {
        fragment.showReplyPreview(message);
    }

    public static View getAdContainer(ChatRoomFragment fragment) {
        return fragment.adContainer;
    }

    public static long setLastReadOffset(ChatRoomFragment fragment, long lastReadOffset) {
        fragment.lastReadOffset = lastReadOffset;
        return lastReadOffset;
    }

    private void onChatMessage(ChatMessage message) {
        // The wait flag is cleared before the message is handled, so onNewMessage already sees it
        // as false.
        waitingMessage = false;
        onNewMessage(message);
    }

    public static void callShowContentView(ChatRoomFragment fragment) {
        fragment.showContentView();
    }

    public static ChatsServiceBackend.RequireQttFAdRes getQttAdRes(ChatRoomFragment fragment) {
        return fragment.qttAdRes;
    }

    public static void callReplaceMessages(ChatRoomFragment fragment, List list) {
        fragment.replaceMessages(list);
    }

    public static void callDeleteMessage(ChatRoomFragment fragment, ChatsServiceBackend.Message message) {
        fragment.deleteMessage(message);
    }

    public static boolean getScrollOnLoad(ChatRoomFragment fragment) {
        return fragment.scrollOnLoad;
    }

    public static void callMergeMessages(ChatRoomFragment fragment, List list) {
        fragment.mergeMessages(list);
    }

    /**
     * Calls addCalendarEvent with false.
     */
    private void onCalendarDeclined() {
        addCalendarEvent(false);
    }

    public static void callDeleteMember(ChatRoomFragment fragment, String member) {
        fragment.deleteMember(member);
    }

    public static boolean setScrollOnLoad(ChatRoomFragment fragment, boolean scrollOnLoad) {
        fragment.scrollOnLoad = scrollOnLoad;
        return scrollOnLoad;
    }

    public static void callPostNewMessage(ChatRoomFragment fragment, ChatsServiceBackend.NewMessage message, MessageSender.SendCallback callback) {
        fragment.postNewMessage(message, callback);
    }

    public static VideoCardLoader getVideoCardLoader(ChatRoomFragment fragment) {
        return fragment.videoCardLoader;
    }

    public static void callLoadMessages(ChatRoomFragment fragment) {
        fragment.loadMessages();
    }

    public static void callSendFileMessage(ChatRoomFragment fragment, ChatsServiceBackend.NewMessage message, String s1, String s2,
            MessageSender.SendCallback callback) {
        fragment.sendFileMessage(message, s1, s2, callback);
    }

    private void onPanelDismissed() {
        isPanelOpen = false;
        KeyboardHelper.hideKeyboard(getActivity());
    }

    public static void callOpenUserChat(ChatRoomFragment fragment, String user) {
        fragment.openUserChat(user);
    }

    /**
     * Same effect as markRead.
     */
    public static void callMarkRead(ChatsServiceBackend.Message message) {
        markRead(message);
    }

    public static boolean getAdDialogShown(ChatRoomFragment fragment) {
        return fragment.adDialogShown;
    }

    /**
     * Returns the live map, not a copy.
     */
    public static Map getMessageCache(ChatRoomFragment fragment) {
        return fragment.messageCache;
    }

    public static boolean setSigning(ChatRoomFragment fragment, boolean isSigning) {
        fragment.isSigning = isSigning;
        return isSigning;
    }

    public static boolean setAdDialogShown(ChatRoomFragment fragment, boolean adDialogShown) {
        fragment.adDialogShown = adDialogShown;
        return adDialogShown;
    }

    /**
     * Hides the keyboard only; isPanelOpen is left as it is.
     */
    private void onPopupDismissed() {
        KeyboardHelper.hideKeyboard(getActivity());
    }

    public static boolean getTouching(ChatRoomFragment fragment) {
        return fragment.isTouching;
    }

    public static void callShowRewardAdIfNeeded(ChatRoomFragment fragment, ChatsServiceBackend.Message message) {
        fragment.showRewardAdIfNeeded(message);
    }

    public static long getLastAdTime(ChatRoomFragment fragment) {
        return fragment.lastAdTime;
    }

    public static View getLoadingView(ChatRoomFragment fragment) {
        return fragment.loadingView;
    }

    public static ChatsServiceBackend.Message setJumpMessage(ChatRoomFragment fragment, ChatsServiceBackend.Message jumpMessage) {
        fragment.jumpMessage = jumpMessage;
        return jumpMessage;
    }

    public static long setLastAdTime(ChatRoomFragment fragment, long lastAdTime) {
        fragment.lastAdTime = lastAdTime;
        return lastAdTime;
    }

    /**
     * Both the local list and the adapter are cleared before loading, so the load starts from
     * empty instead of merging into stale rows.
     */
    private void reloadMessages() {
        messages.clear();
        messageAdapter.setNewData(null);
        loadMessages();
    }

    public static boolean callIsActivityGone(ChatRoomFragment fragment) {
        return fragment.isActivityGone();
    }

    public static boolean setJoined(ChatRoomFragment fragment, boolean joined) {
        fragment.joined = joined;
        return joined;
    }

    public static void callSignIn(ChatRoomFragment fragment, ChatsServiceBackend.Message message,
            ChatsServiceBackend.GetSignInInfoRes res) {
        fragment.signIn(message, res);
    }

    public static boolean callIsActivityFinishing(ChatRoomFragment fragment) {
        return fragment.isActivityFinishing();
    }

    public static void callBuildAdMenu(ChatRoomFragment fragment, View view, ChatsServiceBackend.Message message) {
        fragment.buildAdMenu(view, message);
    }

    /**
     * isAfk is cleared before the reload is scheduled, so one AFK period leads to at most one
     * reload. Calls made while not AFK do nothing.
     */
    private void onAfkOut() {
        if (isAfk) {
            isAfk = false;
            Logger.i("Afk out");
            // The reload runs 2000 ms later on afkHandler, not right away.
            afkHandler.postDelayed(() -> reloadMessages(), 2000L);
        }
    }

    public static void callSendVoiceMessage(ChatRoomFragment fragment, Uri uri, int duration) {
        fragment.sendVoiceMessage(uri, duration);
    }

    public static void callLoadRoomInfo(ChatRoomFragment fragment) {
        fragment.loadRoomInfo();
    }
}
