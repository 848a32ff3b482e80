/*
 * Runs one chat room screen. Room info configures the header boxes, hint fingers, tools and ad
 * loaders, while messages are paged by offset into the shared messages list and shown through a
 * multi-view-type adapter. New pages are appended by mergeMessages, older pages are prepended by
 * addHistoryMessages, and "modify" entries patch rows already shown instead of adding new ones. A
 * one-second scheduleRefresh loop, started in onResume and cancelled in onPause and onStop,
 * decides when to poll from the server's delayFetch countdown, user idleness and whether a push id
 * is stored. Taps on rows, tools and in-text links go through handleChatRoomAction and
 * handleChatRoomAction2, which either act locally or post a NavigateEvent on EventBus; per-message
 * read state and one-time hint flags live in multi-process MMKV.
 */
package com.obbevel.mygold.chat;

import com.bumptech.glide.Glide;
import android.net.Uri;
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
import app.utils.CachedFeed;
import app.util.ServiceAware;
import app.util.ToastHelper;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.CustomDialog;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.util.TextInfo;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import androidx.appcompat.app.AppCompatActivity;
import com.google.gson.Gson;
import com.obbevel.hbq08.R;
import com.obbevel.mygold.service.AppServer;
import app.util.ApiCallback;
import app.util.ImageLoader;
import app.core.shared.util.PermissionChecker;
import app.utils.ScreenUtils;
import lib.app.core.util.StatusBarUtils;
import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.v3.Notification;
import retrofit2.Response;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import com.google.common.collect.ImmutableMap;
import com.obbevel.mygold.Application;
import app.ads.RewardAdManager;
import app.ui.TipPopup;
import app.utils.RichText;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.obbevel.mygold.BaseActivity;
import com.obbevel.mygold.LongVideoFullscreenActivity;
import com.obbevel.mygold.service.FeedVideoItem;
import app.ads.InterstitialAdSlot;
import app.main.core.event.LoginRequiredEvent;
import app.event.NavigateEvent;
import app.redpacket.dialog.AppLifecycleHelper;
import app.redpacket.dialog.RedpacketDialog;
import app.redpacket.dialog.RewardManager;
import app.shared.core.util.PictureEngine;
import java.util.ArrayList;
import org.greenrobot.eventbus.EventBus;
import com.kongzue.dialog.v3.WaitDialog;
import android.Manifest;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.widget.PopupWindow;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.lxj.xpopup.core.BasePopupView;
import com.lqr.audio.AudioPlayManager;
import com.lqr.audio.AudioRecordManager;
import com.lqr.audio.IAudioRecordListener;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.obbevel.mygold.permission.RequestPermissionModel;
import com.kongzue.dialog.v3.TipDialog;
import lib.app.core.ResultCallback;
import app.client.core.util.TimeUtil;
import lib.core.widget.view.popup.ActionSheetManager;
import java.io.File;
import android.text.style.ClickableSpan;
import androidx.annotation.Nullable;
import app.main.core.EnergyAnimator;
import app.main.core.event.UpdateBalanceEvent;
import app.shared.core.event.ChatNoticeEvent;
import org.greenrobot.eventbus.ThreadMode;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.widget.Button;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.chad.library.adapter.base.listener.OnUpFetchListener;
import lib.app.common.util.PermissionHelper;
import butterknife.internal.DebouncingOnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.module.BaseUpFetchModule;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.module.UpFetchModule;
import com.obbevel.mygold.service.TasksServiceBackend;
import app.ads.AdRefreshTimer;
import app.lib.main.event.CalendarUpdatedEvent;
import lib.app.core.event.LoginSuccessEvent;
import app.redpacket.dialog.VoiceMessageDialog;
import app.util.EmojiHelper;
import app.util.calendar.CalendarEvent;
import app.util.calendar.CalendarHelper;
import java.util.Iterator;
import retrofit2.Call;
import retrofit2.Callback;
import android.content.res.ColorStateList;
import android.text.method.LinkMovementMethod;

/**
 * Chat room screen that wires the message list, input bar, voice input, emoji and tool panels, and
 * the reward boxes and ads. It loads room info and pages messages for the current roomType and
 * roomId, and caches native feed ads shown between messages.
 */
public class ChatRoomFragment extends BaseFragment implements NativeFeedAdManager.FeedLoadListener, ServiceAware {

    /**
     * Holds the sign-in reminder that signIn parses with Gson from the calendar JSON of the
     * sign-in info. start and end are in seconds, because addCalendarEvent multiplies both by 1000
     * to get the milliseconds CalendarEvent receives.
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
     * Renders the tools that room info supplies as cells of the 4-column tools grid, each with a
     * name and an optional icon loaded by Glide.
     */
    public static final class ToolsQuickAdapter extends BaseQuickAdapter<ChatsServiceBackend.Tool, BaseViewHolder> {
        public ToolsQuickAdapter(List<ChatsServiceBackend.Tool> list) {
            super(com.obbevel.hbq08.R.layout.list_item_chat_room_tool, list);
        }

        @Override
        public void convert(BaseViewHolder holder, ChatsServiceBackend.Tool tool) {
            holder.setText(butterknife.R.id.title, tool.name);
            ImageView image = holder.getViewOrNull(com.kwad.sdk.R.id.image);
            if (image != null) {
                // The drawable is cleared first so a recycled cell does not keep the previous
                // tool's icon when this tool has no image URL.
                image.setImageDrawable(null);
                if (!Strings.isNullOrEmpty(tool.image)) {
                    Glide.with(image).load(tool.image).into(image);
                }
            }
        }
    }

    /**
     * Tag stored on a TT-video row's itemView. bindEmbeddedElement compares index with the bound
     * message's offset to decide whether the attached element still belongs to that row or must be
     * destroyed and replaced.
     */
    public static class IndexedElement {
        public int index;
        public IDPElement element;

        public IndexedElement(IDPElement element, int index) {
            this.index = index;
            this.element = element;
        }
    }
    public static boolean inRoom;
    public View toolsButton;
    public LottieAnimationView likeAnimation;
    public TextView unreadCountView;
    public LottieAnimationView dislikeAnimation;
    public View sendButton;
    public LottieAnimationView coinAnimation;
    /**
     * Last successful getRoomInfo response. It stays null until the first response arrives, which
     * is why most readers check it before use.
     */
    public ChatsServiceBackend.GetInfoRes roomInfo;
    public LottieAnimationView giftAnimation;
    public RecyclerView toolsList;
    public RecyclerView emojiList;
    /**
     * Loader for the native ads shown inside "ad" message rows. loadRoomInfo creates it when
     * msgFeedAd is set, drops it when the unit id changes, and onDestroyView clears it.
     */
    public NativeFeedAdManager feedAdLoader;
    public View floatBox;
    /**
     * Loader for the ad shown at the bottom of dialogs, keyed by roomInfo.dlgBottomAd. It is
     * handed to RedpacketDialog and rebuilt only when the unit id changes, so a loaded ad survives
     * repeated room info responses.
     */
    public NativeFeedAdManager dialogAdLoader;
    /**
     * showQttFloatAd needs this and roomInfo both non-null before it moves the float ad view into
     * its confirm dialog.
     */
    public ChatsServiceBackend.RequireQttFAdRes qttAdRes;
    public View emojiPanel;
    public VideoCardLoader videoCardLoader;
    public View toolsPanel;
    public View voiceButton;
    public LinearLayoutManager layoutManager;
    public View keyboardButton;
    /**
     * Set by scheduleRefresh once the user has been idle longer than afkTime. While it is set
     * every tick returns before polling, until the next touch runs onAfkOut.
     */
    public boolean isAfk;
    public View recordButton;
    public View loadingView;
    public View returnToBottomButton;
    public BlockAcsView blockAcsView;
    public TextView signName;
    /**
     * The server's delayFetch interval in seconds from the last message page. A positive value
     * makes scheduleRefresh force a poll each time the interval passes.
     */
    public int countdownSeconds;
    public TextView signDesc;
    public RecyclerView messageList;
    public TextView taskName;
    public EditText inputEditText;
    public TextView titleText;
    /**
     * Kept in a field so voice rows, whose clickable area is an inner view, can forward their
     * clicks to the same handler that whole-row clicks use.
     */
    public OnItemClickListener itemClickListener;
    public View signBox;
    public LottieAnimationView recordAnimation;
    public View taskBox;
    public String roomName;
    /**
     * Elapsed-realtime stamp of the moment the long-press menu opened or closed. Link taps within
     * 500 ms of it are ignored, so the finger lifting from a long press does not also open a link.
     */
    public long menuTime;
    /**
     * Work deferred until login, such as a share. loadRoomInfo runs it and clears it when a room
     * info response arrives while logged in.
     */
    public Runnable pendingRunnable;
    /**
     * In-flight flag for loadMessages, also reported through isMessagesLoading so refresh can skip
     * while a poll is running.
     */
    public boolean isLoading;
    /**
     * Returned by isRoomInfoLoading, which refresh checks before starting a new room info load.
     */
    public boolean isRefreshing;
    public QuickAdapter messageAdapter;
    /**
     * While true, notifyNewMessages plays no tones. onPanelClosed, the redpacket dialog's close
     * callback and the withdraw ad callbacks clear it.
     */
    public boolean isPanelOpen;
    public ToolsQuickAdapter toolsAdapter;
    /**
     * In-flight flag for loadHistory. While a request is running, further up-fetch pulls just stop
     * the spinner.
     */
    public boolean loadingHistory;
    public EmojisQuickAdapter emojiAdapter;
    public View referenceBox;
    public long enterTime;
    public MessageSender messageSender;
    /**
     * Message whose reward ad is deferred until the screen is in front again. onResume passes it
     * to showRewardAdIfNeeded when resumeAdPending is set.
     */
    public ChatsServiceBackend.Message jumpMessage;
    public String roomType;
    public String roomId;
    public long lastAdTime;
    public TextView onlineCountView;
    public boolean adDialogShown;
    /**
     * Posts the delayed handleChatMessage after a push for this room. onDestroyView removes its
     * callbacks.
     */
    public Handler uiHandler;
    public CustomDialog floatAdDialog;
    /**
     * Runs the delayed keyboard hide queued by onResume. onPause, onStop and onActivityResult
     * clear it before other work takes over.
     */
    public Handler adHandler;
    /**
     * The message being replied to. postNewMessage sends its offset as withMsgId, and it is
     * cleared when a send response with a body arrives or the reference box is closed.
     */
    public ChatsServiceBackend.Message replyMessage;
    /**
     * Posts the delayed reload after returning from idle and the calendar retry after the calendar
     * permission is granted.
     */
    public Handler afkHandler;
    /**
     * Ad unit of the video-stop ad that onResume shows when resumeAdPending is set and no
     * jumpMessage is waiting.
     */
    public String pendingText;
    /**
     * Drives the one-second scheduleRefresh loop; onPause and onStop remove its callbacks to stop
     * polling.
     */
    public Handler delayHandler;
    public long lastSendTime;
    /**
     * Elapsed-realtime deadline of the next forced poll; 0 means no forced poll is scheduled.
     */
    public long lastTickTime;
    public BaseDialog adLoader;
    public View rootView;
    public TextView noticeText;
    public View contentView;
    public TextView tipText;
    public View inputBar;
    public TextView countdownView;
    public View emojiButton;
    public TextView balanceText;
    /**
     * Messages in display order, oldest first, kept in step with messageAdapter's data. The last
     * entry's offset is the cursor for new pages and the first entry's offset is the cursor for
     * history.
     */
    public List<ChatsServiceBackend.Message> messages = new LinkedList<>();
    /**
     * Reused buffer that showMenuAtAnchor fills with the anchor's centre in window coordinates
     * before handing it to the action sheet.
     */
    public int[] anchorLocation = new int[2];
    public boolean isRecording = false;
    /**
     * When set, the next onResume skips its room info and message reload once and clears the flag.
     */
    public boolean skipNextReload = false;
    /**
     * When set, the next loadMessages that returns items jumps to the last row and clears the
     * flag. Senders set it so the user sees the message they just sent.
     */
    public boolean scrollOnLoad = true;
    /**
     * Whether the list follows new messages. An upward scroll turns it off; reaching the bottom,
     * the return button, input focus changes, exitReportMode or 60 s without a touch turn it back
     * on.
     */
    public boolean autoScroll = true;
    /**
     * Native ads already taken from feedAdLoader, each tagged with the message offset it is bound
     * to. obtainFeedAd trims it to at most about five entries and onDestroyView destroys what is
     * left.
     */
    public List<CachedFeed> adCards = new LinkedList<>();
    /**
     * Messages selected for a report, keyed by offset. submitReport sends the map and
     * exitReportMode clears it.
     */
    public Map<Integer, ChatsServiceBackend.Message> messageCache = new HashMap<>();
    public boolean isVoiceMode = false;
    /**
     * Set while a delayed reload for a push is queued, so later pushes for this room do not queue
     * another.
     */
    public boolean waitingMessage = false;
    public long lastClickTime = 0L;
    /**
     * Embedded video elements currently bound to rows, kept so onDestroyView can destroy them.
     */
    public LinkedList<IDPElement> dpElements = new LinkedList<>();
    /**
     * Reminder parsed from the last successful sign-in; kept so a retry after the calendar
     * permission grant can still add it.
     */
    public CalendarInfo calendarInfo = null;

    /**
     * Result handler for voice sends. On success it reloads and jumps to the bottom; on failure it
     * toasts the server message if there is one. Both are skipped once the activity is gone or
     * finishing.
     */
    private void onRequestResult(boolean success, String message, String extra) {
        if (!isActivityGone() && !isActivityFinishing()) {
            if (success) {
                scrollOnLoad = true;
                loadMessages();
            } else if (!Strings.isNullOrEmpty(message)) {
                ToastHelper.show(getActivity(), message);
            }
        }
    }

    /**
     * Marks the panel closed and hides the keyboard.
     */
    private void onPanelClosed() {
        isPanelOpen = false;
        KeyboardHelper.hideKeyboard(getActivity());
    }

    private void onAdClosed(ChatsServiceBackend.Message message, CachedFeed feed) {
        int indexOf = Iterators.indexOf(messageAdapter.getData().iterator(), other -> message.offset == other.offset);
        if (indexOf >= 0) {
            messageAdapter.remove(indexOf);
        }
        adCards.remove(feed);
        reportClick("onAdCloseButtonClick", "ChatFeedAd", null);
    }

    // 1: reply, 2: thumbs up, 3: thumbs down
    private void onMessageMenuAction(ChatsServiceBackend.Message message, int action) {
        // The voice dialog and keyboard are closed before acting, so the reply preview or the sent
        // reaction is visible.
        VoiceMessageDialog.dismiss();
        KeyboardHelper.hideKeyboard(getActivity());
        if (action == 1) {
            showReplyPreview(message);
        } else if (action == 2) {
            // Setting replyMessage before sending makes postNewMessage attach this message's
            // offset as withMsgId, so the reaction goes out as a reply to it.
            replyMessage = message;
            sendTextMessage("\ud83d\udc4d");
        } else if (action == 3) {
            replyMessage = message;
            sendTextMessage("\ud83d\udc4e");
        }
    }

    // Read state is kept per message under "read:<roomType>:<roomId>:<offset>"
    public static int getReadState(ChatsServiceBackend.Message message) {
        // Returns 0 when nothing was stored. signIn may store a server error code here, and isRead
        // and bindReadStatus treat only values above 0 as read.
        return MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).getInt("read:" + message.roomType + ":" + message.roomId + ":" + message.offset, 0);
    }

    /**
     * Any stored state above 0 counts as read, so a negative code stored by signIn leaves the
     * message unread.
     */
    public static boolean isRead(ChatsServiceBackend.Message message) {
        return getReadState(message) > 0;
    }

    /**
     * The flag 0 asks for no special show behavior, and the edit text normally needs focus for the
     * keyboard to appear.
     */
    private void showKeyboard() {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(inputEditText, 0);
    }

    /**
     * Stores state 1, which getDefItemViewType turns into the opened redpacket layout on the next
     * redraw.
     */
    public static void markRead(ChatsServiceBackend.Message message) {
        setReadState(message, 1);
    }

    /**
     * Writes under the same key format getReadState reads; the multi-process MMKV instance makes
     * the value visible to other processes of the app.
     */
    public static void setReadState(ChatsServiceBackend.Message message, int state) {
        MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).putInt("read:" + message.roomType + ":" + message.roomId + ":" + message.offset, state)
                .commit();
    }

    /**
     * Jumps to the last adapter row only while autoScroll is on. onAdReady calls it after
     * rebinding the bottom ad row, so a newly filled ad does not push the latest message off
     * screen.
     */
    private void scrollToBottom() {
        if (!isActivityGone() && !isActivityFinishing()) {
            if (!autoScroll) {
                return;
            }
            messageList.scrollToPosition(messageAdapter.getItemCount() - 1);
        }
    }

    /**
     * Delayed end of onChatMessage. Clearing waitingMessage first lets the next push for this room
     * schedule another reload.
     */
    private void handleChatMessage(ChatMessage message) {
        waitingMessage = false;
        onNewMessage(message);
    }

    /**
     * Clears the list and adapter before loading, so loadMessages finds no messages and asks for
     * the latest page (offset -1, count -10) rather than pages after the old cursor.
     */
    private void reloadMessages() {
        messages.clear();
        messageAdapter.setNewData(null);
        loadMessages();
    }

    /**
     * Touch action registered by scheduleRefresh when the user goes idle. The reload waits 2 s and
     * starts from an empty list, so the list is rebuilt from the latest page instead of continuing
     * from the cursor held before idling.
     */
    private void onAfkOut() {
        if (isAfk) {
            isAfk = false;
            Logger.i("Afk out");
            afkHandler.postDelayed(() -> reloadMessages(), 2000L);
        }
    }

    /**
     * Event names and a type passed to reportClick for the float-ad confirm dialog and the
     * permission note.
     */
    private static final String KEY_DOUBLE_CHECK_SHOW = "doubleCheckShow";

    private static final String KEY_DOUBLE_CHECK_CANCEL = "doubleCheckCancel";

    private static final String KEY_DOUBLE_CHECK_CLOSE = "doubleCheckClose";

    private static final String KEY_QTT_FLOAT_TYPE = "QttPullAliveAd";

    private static final String KEY_REQUIRE_PERMISSION = "requirePermission";

    private static final String KEY_PUSH_ENABLED = "pushEnabled";

    /**
     * One day in milliseconds. refreshPermissionNote shows the note again only when more than this
     * has passed since the stored check time.
     */
    private static final long DAY_MS = 24 * 60 * 60 * 1000;

    /**
     * Key prefix for the stored permission check time; the room's reqPms value is appended, so
     * each permission kind has its own time.
     */
    private static final String MMKV_CHECK_PERMISSION_TIME = "checkPermissionTime:";

    public View reportBox;

    public View bottomBar;

    public TextView referenceText ;

    /**
     * Mirrors autoScroll at each poll; onNewMessage and scheduleRefresh set it right before
     * loading.
     */
    public boolean active = true ;

    public boolean dismissed ;

    /**
     * Share text from the last getShareInfo response. It is reset when loadRoomInfo adopts a
     * different room id, so the next share fetches text for the new room.
     */
    public String defaultShareText ;

    /**
     * Prepends an older page to both messages and the adapter in the same order, keeping their
     * indexes aligned. "modify" entries are skipped here rather than applied as patches.
     */
    public final void addHistoryMessages(List<ChatsServiceBackend.Message> moreMessages) {
        List<ChatsServiceBackend.Message> old = new LinkedList<>();
        for (ChatsServiceBackend.Message message: moreMessages) {
            if ("modify".equals(message.type))
                continue;

            old.add(message);
        }
        this.messages.addAll(0, old);
        messageAdapter.addData(0, old);
    }

    /**
     * Builds the quoted line "name: content". Non-text types get a bracketed placeholder, any
     * other type gets nothing after the colon, and the whole line is rendered as HTML.
     */
    public final void showReplyPreview(ChatsServiceBackend.Message item) {
        replyMessage = item ;
        String replyText = Strings.nullToEmpty(item.name) + ": ";
        if ("text".equals(item.type)) {
            replyText += item.text;
        } else if ("voice".equals(item.type)) {
            replyText += "[语音]";
        } else if ("redpacket".equals(item.type)) {
            replyText += "[红包]";
        } else if ("image".equals(item.type)) {
            replyText += "[图片]";
        } else if ("video".equals(item.type)) {
            replyText += "[视频]";
        }
        referenceText.setText(Html.fromHtml(replyText));
        referenceBox.setVisibility(View.VISIBLE);
        inputEditText.requestFocus();
        // The keyboard is shown 100 ms later so the edit text has taken focus from requestFocus
        // first.
        inputEditText.postDelayed(() -> {
            showKeyboard() ;
        }, 100);

    }

    /**
     * Width and height must be non-zero, since every ratio below divides by them. Both go through
     * ScreenUtils.pxToDp before clamping, and the result goes back through ScreenUtils.dpToPx. Minimums
     * apply first and maximums after, so a max overrides a conflicting min. Example with width
     * 100, height 200, min 50×300, max 400×500: w starts at 100. The height would then be 200,
     * which is under 300, so w becomes 150 and h becomes 300. With forceVertical, 300 > 150 ×
     * 1.337, so w widens to about 224.
     */
    public final Size calculateImageSize(int width, int height, int min_width, int min_height, int max_width, int max_height, boolean forceVertical) {
        // Bounds below are compared in dp, so the same min and max hold on screens of any density.
        width = ScreenUtils.pxToDp(getContext(), width);
        height = ScreenUtils.pxToDp(getContext(), height);
        float w = width ;
        float h ;

        if (w < min_width) {
            w = min_width ;
        }
        // Checks the height the current width implies. If it is under min_height, the width grows
        // in proportion so the height reaches min_height exactly.
        if (height * w / width < min_height) {
            // 等比缩放宽度
            w = min_height * (float) width / height;
        }

        // This clamp can pull the implied height back under min_height; the later steps do not
        // raise it again.
        if (w > max_width) {
            w = max_width ;
        }
        // 等比缩放高度
        h = height * w / width ;
        // Example with width 100 and height 400 dp, mins 84 and max 267×180: w stays 100, h would
        // be 400, which exceeds 180, so w becomes 100 × 180 / 400 = 45 and h becomes 180, leaving
        // w under min_width.
        if (h > max_height) {
            // 等比缩放宽度
            w = (float) width * max_height / height;
            h = max_height ;
        }

        // 竖图高宽比不超过 1.337
        if (forceVertical) {
            // Continuing that example with forceVertical: 180 > 45 × 1.337, so w widens to 180 /
            // 1.337 ≈ 134.6, giving a 134.6×180 dp box.
            if (h > w * 1.337) {
                w = (float) (h / 1.337);
            }
        }

        w = ScreenUtils.dpToPx(getActivity(), w) ;
        h = ScreenUtils.dpToPx(getActivity(), h) ;
        // The casts truncate, so fractional pixel sizes round down.
        return new Size((int)w, (int)h) ;

    }

    /**
     * Does nothing while hidden, so a fragment in the background does not change the window's
     * status bar or fullscreen flag.
     */
    public void exitFullScreen() {
        if (isHidden()) {
            return;
        }
        StatusBarUtils.setLightStatusBar(getActivity(), true);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Shows or hides the note asking for a permission, chosen by reqPms: 0 leaves the note alone,
     * 1 is the permission PermissionChecker checks, 2 is installing packages. A granted permission
     * hides the note; otherwise the note is rebuilt and shown only after a day has passed since
     * the stored check time. Any other reqPms value goes straight to the time check.
     */
    public final void refreshPermissionNote() {

        if (!AppServer.hasBaseLogged()) {
            return;
        }

        if (roomInfo == null) {
            return;
        }

        if (roomInfo.reqPms == 0) {
            return;
        }

        if (roomInfo.reqPms == 1) {
            if (PermissionChecker.hasPermissions(getActivity())) {
                View noteBox = rootView.findViewById(R.id.note_box);

                // Only a visible note is hidden and reported, so the grant is reported and the
                // chat service started once per showing instead of on every resume.
                if (noteBox.getVisibility() == View.VISIBLE) {
                    noteBox.setVisibility(View.GONE);
                    reportClick(KEY_PUSH_ENABLED, KEY_REQUIRE_PERMISSION, null);

                    if (AppServer.getConfig(getActivity()).enableService) {
                        ChatService.startChatService(getActivity());
                    }
                }

                return;
            }
        }

        if (roomInfo.reqPms == 2) {
            boolean allowInstall = true ;
            // Before API 26 there is no per-app install grant to check, so allowInstall stays true
            // and the note is hidden.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                allowInstall = getActivity().getPackageManager().canRequestPackageInstalls();
            }
            if (allowInstall) {
                rootView.findViewById(R.id.note_box).setVisibility(View.GONE);
                return;
            }
        }

        MMKV mmkv = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null) ;
        long checkTime = mmkv.getLong(MMKV_CHECK_PERMISSION_TIME + roomInfo.reqPms, 0) ;
        // Example: a check time stored 25 hours ago has passed DAY_MS, so the note is rebuilt and
        // shown; with nothing stored the time is 0 and the note shows at once. Within the day the
        // note is left as it is.
        if (System.currentTimeMillis() > (checkTime + DAY_MS)) {
            ((TextView)rootView.findViewById(R.id.note_title)).setText(Html.fromHtml(Strings.nullToEmpty(roomInfo.pmsTitle)));
            // The reward text is set in both branches; only the money icon's visibility differs.
            if (Strings.isNullOrEmpty(roomInfo.pmsReward)) {
                rootView.findViewById(R.id.money).setVisibility(View.GONE);
                ((TextView)rootView.findViewById(R.id.money_note)).setText(Html.fromHtml(Strings.nullToEmpty(roomInfo.pmsReward)));
            } else {
                rootView.findViewById(R.id.money).setVisibility(View.VISIBLE);
                ((TextView)rootView.findViewById(R.id.money_note)).setText(Html.fromHtml(Strings.nullToEmpty(roomInfo.pmsReward)));
            }
            ((TextView)rootView.findViewById(R.id.note_desc)).setText(Html.fromHtml(Strings.nullToEmpty(roomInfo.pmsDesc)));

            rootView.findViewById(R.id.note_box).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Moves the live ad view out of the float_ad frame into a confirm dialog and returns whether
     * it did. The click flag and the hidden float box are applied before the checks, so they stick
     * even when it returns false because room info, qttAdRes or the ad view is missing.
     */
    public final boolean showQttFloatAd() {
        MMKV mmkv = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null);
        mmkv.putBoolean("qttadClicked", true);

        lastAdTime = 0;
        floatBox.setVisibility(View.GONE);
        rootView.findViewById(R.id.ad_finger).setVisibility(View.GONE);
        if (roomInfo == null || qttAdRes == null) {
            return false;
        }

        FrameLayout floatAdFrame = rootView.findViewById(R.id.float_ad);
        // The view is taken before removeAllViews so it can be added to the dialog afterwards; a
        // view cannot be added while it still has a parent.
        View itemView = floatAdFrame.getChildAt(0);
        if (null == itemView) {
            return false;
        }

        floatAdFrame.removeAllViews();

        // 广告视图移入二次确认弹窗
        floatAdDialog = CustomDialog.build((AppCompatActivity) getActivity(), R.layout.qtt_float_ad_double_check,
                new CustomDialog.OnBindView() {
                    @Override
                    public void onBind(CustomDialog dialog, View view) {
                        reportClick(KEY_DOUBLE_CHECK_SHOW, KEY_QTT_FLOAT_TYPE, null);

                        TextView title = view.findViewById(R.id.desc);
                        if (qttAdRes != null) {
                            String name = qttAdRes.title;
                            if (!Strings.isNullOrEmpty(name)) {
                                title.setText(Html.fromHtml(qttAdRes.title));
                            }
                        }

                        LinearLayout adContainer = view.findViewById(R.id.ad_container);
                        adContainer.addView(itemView, new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.WRAP_CONTENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT));

                        // Every dismissal reports a close, so pressing the close button reports
                        // both the close and the cancel event.
                        dialog.setOnDismissListener(new OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                reportClick(KEY_DOUBLE_CHECK_CLOSE, KEY_QTT_FLOAT_TYPE, null);
                            }
                        });
                        View close = view.findViewById(R.id.close);
                        close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.doDismiss();
                                reportClick(KEY_DOUBLE_CHECK_CANCEL, KEY_QTT_FLOAT_TYPE, null);
                            }
                        });
                    }
                });

        return true;
    }

    /**
     * Starts the secure withdraw flow in "pin" mode for a withdraw config; room info reloads when
     * the flow calls back. From handleChatRoomAction2 the JSON arrives as the action's type
     * parameter, a null text does nothing, and malformed JSON makes Gson throw.
     */
    public final void showWithdrawPin(String type, String text, String privateInfo) {
        if (text == null) {
            return;
        }

        // The JSON is parsed into the withdraw config item that the dialog expects.
        ChatsServiceBackend.WithdrawConfigItem item = new Gson().fromJson(text, ChatsServiceBackend.WithdrawConfigItem.class);

        WithdrawOkDialog.startSecureWithdraw(
                (AppCompatActivity) getActivity(),
                "pin",
                item,
                () -> loadRoomInfo()
        );
    }

    /**
     * Asks the server to remove uid from the room. On error 0 the messages are reloaded so the
     * result shows in the list; the server message is toasted whatever the error code, and a
     * failed call or an HTTP error toasts a network notice.
     */
    public final void deleteMember(String uid) {
        ChatsServiceBackend.DeleteMembersReq req = new ChatsServiceBackend.DeleteMembersReq();
        req.roomType = roomType;
        req.roomId = roomId;
        req.member = uid;

        ImageLoader.getInstance().create(ChatsServiceBackend.class).deleteMembers(req).enqueue(new ApiCallback<ChatsServiceBackend.BaseRes>(getActivity()) {
            @Override
            public void onFailure(retrofit2.Call<ChatsServiceBackend.BaseRes> call, Throwable t) {
                ToastHelper.show(getActivity(), "网络异常，请稍后再试");
            }

            @Override
            public void onResponse(retrofit2.Call<ChatsServiceBackend.BaseRes> call, Response<ChatsServiceBackend.BaseRes> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().error == 0) {
                        loadMessages();
                    }
                    ToastHelper.show(getActivity(), "" + response.body().message);
                } else {
                    ToastHelper.show(getActivity(), "网络异常，请稍后再试");
                }
            }
        });
    }

    /**
     * Recalls a message by its offset. On error 0 it reloads without jumping to the bottom
     * (scrollOnLoad false), and a non-empty server message is toasted either way.
     */
    public final void deleteMessage(ChatsServiceBackend.Message item) {
        ChatsServiceBackend.DeleteMessageReq req = new ChatsServiceBackend.DeleteMessageReq();
        req.roomType = roomType;
        req.roomId = roomId;
        req.offset = item.offset;

        ImageLoader.getInstance().create(ChatsServiceBackend.class).delMessage(req).enqueue(new ApiCallback<ChatsServiceBackend.BaseRes>(getActivity()) {
            @Override
            public void onFailure(retrofit2.Call<ChatsServiceBackend.BaseRes> call, Throwable t) {
                ToastHelper.show(getActivity(), "网络异常，请稍后再试");
            }

            @Override
            public void onResponse(retrofit2.Call<ChatsServiceBackend.BaseRes> call, Response<ChatsServiceBackend.BaseRes> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().error == 0) {
                        scrollOnLoad = false ;
                        loadMessages();
                    }
                    if (!Strings.isNullOrEmpty(response.body().message)) {
                        ToastHelper.show(getActivity(), "" + response.body().message);
                    }
                } else {
                    ToastHelper.show(getActivity(), "网络异常，请稍后再试");
                }
            }
        });
    }

    /**
     * Called before a video, image preview, redpacket dialog or ad takes the screen, to dismiss
     * adLoader. dismissed stays true afterwards.
     */
    public final void releaseDialog() {

        dismissed = true ;

        if (adLoader != null) {
            adLoader.doDismiss();
            adLoader = null;
        }
    }

    /**
     * Records whether the user was following the list, then polls; loadMessages drops the call if
     * a poll is already running or the screen is paused.
     */
    public final void onNewMessage(ChatMessage message) {
        if (autoScroll) {
            active = true;
        } else {
            active = false;
        }

        loadMessages();
    }

    /**
     * Needs a checked report type; the checked button's label becomes the type and the selected
     * messages are sent as the offset-keyed map. Only a successful HTTP status leaves report mode,
     * so the selection survives a failed attempt for another try.
     */
    public final void submitReport() {
        RadioGroup radios = rootView.findViewById(R.id.radios);
        RadioButton radioButton = radios.findViewById(radios.getCheckedRadioButtonId());
        if (radioButton == null) {
            ToastHelper.show(getActivity(), "请选择投诉内容的类型");
            return;
        }
        ChatsServiceBackend.SendReportReq req = new ChatsServiceBackend.SendReportReq();
        EditText editText = rootView.findViewById(R.id.report_text_input);

        req.roomId = roomId;
        req.roomType = roomType;
        req.desc = editText.getText().toString();
        req.type = radioButton.getText().toString();
        req.messages = messageCache;

        ImageLoader.getInstance().create(ChatsServiceBackend.class).sendTipOff(req).enqueue(new ApiCallback<Void>(getActivity()) {
            @Override
            public void onFailure(retrofit2.Call<Void> call, Throwable t) {
                ToastHelper.show(getActivity(), "网络异常请稍后再试");
            }

            @Override
            public void onResponse(retrofit2.Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    exitReportMode();
                    ToastHelper.show(getActivity(), "我们已收到你的投诉，感谢你的支持");
                } else {
                    ToastHelper.show(getActivity(), "网络异常请稍后再试");
                }
            }
        });
    }

    /**
     * Signs in with the message's key. Error 0 stores read state 1 and shows the reward, with a
     * reminder button when the sign-in info has calendar JSON. A non-zero error is stored as the
     * read state, and the list is redrawn in both cases so the sign-in row shows its new state.
     */
    public final void signIn(ChatsServiceBackend.Message message, ChatsServiceBackend.GetSignInInfoRes info) {
        ChatsServiceBackend.SignInReq req = new ChatsServiceBackend.SignInReq();
        req.roomId = roomId;
        req.roomType = roomType;
        req.key = message.param0;

        ImageLoader.getInstance().create(ChatsServiceBackend.class).signIn(req).enqueue(new ApiCallback<ChatsServiceBackend.SignInRes>(getActivity()) {
            @Override
            public void onFailure(retrofit2.Call<ChatsServiceBackend.SignInRes> call, Throwable t) {
                ToastHelper.show(getActivity(), "网络异常，请稍后再试");
            }

            @Override
            public void onResponse(retrofit2.Call<ChatsServiceBackend.SignInRes> call, Response<ChatsServiceBackend.SignInRes> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().error == 0) {
                        setReadState(message, 1);
                        if (!Strings.isNullOrEmpty(info.calendar)) {
                            MessageDialog.show((AppCompatActivity) getActivity(), "签到成功", "获得" + response.body().amount + "活跃度", "明天提醒我", "关闭")
                                    .setOnOkButtonClickListener((dialog, view) -> {
                                        // The calendar JSON is parsed only if the user asks for
                                        // the reminder. calendarInfo is kept so a later permission
                                        // grant can retry addCalendarEvent.
                                        calendarInfo = new Gson().fromJson(info.calendar, CalendarInfo.class);
                                        addCalendarEvent(true);
                                        return false;
                                    })
                                    .setOnCancelButtonClickListener((dialog, view) -> false)
                                    .setMessageTextInfo(new TextInfo().setBold(false).setFontSize(17).setFontColor(getResources().getColor(R.color.main_color)))
                                    .setButtonPositiveTextInfo(new TextInfo().setBold(false).setFontColor(getResources().getColor(R.color.main_color)))
                                    .setButtonTextInfo(new TextInfo().setBold(false).setFontColor(Color.rgb(128,128,128)));
                        } else {
                            MessageDialog.show((AppCompatActivity) getActivity(), "签到成功", "获得" + response.body().amount + "活跃度", "关闭")
                                    .setOnOkButtonClickListener((dialog, view) -> false)
                                    .setMessageTextInfo(new TextInfo().setBold(false).setFontSize(17).setFontColor(getResources().getColor(R.color.main_color)))
                                    .setButtonPositiveTextInfo(new TextInfo().setBold(false).setFontColor(Color.rgb(128,128,128)));
                        }
                    } else {
                        // Example: error 3 is stored as state 3, which marks the row read; error
                        // -1 is stored as -1 and the row stays unread.
                        setReadState(message, response.body().error);
                        if (!Strings.isNullOrEmpty(response.body().message)) {
                            ToastHelper.show(getActivity(), response.body().message);
                        }
                    }
                    messageAdapter.notifyDataSetChanged();
                } else {
                    ToastHelper.show(getActivity(), "网络异常，请稍后再试");
                }
            }
        });
    }

    /**
     * Turning it off shows the return-to-bottom button so the user can jump back; turning it on
     * only logs.
     */
    public final void setAutoScroll(boolean value) {
        autoScroll = value ;

        if (autoScroll) {
            Logger.d("autoScroll on");
        } else {
            returnToBottomButton.setVisibility(View.VISIBLE);
            Logger.d("autoScroll off");
        }
    }

    /**
     * Lets the host close this room; without a listener the call does nothing.
     */
    public final void notifyClose() {
        if (closeListener != null) {
            closeListener.onClose(this);
        }
    }

  public static boolean loginPrompted;

  public LottieAnimationView bubbleAnimation;

  public View redPacketView;

  public View avatarView;

  public View moreButton;

  public TextView subtitleView;

  /**
   * Set when onActivityResult shows a video-stop ad, so the next onResume skips its delayed
   * keyboard hide once.
   */
  public boolean adShownPending;

  public String lastRoomKey;

  /**
   * Elapsed-realtime of the last loadMessages request; scheduleRefresh spaces ordinary polls 5 or
   * 10 s apart from it.
   */
  public long lastPollTime;

  /**
   * Set when an ad must wait until the screen is in front again. onResume consumes it in each of
   * its branches.
   */
  public boolean resumeAdPending = false;

  /**
   * Blocks loadMessages while the screen is paused, a redpacket dialog is up or a video card was
   * opened. onStart and onResume clear it when visible.
   */
  public boolean isPaused = false;

  /**
   * Fetches room info and applies it to the whole header: reward boxes with their hint fingers and
   * tips, level, balance and progress, both ad loaders and the tools. It may adopt a room type and
   * id chosen by the server, and when roomSwitched is set it clears and reloads the message list.
   * Without a room type and id nothing is requested, and a failed call is ignored.
   */
  public final void loadRoomInfo() {
    if (!Strings.isNullOrEmpty(roomType) && !Strings.isNullOrEmpty(roomId)) {
      ImageLoader.getInstance().create(ChatsServiceBackend.class).getRoomInfo(roomType, roomId, false)
              .enqueue(new ApiCallback<ChatsServiceBackend.GetInfoRes>(getActivity()) {
                // Runs 1 s after the response arrives, so it checks the activity again before
                // anchoring the tip to signBox.
                private void showSignTip() {
                  if (!isActivityGone() && !isActivityFinishing()) {
                    TipPopup.showTip(ChatRoomFragment.this.getActivity(), signBox,
                            roomInfo.sgTip, 1, 2);
                  }
                }

                private void showWithdrawTip() {
                  if (!isActivityGone() && !isActivityFinishing()) {
                    TipPopup.showTip(ChatRoomFragment.this.getActivity(), withdrawBox,
                            roomInfo.wdTip, 0, 2);
                  }
                }

                @Override
                public void onResponse(retrofit2.Call<ChatsServiceBackend.GetInfoRes> call, Response<ChatsServiceBackend.GetInfoRes> response) {
                  ChatsServiceBackend.GetInfoRes res = response.body();
                  if (response.isSuccessful() && res != null) {
                    // The V3 withdraw choice is saved to multi-process MMKV so code outside this
                    // fragment can read it.
                    MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).putBoolean("useWithdrawV3", res.useV3).commit();
                    roomInfo = res;
                    if (roomInfo.preLoadAd) {
                      RewardAdManager.preloadConfigAd(ChatRoomFragment.this.getActivity());
                    }
                    // An empty dlgBottomAd drops the loader; a different unit id replaces it, and
                    // the same id keeps the existing loader and its loaded ad.
                    if (Strings.isNullOrEmpty(roomInfo.dlgBottomAd)) {
                      dialogAdLoader = null;
                    } else if (dialogAdLoader == null
                            || !roomInfo.dlgBottomAd
                            .equals(dialogAdLoader.getAdUnitId())) {
                      dialogAdLoader = new NativeFeedAdManager(Application.get(), null,
                                      roomInfo.dlgBottomAd,
                                      com.obbevel.hbq08.R.layout.native_ad);
                      dialogAdLoader
                              .setPreferredSize(ScreenUtils.dpToPx(ChatRoomFragment.this.getActivity(), 375.0F),
                                      ScreenUtils.dpToPx(ChatRoomFragment.this.getContext(), 260.0F));
                      dialogAdLoader.setUseAutoHeight(true);
                      dialogAdLoader.setIntervalSeconds(10L);
                      dialogAdLoader.setKeepLastAd(true);
                      dialogAdLoader.loadAd(ChatRoomFragment.this.getActivity());
                    }
                    withdrawBox
                            .setVisibility(roomInfo.showWithdraw ? View.VISIBLE : View.GONE);
                    // A hint finger plays only while its box is shown, its finger flag is on and
                    // its click flag in MMKV is unset. The box click handlers in onCreateView set
                    // those flags, so a finger stops appearing once its box was tapped.
                    if (roomInfo.showWithdraw
                            && roomInfo.finger1
                            && !MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).getBoolean("taskBtnClicked", false)) {
                      withdrawFinger.setVisibility(View.VISIBLE);
                      withdrawFinger.playAnimation();
                    }
                    taskBox
                            .setVisibility(roomInfo.showTasks ? View.VISIBLE : View.GONE);
                    taskHot
                            .setVisibility(roomInfo.showTasks
                                    && roomInfo.taskHot ? View.VISIBLE : View.GONE);
                    // The key is the task action plus "ActionClicked", the same key the task box's
                    // click handler writes.
                    if (roomInfo.showTasks
                            && roomInfo.finger3 && !MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null)
                            .getBoolean(Strings.nullToEmpty(roomInfo.taskAction)
                                    + "ActionClicked", false)) {
                      taskFinger.setVisibility(View.VISIBLE);
                      taskFinger.playAnimation();
                    }
                    signBox
                            .setVisibility(roomInfo.showSign ? View.VISIBLE : View.GONE);
                    signHot
                            .setVisibility(roomInfo.showSign
                                    && roomInfo.signHot ? View.VISIBLE : View.GONE);
                    signName
                            .setText(Strings.nullToEmpty(roomInfo.signTitle));
                    signDesc
                            .setText(Html.fromHtml(Strings.nullToEmpty(roomInfo.signDesc)));
                    // At most one tip is shown per response, and the sign-in tip wins over the
                    // withdraw tip.
                    if (roomInfo.showSign
                            && !Strings.isNullOrEmpty(roomInfo.sgTip)) {
                      signBox.postDelayed(() -> showSignTip(), 1000L);
                    } else if (roomInfo.showWithdraw
                            && !Strings.isNullOrEmpty(roomInfo.wdTip)) {
                      withdrawBox.postDelayed(() -> showWithdrawTip(), 1000L);
                    }
                    if (roomInfo.showSign
                            && roomInfo.finger2
                            && !MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).getBoolean("signBtnClicked", false)) {
                      signFinger.setVisibility(View.VISIBLE);
                      signFinger.playAnimation();
                    }
                    savingBox
                            .setVisibility(Strings.isNullOrEmpty(roomInfo.savingAction)
                                    ? View.GONE : View.VISIBLE);
                    savingHot
                            .setVisibility(!Strings.isNullOrEmpty(roomInfo.savingAction)
                                    && roomInfo.savingHot ? View.VISIBLE : View.GONE);
                    savingName
                            .setText(Html.fromHtml(Strings.nullToEmpty(roomInfo.savingTitle)));
                    savingDesc
                            .setText(Html.fromHtml(Strings.nullToEmpty(roomInfo.savingDesc)));
                    // The key is built the same way savingBox's click handler builds it;
                    // savingAction is non-empty here, so nullToEmpty makes no difference.
                    if (!Strings.isNullOrEmpty(roomInfo.savingAction)
                            && roomInfo.finger4 && !MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null)
                            .getBoolean(roomInfo.savingAction + "ActionClicked",
                                    false)) {
                      savingFinger.setVisibility(View.VISIBLE);
                      savingFinger.playAnimation();
                    }
                    levelText.setText("" + res.level);
                    balanceText.setText(Strings.nullToEmpty(res.balance));
                    // Scale the percentage into the 0.17..0.83 range of the animation
                    progressAnimation.setProgress(res.progress * 0.01F * 0.66F + 0.17F);
                    taskName.setText(Strings.nullToEmpty(res.taskName));
                    taskDesc.setText(Strings.nullToEmpty(res.taskDesc));
                    // The server may redirect to another room. A non-empty type replaces roomType,
                    // and a different id replaces roomId, clears the cached share text and marks
                    // the new room active.
                    if (!Strings.isNullOrEmpty(roomInfo.type)) {
                      roomType = roomInfo.type;
                    }
                    if (!Strings.isNullOrEmpty(roomInfo.id)
                            && !roomInfo.id
                            .equals(roomId)) {
                      roomId = roomInfo.id;
                      defaultShareText = null;
                      ImageLoader.getInstance().create(ChatsServiceBackend.class)
                              .updateActiveStatus(roomType,
                                      roomId, 1).enqueue(new retrofit2.Callback<Void>() {
                        @Override
                        public void onFailure(retrofit2.Call<Void> call, Throwable t) {}

                        @Override
                        public void onResponse(retrofit2.Call<Void> call, Response<Void> response) {}
                      });
                    }
                    // The extra params are set after the possible id change, so the dialog ad
                    // reports the room actually in use.
                    if (dialogAdLoader != null) {
                      dialogAdLoader
                              .setExtraParams(ImmutableMap.of("roomType", roomType, "roomId",
                                      roomId));
                    }
                    // A changed msgFeedAd unit drops the feed loader so the block below builds one
                    // for the new unit; an empty unit drops it and nothing replaces it.
                    if (feedAdLoader != null && !Strings.nullToEmpty(res.msgFeedAd)
                            .equals(feedAdLoader.getAdUnitId())) {
                      feedAdLoader = null;
                    }
                    // This response only ever hides the float box; a disabled float ad or a
                    // missing code hides it.
                    if (!res.showQttAd || Strings.isNullOrEmpty(res.qttAdCode)) {
                      rootView.findViewById(com.obbevel.hbq08.R.id.float_box)
                              .setVisibility(View.GONE);
                    }
                    if (feedAdLoader == null && !Strings.isNullOrEmpty(res.msgFeedAd)) {
                      feedAdLoader = new NativeFeedAdManager(getActivity(), ChatRoomFragment.this, res.msgFeedAd,
                                      com.obbevel.hbq08.R.layout.chat_message_ad2, com.obbevel.hbq08.R.layout.native_ad_chat);
                      feedAdLoader
                              .setExtraParams(ImmutableMap.of("roomType", roomType, "roomId",
                                      roomId));
                      // Ad rows take the screen width at a 1.78 ratio. Example: on a 1080 px wide
                      // screen the preferred height is (int) (1080 / 1.78) = 606 px.
                      int screenWidth = ScreenUtils.getScreenWidth(ChatRoomFragment.this.getContext());
                      feedAdLoader.setPreferredSize(screenWidth, (int) (screenWidth / 1.78));
                      feedAdLoader.setUseAutoHeight(true);
                    }
                    // The existing or new loader is given the room's mute and interval settings
                    // and asked to load on each successful room info response.
                    if (feedAdLoader != null) {
                      feedAdLoader.setMuted(res.feedAdMuted);
                      feedAdLoader.setIntervalSeconds(res.feedAdInterval);
                      feedAdLoader.loadAd(ChatRoomFragment.this.getActivity());
                    }
                    if (res.tools != null) {
                      toolsAdapter.setNewData(res.tools);
                    }
                    // A login-deferred action, such as a share, runs here once room info arrives
                    // after login, and is cleared so it runs once.
                    if (AppServer.hasBaseLogged() && pendingRunnable != null) {
                      pendingRunnable.run();
                      pendingRunnable = null;
                    }
                    refreshPermissionNote();
                    // roomSwitched is set by room changes, login and refresh. The list is cleared
                    // only after the new room info is in, so the reload uses any room type and id
                    // adopted above.
                    if (roomSwitched) {
                      roomSwitched = false;
                      messages.clear();
                      messageAdapter.setNewData(null);
                      scrollOnLoad = true;
                      loadMessages();
                    }
                  } else {
                    ToastHelper.show(ChatRoomFragment.this.getActivity(),
                            "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                  }
                }

                @Override
                public void onFailure(retrofit2.Call<ChatsServiceBackend.GetInfoRes> call, Throwable t) {}
              });
    }
  }

  /**
   * Renders HTML message text and adds an in-app click handler over each link. Links with schemes
   * other than mychat, http and https get no handler.
   */
  public final CharSequence formatMessageText(String text, View view) {
    Spanned spanned = RichText.fromHtml(text, view);
    // A SpannableString copy is needed because setSpan needs a mutable Spannable; the copy keeps
    // the original spans at the same positions, so the URLSpans found below can be located in it.
    SpannableString string = new SpannableString(spanned);
    URLSpan[] spans = spanned.getSpans(0, spanned.length(), URLSpan.class);
    for (URLSpan span : spans) {
      handleUrlSpan(string, span);
    }
    return string;
  }

  /**
   * Pages messages for the current room. It does nothing when roomType or roomId is empty, when
   * isPaused is set, or while a request is in flight. isLoading serves as the in-flight
   * flag and is cleared in both callbacks.
   */
  public final void loadMessages() {
    if (!Strings.isNullOrEmpty(roomType) && !Strings.isNullOrEmpty(roomId)) {
      if (isPaused)
        return;
      if (isLoading)
        return;

      isLoading = true;
      // With an empty list it sends offset -1 and count -10, the same backward form loadHistory
      // uses; otherwise it sends the last message's offset with count 10. Example: a last offset
      // of 120 sends offset 120 and count 10.
      int offset = -1;
      int count = -10;
      if (!messages.isEmpty()) {
        count = 10;
        List<ChatsServiceBackend.Message> messages = this.messages;
        offset = messages.get(messages.size() - 1).offset;
      }
      lastPollTime = SystemClock.elapsedRealtime();
      ImageLoader.getInstance().create(ChatsServiceBackend.class).getMessages(roomType, roomId, offset, count)
              .enqueue(new ApiCallback<ChatsServiceBackend.GetMessagesRes>(getActivity()) {

                @Override
                public void onFailure(retrofit2.Call<ChatsServiceBackend.GetMessagesRes> call, Throwable t) {
                  isLoading = false;
                }

                @Override
                public void onResponse(retrofit2.Call<ChatsServiceBackend.GetMessagesRes> call, Response<ChatsServiceBackend.GetMessagesRes> response) {
                  isLoading = false;
                  if (response.isSuccessful() && response.body() != null) {
                    // The title is refreshed on each successful page, even one with no items.
                    titleText.setText(Html.fromHtml(Strings.nullToEmpty(response.body().title)));
                    List<ChatsServiceBackend.Message> items = response.body().items;
                    // reset makes the server's page replace the list, possibly under a new room
                    // type and id that later polls then use.
                    if (response.body().reset) {
                      if (!Strings.isNullOrEmpty(response.body().roomId)) {
                        roomId = response.body().roomId;
                      }
                      if (!Strings.isNullOrEmpty(response.body().roomType)) {
                        roomType = response.body().roomType;
                      }
                      messages.clear();
                      messageAdapter.setNewData(null);
                    }
                    // A positive delayFetch arms the forced poll in scheduleRefresh; 0 leaves any
                    // earlier deadline untouched. Example: 30 arms a poll 30 000 ms from now.
                    countdownSeconds = response.body().delayFetch;
                    if (countdownSeconds > 0) {
                      lastTickTime = SystemClock.elapsedRealtime() + countdownSeconds * 1000;
                    }
                    // Items are merged before tones are chosen, and the jump to the bottom happens
                    // once per scrollOnLoad; an empty page keeps the flag for the next page with
                    // items.
                    if (items != null && !items.isEmpty()) {
                      mergeMessages(response.body().items);
                      notifyNewMessages(response.body().items);
                      if (scrollOnLoad) {
                        scrollOnLoad = false;
                        messageList.scrollToPosition(messageAdapter.getItemCount() - 1);
                      }
                    }
                  }
                }
              });
    }
  }

  /**
   * Returns the ad for the ad row at this message offset: first the entry already bound to that
   * offset, then a detached entry still fit for reuse, then a fresh one polled from feedAdLoader.
   * When the loader has nothing cached it starts a load and returns null. bindFeedAd checks
   * feedAdLoader is non-null before calling, and the chosen entry is re-tagged with this offset.
   */
  public final CachedFeed obtainFeedAd(int position) {
    // Keep the cache small: drop the entry with the smallest usage stamp
    if (adCards.size() > 5) {
      CachedFeed min = null;
      for (CachedFeed cache : adCards) {
        // The entry with the smallest lastShowTime is evicted, and only one per call. Example:
        // with 6 entries one call leaves 5.
        if (min == null || min.lastShowTime > cache.lastShowTime) {
          min = cache;
        }
      }
      adCards.remove(min);
      // The evicted ad is destroyed through the loader as well as dropped from the cache.
      NativeFeedAdManager.destroyAd(min);
    }
    // An ad already bound to this offset is returned even while its view is on screen, so
    // rebinding the same row keeps the same ad.
    for (int i = 0; i < adCards.size(); i ++) {
      CachedFeed cache = adCards.get(i);
      if (cache.position == position)
        return cache;
    }
    // Reuse a detached ad that is younger than ten minutes and not worn out
    CachedFeed first = null;
    for (int i = 0; i < adCards.size(); i ++) {
      first = adCards.get(i);
      if (first.view == null || !first.view.isAttachedToWindow()) {
        // Example: an ad loaded 11 minutes ago, one shown 11 times, or one the user closed is not
        // reused.
        if (SystemClock.elapsedRealtime() < first.loadTime + 10 * 60 * 1000
                && first.showCount <= 10 && !first.closed)
          break;
      }
      // Reset on each pass that does not break, so a loop that finds nothing leaves first null.
      first = null;
    }
    if (first == null) {
      // The load started here reports through onAdReady, which rebinds visible ad rows that are
      // still empty.
      if (!feedAdLoader.hasCachedAd()) {
        feedAdLoader.loadAd(getActivity());
        return null;
      }
      first = feedAdLoader.pollAd();
      if (first != null) {
        Logger.d("feedAdEvent new");
        adCards.add(first);
      }
    }
    if (first != null) {
      first.position = position;
    }
    return first;
  }

    public View withdrawBox;

    public View bottomTaskLayout;

    public boolean adShowing;

    public boolean menuShowing;

    public TextView taskDesc;

    public TextView levelText;

    public boolean isRefreshingFlag = false;

    public boolean inputFlag = false;

    public boolean reportMode = false;

    public boolean attachedFlag = false;

    public boolean loadingDone = false;

    /**
     * Picks the tone a page earns and records the page's last offset per room in MMKV, so messages
     * already counted, even in an earlier session, ring nothing.
     */
    public final void notifyNewMessages(List<ChatsServiceBackend.Message> newMessages) {

        if (newMessages.size() == 0) {
            return;
        }
        ChatsServiceBackend.Message lastMessage = newMessages.get(newMessages.size() - 1);

        String key = "lastmsg:" + roomType + ":" + roomId;
        int offset = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).getInt(key, -1);
        // 0: nothing new, 1: a new redpacket, 2: other new messages
        int ringtone = 0;

        for (ChatsServiceBackend.Message message : newMessages) {
            // Example: with 50 stored and a page of offsets 49 to 52, only 51 and 52 are
            // considered.
            if (message.offset <= offset) {
                continue;
            }
            // A redpacket anywhere among the new messages wins over plain messages, whatever their
            // order.
            if ("redpacket".equals(message.type)) {
                ringtone = 1;
            } else if (ringtone != 1) {
                ringtone = 2;
            }
        }

        // The offset is stored before the silence and panel checks, so a muted room or an open
        // panel still advances it.
        MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).putInt(key, lastMessage.offset).commit();

        // Silenced rooms play nothing; onChatMessage reads the same key to drop banners for them.
        if (MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).getBoolean("rooom_silent:" + roomId, false)) {
            return;
        }

        if (isPanelOpen) {
            return;
        }
        // The tone depends on who sent the last message of the page. Example: a new redpacket
        // followed by one's own message plays the sent tone, not the redpacket tone.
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
     * Rebinds visible TT-video rows that still have no element, called when the video card loader
     * has a card ready.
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

        // Walks from the bottom visible row upward and stops before the 20th, so at most 19 rows
        // are checked.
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
                // waitingMessage alone.
                if (cacheView != null && cacheView.getChildCount() == 0) {
                    messageAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Click callback of the video card loader. It pauses polling and, when the room has a
     * video-stop ad, queues it as pendingText for onResume; jumpMessage is cleared because
     * onResume prefers a jump message over text.
     */
    public final void prepareVideoStopAd() {
        if (isActivityGone() || isActivityFinishing())
            return;
        isPaused = true;

        if (roomInfo != null && !Strings.isNullOrEmpty(roomInfo.videoStopAd)) {
            resumeAdPending = true;
            jumpMessage = null;
            pendingText = roomInfo.videoStopAd;
        }

    }

    /**
     * Reverses showReportMode: drops the selection, restores the bottom bar, redraws rows without
     * checkboxes, hides the keyboard and resumes following new messages.
     */
    public final void exitReportMode() {

        messageCache.clear();
        reportBox.setVisibility(View.GONE);
        bottomBar.setVisibility(View.VISIBLE);
        reportMode = false;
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
     * Builds the long-press menu. Text and notice rows offer copy. Rows that are neither notices
     * nor ads offer reply, recall for one's own messages or, for room owners, recall of others';
     * reports for others' messages; and, for owners, removing the sender. The chosen action is
     * matched by its label.
     */
    public final void showMessageMenu(View view, ChatsServiceBackend.Message message) {

        // The stamp is taken at opening as well as at closing, so link taps close to either moment
        // are ignored.
        menuTime = SystemClock.elapsedRealtime();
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

        menuShowing = true;

        BottomMenu.show((AppCompatActivity) getActivity(), items.toArray(new String[0]), new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int position) {
                if ("回复".equals(text)) {
                    showReplyPreview(message);
                } else if ("复制".equals(text)) {
                    try {
                        // Copies whatever the row's text view shows; a row without that view
                        // copies nothing.
                        TextView titleText = view.findViewById(butterknife.R.id.text);
                        if (titleText == null) {
                            return;
                        }
                        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText(titleText.getText(), titleText.getText());
                        clipboard.setPrimaryClip(clip);
                        ToastHelper.show(getActivity(), "已复制");
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                } else if ("举报".equals(text)) {
                    // The reported message is preselected before report mode opens, so its
                    // checkbox starts checked.
                    messageCache.put(message.offset, message);
                    showReportMode();
                } else if ("移出群聊".equals(text)) {
                    MessageDialog.show((AppCompatActivity) getActivity(), "移出用户", Html.fromHtml("是否确认将用户\"" + message.name + "\"移出群聊"), "确定移出", "取消").setOnOkButtonClickListener((dialog, v) -> {
                        deleteMember(message.from);
                        return false;
                    }).setOnCancelButtonClickListener((dialog, v) -> false).setMessageTextInfo(new TextInfo().setFontSize(17)).setButtonPositiveTextInfo(new TextInfo().setBold(false).setFontColor(getResources().getColor(R.color.main_color))).setButtonTextInfo(new TextInfo().setBold(false).setFontColor(Color.rgb(0x80, 0x80, 0x80)));

                } else if ("撤回".equals(text) || "撤回成员信息".equals(text)) {

                    MessageDialog.show((AppCompatActivity) getActivity(), "是否撤回消息", "", "确定", "取消").setOnOkButtonClickListener((dialog, v) -> {
                        deleteMessage(message);
                        return false;
                    }).setOnCancelButtonClickListener((dialog, v) -> false).setButtonPositiveTextInfo(new TextInfo().setBold(false).setFontColor(getResources().getColor(R.color.main_color))).setButtonTextInfo(new TextInfo().setBold(false).setFontColor(Color.rgb(0x80, 0x80, 0x80)));
                }
            }
        }).setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                menuTime = SystemClock.elapsedRealtime();
                menuShowing = false;
            }
        });
    }

    /**
     * Marks the ad visible and counts the showing; the count feeds the reuse limit in obtainFeedAd
     * and the time feeds hideFeedAd.
     */
    public final void showFeedAd(CachedFeed feedAd) {
        Logger.d("feedAdEvent show:" + feedAd.showCount);
        feedAd.shownAt = SystemClock.elapsedRealtime();
        feedAd.showCount++;
        feedAd.visible = true;
    }

    /**
     * An ad counts as having been shown only if it stayed attached for more than 1.5 s. Example:
     * shown at 10 000 ms and hidden at 11 000 ms leaves hasShown unchanged.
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
     * Dispatches a tap on a message row, or on a mychat link carrying a message. Sign-in and voice
     * are chosen by the message's own action, the rest by the action argument. Videos open
     * fullscreen, redpackets open a dialog with ad handling, and the remaining actions, images
     * included, end in handleChatRoomAction2.
     */
    public final void handleChatRoomAction(ChatsServiceBackend.Message message, View view, String action, String type, String value) {
        reportClick(action, "handleChatRoomAction", ImmutableMap.of("param0", Strings.nullToEmpty(type), "param1", Strings.nullToEmpty(value)));
        if ("sign-in".equals(message.action)) {

            fetchMessageInfo(message);

        } else if ("voice".equals(message.action)) {

            onMessageClick(message, view);

        } else if ("video".equals(action)) {

            // TT videos play inside their row, so a tap on one does nothing here.
            if ("useTTVideo".equals(message.value))
                return;
            FeedVideoItem feedVideoItem = new FeedVideoItem();
            // For videos the arguments are swapped relative to their names: value goes into the
            // item's img field and type into its video field.
            feedVideoItem.img = value;
            feedVideoItem.video = type;
            Intent intent = new Intent(getActivity(), LongVideoFullscreenActivity.class);
            intent.putExtra("info", new Gson().toJson(feedVideoItem));
            intent.putExtra("pos", 0);
            // Start and stop ads travel only for messages flagged showAd. The activity returns
            // through onActivityResult with request code 7001, the same value as ACTION_VIDEO.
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

            startActivityForResult(intent, 7001);

        } else {
            AppLifecycleHelper.playClickTone(getActivity());
            if ("redpacket".equals(action)) {

                // view is null for link taps, so the hint finger is hidden only when the row
                // itself was tapped.
                if (view != null) {
                    LottieAnimationView lottieImageView = view.findViewById(R.id.help_finger);

                    if (lottieImageView != null) {
                        lottieImageView.setVisibility(View.GONE);
                        lottieImageView.cancelAnimation();
                    }
                    if (AppServer.hasBaseLogged()) {
                        // Once stored, redpackFingerShow hides the finger on every redpacket row
                        // in bindHelpFinger; it is stored only when logged in.
                        MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).putBoolean("redpackFingerShow", true).commit();
                    }
                }

                releaseDialog();

                // Polling pauses while the dialog is up; isPaused stays set until onStart or
                // onResume clears it.
                isPaused = true;

                if (dialogAdLoader != null) {
                    dialogAdLoader.loadAd(getActivity());
                }

                RedpacketDialog.requestRedpacketFromMessage((AppCompatActivity) getActivity(), "openRed", message, new RedpacketDialog.RedpacketListener() {
                    public boolean replied = false;
                    public String rewardCancelAd = "";

                    @Override
                    public void onResult(int status, String text) {
                        if (isActivityGone() || isActivityFinishing())
                            return;

                        replied = true;
                        // Statuses 0, 1 and 2 mark the packet read, which switches its row to the
                        // opened layout on the redraw below.
                        if (status == 0 || status == 1 || status == 2)
                            ChatRoomFragment.markRead(message);

                        // The cancel ad is chosen per result: only for showAd messages, and
                        // dropped when noAd4Opened is on and the status is 0. It is preloaded only
                        // while the per-message show limit has not been reached.
                        if (message.showAd && roomInfo != null && !Strings.isNullOrEmpty(roomInfo.rewardCancelAd)) {
                            rewardCancelAd = roomInfo.rewardCancelAd;
                        }
                        if (roomInfo != null && roomInfo.noAd4Opened && status == 0) {
                            rewardCancelAd = "";
                        }
                        if (!Strings.isNullOrEmpty(rewardCancelAd)) {
                            RewardManager.setRewardParams(ImmutableMap.of("roomType", Strings.nullToEmpty(roomType), "roomId", Strings.nullToEmpty(roomId), "msgId", "" + message.offset, "msgUid", Strings.nullToEmpty(message.from)));
                            if(!RewardManager.isAdShowLimitReached(Strings.nullToEmpty(roomType), Strings.nullToEmpty(roomId), "" + message.offset, "1", 1))
                                InterstitialAdSlot.preload(getActivity(), rewardCancelAd);
                        }

                        messageAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onAdShow() {
                        adDialogShown = true;
                    }

                    @Override
                    public void onClose() {
                        if (isActivityGone() || isActivityFinishing())
                            return;

                        isPanelOpen = false;
                        adDialogShown = false;

                        // The close may be caused by the app going to the background. In that case
                        // the cancel ad is not shown now. The message is stored as jumpMessage and
                        // resumeAdPending is set so the ad can be handled later.
                        if (((BaseActivity) getActivity()).isTopShowing()) { //当前页面可见(不是切后台触发的关闭）
                            // With a cancel ad, showRewardAdIfNeeded shows it; without one the
                            // reward is reported directly.
                            if (!Strings.isNullOrEmpty(rewardCancelAd))
                                showRewardAdIfNeeded(message);
                            else
                                RewardManager.reportReward2(getActivity());
                        } else {
                            if (!Strings.isNullOrEmpty(rewardCancelAd)) {
                                jumpMessage = message;
                                resumeAdPending = true;
                            }
                        }
                        // Room info reloads after each close, so the balance and boxes are
                        // refreshed after the packet.
                        loadRoomInfo();
                    }
                }, dialogAdLoader);

            } else {
                if ("image".equals(action)) {

                    // For showAd images the close ad is preloaded now, and onResume shows it
                    // through jumpMessage once the preview returns.
                    if (message.showAd && roomInfo != null && !Strings.isNullOrEmpty(roomInfo.dlgCloseAd)) {

                        RewardManager.setRewardParams(ImmutableMap.of("roomType", Strings.nullToEmpty(roomType), "roomId", Strings.nullToEmpty(roomId), "msgId", message.offset + "", "msgUid", Strings.nullToEmpty(message.from)));

                        if(!RewardManager.isAdShowLimitReached(Strings.nullToEmpty(roomType), Strings.nullToEmpty(roomId), message.offset + "", "", 1))
                            InterstitialAdSlot.preload(getActivity(), roomInfo.dlgCloseAd);
                        resumeAdPending = true;
                        jumpMessage = message;

                    }
                    ArrayList<LocalMedia> localMedias = new ArrayList<>();
                    // The image URL arrives as type and is wrapped as a LocalMedia for the preview
                    // list.
                    LocalMedia localMedia = LocalMedia.parseLocalMedia(type, 0, 0);
                    localMedias.add(localMedia);
                    PictureSelector.create(this).themeStyle(R.style.picture_WeChat_style).isGif(true)
                            .isNotPreviewDownload(true).imageEngine(PictureEngine.getInstance());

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

                // Every action in this branch other than a redpacket reaches handleChatRoomAction2
                // with navigation allowed, so image rows with extra actions still navigate.
                handleChatRoomAction2(action, type, value, true);
            }
        }
    }

    /**
     * Handles actions that need no message: opening another room, the pin withdraw and confirm
     * flows, messages, sharing, replies, reports, sending redpackets or media, and the saving
     * menu. Unknown actions are posted as a NavigateEvent only when navV is true; gotoPage passes
     * false, so an event it received is not posted again from here.
     */
    public final void handleChatRoomAction2(String action, String type, String value, boolean navV) {
        reportClick(action, "handleChatRoomAction2", ImmutableMap.of("param0", Strings.nullToEmpty(type), "param1", Strings.nullToEmpty(value)));
        if ("chat".equals(action)) {
            Intent intent = new Intent(getActivity(), ChatRoomActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("id", value);
            startActivity(intent);
            // Opening another room closes this one through the close listener.
            notifyClose();
        } else if ("pin".equals(action)) {

            if (roomInfo != null && !Strings.isNullOrEmpty(roomInfo.dlgCloseAd)) {

                RewardManager.setRewardParams(ImmutableMap.of("roomType", Strings.nullToEmpty(roomType), "roomId", Strings.nullToEmpty(roomId)));

                InterstitialAdSlot.preload(getActivity(), roomInfo.dlgCloseAd);

            }
            WithdrawOkDialog.showWithdrawDialog((AppCompatActivity) getActivity(), "pin", new Runnable() {
                @Override
                public void run() {
                    loadRoomInfo();
                    if (roomInfo != null && !Strings.isNullOrEmpty(roomInfo.dlgCloseAd)) {
                        InterstitialAdSlot.showWithCallback(getActivity(), "", roomInfo.dlgCloseAd, () -> {
                            RewardManager.reportReward2(getActivity());
                            isPanelOpen = false;
                        });
                    }

                }
            });

        } else if ("vad".equals(action)) {
            // "vad" needs no handling here

        } else if ("message".equals(action)) {
            MessageDialog.show((AppCompatActivity) getActivity(), Strings.nullToEmpty(type), Html.fromHtml(Strings.nullToEmpty(value))).setMessageTextInfo(new TextInfo().setFontSize(17).setFontColor(getResources().getColor(R.color.main_color))).setOkButton("关闭");
        } else if ("share_wx".equals(action)) {
            // When logged out, the share is stored in pendingRunnable and a login is requested;
            // onLogin reloads room info, which runs it.
            if (AppServer.hasBaseLogged()) {
                shareRoom(type);
            } else {
                pendingRunnable = () -> shareRoom(type);
                EventBus.getDefault().post(new LoginRequiredEvent(false));
            }

        } else if ("reply".equals(action)) {
            sendReply(type, value);

        } else if ("report".equals(action)) {

            showReportMode();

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
            // navV false drops unknown actions, which keeps a NavigateEvent from bouncing between
            // gotoPage and this method.
            if (navV) {
                EventBus.getDefault().post(new NavigateEvent(action, type, value));
            }

        }
    }

    public View overlayView;

    public View anchorView;

    public boolean roomSwitched;

    public TextView nameView;

    public View emptyView2;

    public boolean recorderListenerSet = false;

    public boolean isDialogShowing = false;

    /**
     * One-second polling tick that reposts itself first, so an early return still keeps the loop
     * alive. It polls when the forced-poll deadline has passed, or when 10 s have gone since the
     * last poll (5 s if the user touched within a minute and no push id is stored), and skips
     * polling while the user is idle past afkTime.
     */
    public final void scheduleRefresh() {
        if (isActivityGone() || isActivityFinishing()) {
        } else {
            // Pending callbacks are removed before posting, so only one tick stays queued even
            // though onResume also starts the loop.
            delayHandler.removeCallbacksAndMessages(null);
            delayHandler.postDelayed(() -> scheduleRefresh(), 1000L);

            boolean dirty = false;
            if (roomInfo != null && roomInfo.showQttAd && !Strings.isNullOrEmpty(roomInfo.qttAdCode)) {
            }
            // periodic forced refresh, re-armed while an interval is configured
            if (lastTickTime > 0 && SystemClock.elapsedRealtime() > lastTickTime) {
                // Example: with countdownSeconds 30 the deadline moves 30 s ahead; with 0 it is
                // disarmed after this poll.
                if (countdownSeconds > 0) {
                    lastTickTime = SystemClock.elapsedRealtime() + (countdownSeconds * 1000);
                } else {
                    lastTickTime = 0;
                }
                dirty = true;
            }

            // After 60 s without a touch the list starts following new messages again.
            if (autoScroll == false && TimeUtil.now() > BaseActivity.getLastTouchTime() + 60000) {
                setAutoScroll(true);
            }
            if (dirty == false) {
                final MMKV store = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null);
                String cid = store.getString("pushcid", "");
                long freq = 10000;
                // Touch time and TimeUtil.now() share one clock, while lastPollTime uses elapsed
                // realtime, so the two checks never mix their values.
                if (BaseActivity.getLastTouchTime() + 60000 > TimeUtil.now() && Strings.isNullOrEmpty(cid)) {
                    // poll faster while the user is active and no push id is registered
                    freq = 5000;
                }
                // Example: a last poll at 100 000 ms with freq 10 000 skips ticks until 110 000
                // ms.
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
            // registered only the first time, guarded by isAfk.
            int afkTime = AppServer.getConfig(getContext()).afkTime;
            if (afkTime > 0) {
                if (TimeUtil.now() > BaseActivity.getLastTouchTime() + afkTime * 1000) {
                    if (isAfk == false) {
                        isAfk = true;
                        // The first touch after going idle runs onAfkOut, which reloads the list.
                        blockAcsView.setPendingTouchAction(() -> {
                            onAfkOut();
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
     * Prepares the recorder, with a 120 s limit and files under the app's external files folder,
     * and returns whether recording may start now. Without the microphone permission it asks for
     * it and returns false, so the first press only requests permission. The record listener is
     * installed once per fragment instance.
     */
    public final boolean startVoiceRecording() {
        try {
            AudioRecordManager.getInstance(getActivity()).setMaxVoiceDuration(120);
            File file = new File(getActivity().getExternalFilesDir(null), "MYCHAT_AUDIO");
            if (!file.exists()) {
                file.mkdirs();
            }
            AudioRecordManager.getInstance(getActivity()).setAudioSavePath(file.getAbsolutePath());
        } catch (Exception e) {
            ToastHelper.show(getActivity(), "启动录音失败");
            return false;
        }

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
            // Later calls return true without installing the listener again.
            if (this.recorderListenerSet) {
                return true;
            } else {
                this.recorderListenerSet = true;
            }
            AudioRecordManager.getInstance(getActivity()).setAudioRecordListener(new IAudioRecordListener() {
                // Views of the recording popup. They are set in initTipView and nulled in
                // destroyTipView, and the tip setters check them before use.
                private TextView timerView;
                private TextView stateTextView;
                private ImageView stateImageView;
                private PopupWindow popup;

                @Override
                public void setRecordingTipView() {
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
                public void onFinish(Uri uri, int duration) {
                    ChatRoomFragment.this.reportClick("onFinish", "AudioRecord", ImmutableMap.of("uri", uri.toString(), "duration", "" + duration));
                    sendVoiceMessage(uri, duration);
                }

                @Override
                public void onStartRecord() {
                    ChatRoomFragment.this.reportClick("onStartRecord", "AudioRecord", null);
                }

                @Override
                public void setCancelTipView() {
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
                public void destroyTipView() {
                    if (popup != null) {
                        // 关闭语音录制时的音量显示
                        popup.dismiss();
                        popup = null;
                        stateImageView = null;
                        stateTextView = null;
                        timerView = null;
                    }
                }

                @Override
                public void setTooQuietTipView() {
                    if (stateImageView != null) {
                        stateImageView.setImageResource(R.mipmap.ic_volume_wraning);
                        stateTextView.setText("声音太轻了");
                    }
                }

                @Override
                public void setTimeoutTipView(int countdown) {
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
                public void initTipView() {
                    if (bottomBar != null
                            && !isActivityGone()
                            && !isActivityFinishing()) {
                        View contentView = View.inflate(ChatRoomFragment.this.getActivity(), R.layout.popup_audio_wi_vo, null);
                        stateImageView = contentView.findViewById(R.id.rc_audio_state_image);
                        stateTextView = contentView.findViewById(R.id.rc_audio_state_text);
                        timerView = contentView.findViewById(R.id.rc_audio_timer);
                        // -1 is MATCH_PARENT for both sizes and 17 is Gravity.CENTER, so the popup
                        // fills the window and is centred on bottomBar's window.
                        popup = new PopupWindow(contentView, -1, -1);
                        popup.showAtLocation(bottomBar, 17, 0, 0);
                        popup.setFocusable(true);
                        popup.setOutsideTouchable(false);
                        // The popup is made untouchable, so it does not take the touch events of
                        // the press in progress.
                        popup.setTouchable(false);
                    }
                }

                @Override
                public void setAudioShortTipView() {
                    if (stateImageView != null) {
                        stateImageView.setImageResource(R.mipmap.ic_volume_wraning);
                        stateTextView.setText("录音时间太短");
                    }
                }

                @Override
                public void onAudioDBChanged(int value) {
                    if (stateImageView == null) return;
                    // Each 5 units of level step to the next volume image. Example: 0 to 4 shows
                    // level 1, 12 shows level 3, and 35 or more shows level 8.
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

    /**
     * Opens a user's page from an avatar tap. In rooms of type "room" the target depends on
     * AppServer.isDuoduoVersion(), which also closes this room first; in "user" rooms the user
     * page opens with a third parameter "1"; other room types do nothing.
     */
    public final void openUserChat(String uid) {
        reportClick("openChat", "", ImmutableMap.of("uid", uid, "roomType", roomType, "roomId", roomId));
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
     * Example: for a view at x 100, width 200, y 1500, a touch at raw x 350 or raw y 1450 is
     * outside, while raw y 1470 is inside; a touch below the view never counts as outside.
     */
    public final boolean isTouchOutside(View view, MotionEvent event) {
        int[] position = new int[2];
        view.getLocationOnScreen(position);
        // outside to the left, to the right, or more than 40px above the view
        return event.getRawX() < position[0] || event.getRawX() > position[0] + view.getWidth() || event.getRawY() < position[1] - 40;
    }

    /**
     * Shows a wait dialog and fetches sign-in info for the message's key; SignInCallback receives
     * the dialog and the message to carry the flow on.
     */
    public final void fetchMessageInfo(ChatsServiceBackend.Message item) {
        TipDialog loadingDialog = WaitDialog.show((AppCompatActivity) getActivity(), "");
        ImageLoader.getInstance().create(ChatsServiceBackend.class).getSignInInfo(roomType, roomId, item.param0)
                .enqueue(new SignInCallback(this, getActivity(), loadingDialog, item));
    }

    /**
     * A missing activity counts as gone, so callers treat a detached fragment like a destroyed
     * one.
     */
    public final boolean isActivityGone() {
        if (getActivity() == null) {
            return true;
        }
        if (getActivity().isDestroyed()) return true;
        return false;
    }

    /**
     * Shows the action sheet centred on anchorView. When the sheet's callback runs, the title text
     * is set to url.
     */
    public final void showMenuAtAnchor(String payload, String text, String url) {
        int[] position = new int[2];
        anchorView.getLocationInWindow(position);
        // Example: an anchor at window position (40, 900) sized 80×60 gives the centre (80, 930).
        int centerX = position[0] + anchorView.getWidth() / 2;
        int centerY = position[1] + anchorView.getHeight() / 2;
        anchorLocation[0] = centerX;
        anchorLocation[1] = centerY;
        ActionSheetManager actionSheetManager = ActionSheetManager.getInstance();
        actionSheetManager.show((AppCompatActivity) getActivity(), text, "", anchorLocation, "", null, null, () -> {
            titleText.setText(url);
        });
    }

    /**
     * Returns false when there is no activity; callers pair it with isActivityGone, which covers
     * that case.
     */
    public final boolean isActivityFinishing() {
        if (getActivity() == null) {
            return false;
        }
        if (getActivity().isFinishing()) return true;
        return false;
    }

    /**
     * Posts a "reply" message whose text and value come from a reply action. Afterwards it clears
     * and re-enables the input and reloads with a jump to the bottom, toasting any server message,
     * even on success.
     */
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
                inputEditText.getText().clear();
                inputEditText.setEnabled(true);
                scrollOnLoad = true;
                loadMessages();
                if (!Strings.isNullOrEmpty(message)) {
                    ToastHelper.show(ChatRoomFragment.this.getActivity(), message);
                }
            }
        });
    }

    /**
     * Called when a feed ad loader has an ad; only the message feed loader is handled. Visible ad
     * rows with empty containers are rebound, at most 19 from the bottom, and if the bottom
     * visible row is rebound while following, the list scrolls down after 100 ms so the filled row
     * stays in view.
     */
    @Override
    public void onAdReady(NativeFeedAdManager loader) {
        if (isActivityGone() || isActivityFinishing()) {
        } else {
            Logger.d("feedAdEvent onAdLoaded");
            if (layoutManager == null) {
            } else if (loader != feedAdLoader) {
            } else {
                int first = layoutManager.findFirstVisibleItemPosition();
                int last = layoutManager.findLastVisibleItemPosition();
                if (first < 0 || last < 0) {
                } else {
                    for (int i = last, tries = 0; i >= first && ++tries < 20; i--) {
                        ChatsServiceBackend.Message item = messageAdapter.getItemOrNull(i);
                        if (item == null) {
                        } else if (!"ad".equals(item.type)) {

                        } else {
                            ViewGroup adContainer = (ViewGroup) messageAdapter.getViewByPosition(i, R.id.ad_container);
                            if (adContainer != null && adContainer.getChildCount() == 0) {
                                messageAdapter.notifyItemChanged(i);
                                Logger.d("feedAdEvent notifyItemChanged " + i);
                                if (autoScroll && i == last) {
                                    messageList.postDelayed(() -> scrollToBottom(), 100L);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Lets the user pick one photo, GIF or video, in portrait with the camera allowed and
     * compression on, and sends it as a "file" message after uploading it, with a loading popup
     * until the send ends.
     */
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
                        if (isActivityGone() || isActivityFinishing()) {

                        } else {
                            loadingDialog.dismiss();
                            if (success) {
                                scrollOnLoad = true;
                                loadMessages();
                            } else {
                                if (!Strings.isNullOrEmpty(message)) {
                                    ToastHelper.show(ChatRoomFragment.this.getActivity(), message);
                                }
                            }
                        }
                    }

                    @Override
                    public void onResult(List<LocalMedia> result) {
                        if (result.isEmpty()) {
                            return;
                        }
                        LocalMedia localMedia = result.get(0);
                        String path;
                        // A GIF uses its original path, so the file sent is the picked one rather
                        // than a cropped or compressed copy.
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
                        message.roomId = roomId;
                        message.roomType = roomType;
                        // The picker's duration, width and height go with the message; rows later
                        // size media from width and height through calculateImageSize.
                        message.duration = (int) localMedia.getDuration();
                        message.width = localMedia.getWidth();
                        message.height = localMedia.getHeight();

                        BasePopupView loadingDialog = new XPopup.Builder(ChatRoomFragment.this.getActivity())
                                .popupAnimation(PopupAnimation.NoAnimation)
                                .dismissOnBackPressed(false).dismissOnTouchOutside(true).hasShadowBg(false)
                                .asLoading(null, R.layout.loading)
                                .show();
                        sendFileMessage(message, path, localMedia.getMimeType(), (success, message2, extra2) -> {
                            handleSendResult(loadingDialog, success, message2, extra2);
                        });
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Switches to another room. Null or unchanged ids are ignored; otherwise the list is cleared
     * at once and, when visible with a view, the room is marked active and room info reloads with
     * roomSwitched set, which reloads messages. A hidden fragment only records the ids, and its
     * next onResume loads them.
     */
    @Override
    public void onRefresh(Object type, Object id, Object extra) {
        if (type == null || id == null) {
            return;
        }
        boolean eq = type.equals(roomType) && id.equals(this.roomId);
        if (eq) {
            return;
        }
        this.roomType = (String) type;
        this.roomId = (String) id;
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

    /**
     * Sends text for emoji picks and reactions. Unlike sendInputText it leaves the input box
     * alone, and it reloads with a jump to the bottom whatever the outcome.
     */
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
                scrollOnLoad = true;
                loadMessages();
            }
        });
    }

    /**
     * Common send path: attaches the reply target, posts, and reports the outcome through
     * listener.onResult, where success means an HTTP success with error 0. A failed call toasts
     * here and passes an empty message to the listener.
     */
    public final void postNewMessage(ChatsServiceBackend.NewMessage message, MessageSender.ResultCallback listener) {
        if (replyMessage != null) {
            message.withMsgId = "" + replyMessage.offset;
        }
        ImageLoader.getInstance().create(ChatsServiceBackend.class).postMessages(message)
                .enqueue(new ApiCallback<ChatsServiceBackend.NewMessageRes>(getActivity()) {
            @Override
            public void onFailure(retrofit2.Call<ChatsServiceBackend.NewMessageRes> call, Throwable t) {
                if (listener != null) {
                    listener.onResult(false, "", "");
                }
                ToastHelper.show(ChatRoomFragment.this.getActivity(), "网络异常，请稍后再试");
            }

            @Override
            public void onResponse(retrofit2.Call<ChatsServiceBackend.NewMessageRes> call, Response<ChatsServiceBackend.NewMessageRes> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // replyMessage is cleared on any response with a body, even when error is
                    // non-zero. A network failure keeps it for the next send.
                    replyMessage = null;
                    referenceBox.setVisibility(View.GONE);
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

    /**
     * Reports the current room type and id as the fragment's arguments.
     */
    @Override
    public BaseFragment.FragmentArgs getFragmentArgs() {
        BaseFragment.FragmentArgs args = new BaseFragment.FragmentArgs();
        args.roomType = roomType;
        args.roomId = roomId;
        return args;
    }

    public long lastAdShowTime;

    public boolean bottomBarVisible;

    /**
     * Request code of the fullscreen video activity; handleChatRoomAction passes the same value
     * 7001 as a literal.
     */
    private static final int ACTION_VIDEO = 7001;

    public Handler taskHandler;

    public LottieAnimationView progressAnimation;

    /**
     * Uploads first and posts the message only after the upload returns a URL, stored in msg.file.
     * An upload failure goes straight to resultCallback with the upload's message.
     */
    public final void sendFileMessage(ChatsServiceBackend.NewMessage msg, String filePath, String mineType, MessageSender.ResultCallback resultCallback) {
        messageSender.uploadFile(getActivity(), filePath, mineType, new MessageSender.ResultCallback() {
            @Override
            public void onResult(boolean success, String message, String url) {
                if (success) {
                    msg.file = url;
                    postNewMessage(msg, resultCallback);
                } else {
                    if (resultCallback != null) {
                        resultCallback.onResult(success, message, url);
                    }
                }
            }
        });
    }

    /**
     * Disables the send button and the input while sending and re-enables both in the callback, so
     * a second tap cannot send twice. The text is cleared whatever the outcome.
     */
    public final void sendInputText(String text) {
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
                sendButton.setEnabled(true);
                inputEditText.getText().clear();
                inputEditText.setEnabled(true);
                scrollOnLoad = true;
                loadMessages();
            }
        });
    }

    /**
     * Checks the recorded file exists before uploading it as audio/amr; a missing file is reported
     * and nothing is sent.
     */
    public final void sendVoiceMessage(Uri uri, int duration) {
        if (!new File(uri.getPath()).exists()) {
            ToastHelper.show(getActivity(), "语音录制失败");
            reportClick("fileNotExit", "AudioRecord", null);
            return;
        }
        ChatsServiceBackend.NewMessage voiceMessage = new ChatsServiceBackend.NewMessage();
        voiceMessage.type = "voice";
        voiceMessage.roomId = roomId;
        voiceMessage.roomType = roomType;
        voiceMessage.duration = duration;
        sendFileMessage(voiceMessage, uri.getPath(), "audio/amr", (success, message, file) -> onRequestResult(success, message, file));
    }

    /**
     * Adds a ClickableSpan over a link's range with the link's flags. Empty ranges, empty URLs and
     * schemes other than mychat, http and https are left as they are.
     */
    public final void handleUrlSpan(SpannableString spanString, URLSpan uri) {
        int spanStart = spanString.getSpanStart(uri);
        int spanEnd = spanString.getSpanEnd(uri);
        if (spanStart == spanEnd) {
            return;
        }
        int spanFlags = spanString.getSpanFlags(uri);
        String url = uri.getURL();
        if (Strings.isNullOrEmpty(url)) {
            return;
        }
        Uri finalUri = Uri.parse(url);
        if (!"mychat".equals(finalUri.getScheme()) && !"http".equals(finalUri.getScheme()) && !"https".equals(finalUri.getScheme())) {
            return;
        }
        //set custom click event
        ClickableSpan clickSpan = new ClickableSpan() {
            // Tap time of this one span; a second tap on it within 500 ms is dropped.
            public long lastTapTime = 0L;

            @Override
            public void onClick(View widget) {
                if (menuShowing) {
                    return;
                }
                // Taps within 500 ms of the menu opening or closing are ignored.
                if (menuTime + 500 >= SystemClock.elapsedRealtime()) {
                    return;
                }
                if (lastTapTime + 500 >= SystemClock.elapsedRealtime()) {
                    return;
                }
                lastTapTime = SystemClock.elapsedRealtime();
                reportClick("onClick", "ATagOfText", ImmutableMap.of("url", Strings.nullToEmpty(url)));
                if (Strings.isNullOrEmpty(url)) {
                    return;
                }
                Uri uri = Uri.parse(url);
                // http and https links become a "web" action with the URL as type and go through
                // navigation.
                if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                    handleChatRoomAction2("web", url, "", true);
                } else if ("mychat".equals(uri.getScheme())) {
                    // A mychat link's host is the action and its param0 and param1 query values
                    // the parameters. withMsg, when present, is message JSON that routes the tap
                    // through handleChatRoomAction. Example: host "chat" with param0 "room" and
                    // param1 "12" opens that room and closes this one.
                    String chatMessage = uri.getQueryParameter("withMsg");
                    ChatsServiceBackend.Message message = null;
                    if (!Strings.isNullOrEmpty(chatMessage)) {
                        message = new Gson().fromJson(chatMessage, ChatsServiceBackend.Message.class);
                    }
                    if (message != null) {
                        handleChatRoomAction(message, null, uri.getHost(), uri.getQueryParameter("param0"), uri.getQueryParameter("param1"));
                    } else {
                        handleChatRoomAction2(uri.getHost(), uri.getQueryParameter("param0"), uri.getQueryParameter("param1"), true);
                    }
                }
            }
        };
        spanString.setSpan(clickSpan, spanStart, spanEnd, spanFlags);
    }

    /**
     * Sticky, so a NavigateEvent posted before this fragment registered is delivered when it does.
     */
    @org.greenrobot.eventbus.Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void gotoPage(NavigateEvent event) {
        handleChatRoomAction2(event.getAction(), (String) event.getParam0(), (String) event.getParam1(), false);
    }

    /**
     * Applies the balance, level and progress pushed by other screens, but only while visible; the
     * energy animation runs toward progressBox when energyGain is set.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void handleUpdateBalance(UpdateBalanceEvent event) {
        if (isActivityGone()) {
            return;
        }
        if (isActivityFinishing()) {
            return;
        }

        if (isHidden()) {
            return;
        }

        if (!isHidden() && !isDetached() && !Strings.isNullOrEmpty(event.tipText)) {
            TipPopup.showTip(getActivity(), withdrawBox, event.tipText, 3, 2);
        }

        if (!Strings.isNullOrEmpty(event.energyGain)) {
            EnergyAnimator.animate(getActivity(), event.energyText, progressBox, R.mipmap.popup_icon_energy);
        }
        balanceText.setText("" + event.balance);
        levelText.setText(Strings.nullToEmpty(event.level));
        // Example: progress 50 sets 0.5 × 0.66 + 0.17 = 0.50; progress 0 gives 0.17 and 100 gives
        // 0.83.
        progressAnimation.setProgress(event.progress * 0.01f * 0.66f + 0.17f);
    }

    /**
     * Shows the interstitial tied to a message. Nothing happens without room info, for messages
     * not flagged showAd, with an empty unit, or once the per-message limit is reached. The first
     * callback runs onPanelClosed and the second reloads the list from scratch.
     */
    public final void showRewardAdIfNeeded(ChatsServiceBackend.Message msg) {
        if (roomInfo == null) {
            return;
        }
        String rewardAd = roomInfo.dlgCloseAd;
        String adPos = "";
        // The message type decides the ad: a redpacket uses the cancel ad and position "1", any
        // other type the dialog close ad with an empty position.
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
        RewardManager.setRewardParams(ImmutableMap.of("roomType", Strings.nullToEmpty(roomType),
                "roomId", Strings.nullToEmpty(roomId),
                "msgId", msg.offset + "",
                "msgUid", "" + Strings.nullToEmpty(msg.from)));
        if (RewardManager.isAdShowLimitReached(Strings.nullToEmpty(roomType), Strings.nullToEmpty(roomId), msg.offset + "", adPos, 1)) {
            return;
        }
        releaseDialog();
        InterstitialAdSlot.showWithCallbacks(getActivity(), "", rewardAd, () -> {
            onPanelClosed();
        }, () -> {
            reloadMessages();
        });
    }

    /**
     * INVISIBLE rather than GONE keeps the space the button takes when it is hidden.
     */
    public void setBackButtonVisible(boolean visible) {
        if (rootView == null) {
            return;
        }
        rootView.findViewById(R.id.back_btn).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Puts the ad cached for this message offset into the row's ad_container and tags the row with
     * it, so the attach and detach callbacks can track its visibility. Returns null when there is
     * no loader or no ad view, leaving the container as it was.
     */
    public final CachedFeed bindFeedAd(BaseViewHolder helper, ChatsServiceBackend.Message message) {
        if (helper == null) {
            return null;
        }
        FrameLayout container = helper.getViewOrNull(R.id.ad_container);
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
        // Removing the view from its old parent also empties that row's container, which onAdReady
        // or the next attach then fills again.
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 添加广告view
        container.addView(adView, p);

        // Showing registers the close action, which removes this row through onAdClosed.
        feedAd.show(getActivity(), new Runnable() {
            @Override
            public void run() {
                onAdClosed(message, feedAd);
            }
        });
        return feedAd;
    }

    /**
     * The flag is stored even before the view exists, so the showInput toggle always flips the
     * last requested state.
     */
    public void setBottomBarVisible(boolean visible) {
        this.bottomBarVisible = visible;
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
     * Requires messageAdapter, reportBox, referenceBox and bottomBar to be set. bottomBar is hidden
     * whatever bottomBarVisible holds.
     */
    public final void showReportMode() {
        reportMode = true;
        messageAdapter.notifyDataSetChanged();
        reportBox.setVisibility(View.VISIBLE);
        referenceBox.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
    }

    /**
     * Uses the given notice, else the cached share text, else fetches share text behind a loading
     * popup and caches it for the next share in this room.
     */
    public final void shareRoom(String notice) {
        if (Strings.isNullOrEmpty(notice)) {
            notice = defaultShareText;
        }

        if (!Strings.isNullOrEmpty(notice)) {
            showShareDialog(notice);
            return;
        }

        BasePopupView popup = new XPopup.Builder(getActivity())
                .popupAnimation(PopupAnimation.NoAnimation)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(Boolean.TRUE)
                .hasShadowBg(Boolean.FALSE)
                .asLoading(null, R.layout.loading)
                .show();
        ImageLoader.getInstance().create(ChatsServiceBackend.class)
                .getShareInfo(roomType, roomId)
                .enqueue(new ApiCallback<ChatsServiceBackend.GetShareRes>(getActivity()) {
                    @Override
                    public void onFailure(retrofit2.Call<ChatsServiceBackend.GetShareRes> call, Throwable t) {
                        // Both callbacks call dismiss() on the popup before any early return.
                        popup.dismiss();
                        ToastHelper.show(ChatRoomFragment.this.getActivity(), "网络异常，请稍后再试");
                    }

                    @Override
                    public void onResponse(retrofit2.Call<ChatsServiceBackend.GetShareRes> call, Response<ChatsServiceBackend.GetShareRes> response) {
                        popup.dismiss();
                        if (!response.isSuccessful() || response.body() == null) {
                            ToastHelper.show(ChatRoomFragment.this.getActivity(), "网络异常，请稍后再试");
                            return;
                        }

                        if (response.body().error != 0) {
                            ToastHelper.show(ChatRoomFragment.this.getActivity(), "网络异常，请稍后再试");
                            return;
                        }

                        defaultShareText = response.body().text;
                        showShareDialog(defaultShareText);
                    }
                });
    }

    /**
     * When the fullscreen video returns without having shown its own ad, shows the video-stop ad
     * unless the message's limit is reached. adShownPending makes the next onResume skip its
     * keyboard hide, and pending adHandler work is dropped first.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ACTION_VIDEO) {
            if (roomInfo != null && data != null && !data.getBooleanExtra("isAdShow", false)) {
                if (!Strings.isNullOrEmpty(roomInfo.videoStopAd) && !RewardManager.isAdShowLimitReached(Strings.nullToEmpty(roomType), Strings.nullToEmpty(roomId), data.getStringExtra("msgId"), data.getStringExtra("adPos"), 1)) {
                    adShownPending = true;
                    adHandler.removeCallbacksAndMessages(null);
                    RewardManager.setRewardParams(ImmutableMap.of("roomType", Strings.nullToEmpty(roomType),
                            "roomId", Strings.nullToEmpty(roomId),
                            "msgId", Strings.nullToEmpty(data.getStringExtra("msgId")),
                            "msgUid", Strings.nullToEmpty(data.getStringExtra("msgUid")),
                            "adPos", "1"));
                    releaseDialog();
                    InterstitialAdSlot.showWithCallbacks(getActivity(), "", roomInfo.videoStopAd, () -> {
                        onPanelClosed();
                    }, () -> {
                    });
                }
            }
        }
    }

    /**
     * Push for any room. A push for another room becomes a sticky ChatNoticeEvent banner unless
     * that room is silenced; a push for this room schedules one reload.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatMessage(ChatMessage message) {
        if (!Strings.nullToEmpty(message.roomId).equals(roomId)) {
            if (MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).getBoolean("rooom_silent:" + message.roomId, false)) {
                return;
            }
            // Banners are spaced at least 3 s apart. Example: a banner at 10 000 ms blocks others
            // until 13 000 ms.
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
        // While waitingMessage is set, further messages for this room return here, so only one delayed
        // handleChatMessage is queued.
        if (waitingMessage) {
            return;
        }
        waitingMessage = true;
        // The delay is 2 s plus the millisecond part of elapsed time, so between 2.0 and 3.0 s.
        // Example: at 123 456 ms the delay is 456 + 2000 = 2456 ms.
        uiHandler.postDelayed(() -> handleChatMessage(message), SystemClock.elapsedRealtime() % 1000 + 2 * 1000);
    }

    @Override
    public void onFragmentEvent(BaseFragment.FragmentEvent event) {
        super.onFragmentEvent(event);
    }

    public LottieAnimationView withdrawFinger;

    public LottieAnimationView signFinger;

    public LottieAnimationView taskFinger;

    public View progressBox;

    public View signHot;

    public View taskHot;

    public TextView savingName;

    public TextView savingDesc;

    public View savingBox;

    public LottieAnimationView savingFinger;

    public View savingHot;

    public boolean rewardPending;

    public boolean pendingAlarmReward;

    public boolean earningOnline;

    public boolean taskExpanded;

    public boolean inputActive = false;

    /**
     * Inflates the layout, creates the four handlers, the message sender and the video card
     * loader, finds the views and wires the click, scroll, focus and touch listeners and the
     * adapters. Nothing is loaded here; loading starts in onResume.
     */
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup group, @Nullable Bundle bundle) {
        rootView = inflater.inflate(com.obbevel.hbq08.R.layout.fragment_chat_room, group, false);
        blockAcsView = rootView.findViewById(com.kwad.sdk.R.id.root);
        videoCardLoader = new VideoCardLoader();
        // A ready card rebinds empty TT-video rows, and a card click queues the video-stop ad for
        // the next resume.
        videoCardLoader.setSuccessCallback(() -> refreshVideoPlaceholders());
        videoCardLoader.setClickCallback(() -> prepareVideoStopAd());
        messageSender = new MessageSender();
        adHandler = new Handler();
        delayHandler = new Handler();
        uiHandler = new Handler();
        afkHandler = new Handler();
        withdrawBox = rootView.findViewById(com.obbevel.hbq08.R.id.withdraw_box);
        withdrawFinger = rootView.findViewById(com.obbevel.hbq08.R.id.withdraw_finger);
        savingBox = rootView.findViewById(com.obbevel.hbq08.R.id.saving_box);
        savingFinger = rootView.findViewById(com.obbevel.hbq08.R.id.saving_finger);
        savingHot = rootView.findViewById(com.obbevel.hbq08.R.id.saving_hot);
        signFinger = rootView.findViewById(com.obbevel.hbq08.R.id.sign_finger);
        taskFinger = rootView.findViewById(com.obbevel.hbq08.R.id.task_finger);
        taskBox = rootView.findViewById(com.obbevel.hbq08.R.id.task_box);
        floatBox = rootView.findViewById(com.obbevel.hbq08.R.id.float_box);
        signBox = rootView.findViewById(com.obbevel.hbq08.R.id.sign_box);
        signHot = rootView.findViewById(com.obbevel.hbq08.R.id.sign_hot);
        taskHot = rootView.findViewById(com.obbevel.hbq08.R.id.task_hot);
        signName = rootView.findViewById(com.obbevel.hbq08.R.id.sign_name);
        signDesc = rootView.findViewById(com.obbevel.hbq08.R.id.sign_desc);
        savingName = rootView.findViewById(com.obbevel.hbq08.R.id.saving_name);
        savingDesc = rootView.findViewById(com.obbevel.hbq08.R.id.saving_desc);
        levelText = rootView.findViewById(com.obbevel.hbq08.R.id.lv_text);
        balanceText = withdrawBox.findViewById(com.obbevel.hbq08.R.id.balance);
        progressBox = rootView.findViewById(com.obbevel.hbq08.R.id.progress_box);
        progressAnimation = rootView.findViewById(com.obbevel.hbq08.R.id.progress);
        taskName = taskBox.findViewById(com.obbevel.hbq08.R.id.task_name);
        taskDesc = taskBox.findViewById(com.obbevel.hbq08.R.id.task_desc);
        inputEditText = rootView.findViewById(com.obbevel.hbq08.R.id.text_input);
        titleText = rootView.findViewById(butterknife.R.id.title);
        messageList = rootView.findViewById(com.obbevel.hbq08.R.id.recycler_view);
        toolsList = rootView.findViewById(com.obbevel.hbq08.R.id.tools);
        emojiList = rootView.findViewById(com.obbevel.hbq08.R.id.emojis);
        toolsPanel = rootView.findViewById(com.obbevel.hbq08.R.id.tools_box);
        emojiPanel = rootView.findViewById(com.obbevel.hbq08.R.id.emoji_box);
        reportBox = rootView.findViewById(com.obbevel.hbq08.R.id.report_box);
        bottomBar = rootView.findViewById(com.kwad.sdk.R.id.bottom);
        referenceBox = rootView.findViewById(com.obbevel.hbq08.R.id.reference_box);
        referenceText = rootView.findViewById(com.obbevel.hbq08.R.id.reference_text);
        returnToBottomButton = rootView.findViewById(com.obbevel.hbq08.R.id.return_to_bottom);
        rootView.findViewById(com.obbevel.hbq08.R.id.showInput).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBottomBarVisible(!bottomBarVisible);
            }
        });
        // The input bar starts hidden; the showInput button toggles it.
        setBottomBarVisible(false);
        returnToBottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                messageList
                        .scrollToPosition(messageAdapter.getItemCount() - 1);
                setAutoScroll(true);
            }
        });
        withdrawBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatRoomFragment.this.reportClick("click", "withdrawBtn", null);
                // The close ad is preloaded before the dialog opens, so it is ready when the
                // dialog's callback shows it.
                if (roomInfo != null
                        && !Strings.isNullOrEmpty(roomInfo.dlgCloseAd)) {
                    RewardManager.setRewardParams(ImmutableMap.of("roomType", Strings.nullToEmpty(roomType),
                            "roomId", Strings.nullToEmpty(roomId)));
                    InterstitialAdSlot.preload(ChatRoomFragment.this.getActivity(), roomInfo.dlgCloseAd);
                }
                WithdrawOkDialog.showWithdrawDialog((AppCompatActivity) ChatRoomFragment.this.getActivity(), "level", new Runnable() {
                    private void afterAdClosed() {
                        RewardManager.reportReward2(ChatRoomFragment.this.getActivity());
                        isPanelOpen = false;
                    }

                    @Override
                    public void run() {
                        loadRoomInfo();
                        // Show the close-dialog ad once the dialog is dismissed
                        if (roomInfo != null
                                && !Strings.isNullOrEmpty(roomInfo.dlgCloseAd)) {
                            InterstitialAdSlot.showWithCallback(ChatRoomFragment.this.getActivity(), "",
                                    roomInfo.dlgCloseAd, () -> afterAdClosed());
                        }
                    }
                });
                if (withdrawFinger != null
                        && withdrawFinger.getVisibility() == View.VISIBLE) {
                    withdrawFinger.setVisibility(View.GONE);
                    withdrawFinger.cancelAnimation();
                }
                // taskBtnClicked is the flag loadRoomInfo reads for the withdraw finger, so after
                // this tap that finger no longer appears.
                MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).putBoolean("taskBtnClicked", true).commit();
            }
        });
        signBox.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                ChatRoomFragment.this.reportClick("click", "signBtn", null);
                if (roomInfo != null
                        && !Strings.isNullOrEmpty(roomInfo.dlgCloseAd)) {
                    RewardManager.setRewardParams(ImmutableMap.of("roomType", Strings.nullToEmpty(roomType),
                            "roomId", Strings.nullToEmpty(roomId)));
                    InterstitialAdSlot.preload(ChatRoomFragment.this.getActivity(), roomInfo.dlgCloseAd);
                }
                // Room info is checked after the preload, so a tap before the first response only
                // reports the click.
                if (roomInfo == null) {
                    return;
                }
                // Without signAction the sign-in withdraw dialog opens; otherwise the tap
                // navigates to the configured action.
                if (Strings.isNullOrEmpty(roomInfo.signAction)) {
                    WithdrawOkDialog.showWithdrawDialog((AppCompatActivity) ChatRoomFragment.this.getActivity(), "signin",
                            new Runnable() {
                        private void afterAdClosed() {
                            RewardManager.reportReward2(ChatRoomFragment.this.getActivity());
                            isPanelOpen = false;
                        }

                        @Override
                        public void run() {
                            loadRoomInfo();
                            if (roomInfo != null
                                    && !Strings.isNullOrEmpty(roomInfo.dlgCloseAd)) {
                                InterstitialAdSlot.showWithCallback(ChatRoomFragment.this.getActivity(), "",
                                        roomInfo.dlgCloseAd, () -> afterAdClosed());
                            }
                        }
                    });
                } else {
                    EventBus.getDefault().post(new NavigateEvent(roomInfo.signAction,
                            roomInfo.signParam0,
                            roomInfo.signParam1));
                }
                if (signFinger != null
                        && signFinger.getVisibility() == View.VISIBLE) {
                    signFinger.setVisibility(View.GONE);
                    signFinger.cancelAnimation();
                }
                MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).putBoolean("signBtnClicked", true).commit();
            }
        });
        savingBox.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                ChatRoomFragment.this.reportClick("click", "savingBox", null);
                if (savingFinger != null
                        && savingFinger.getVisibility() == View.VISIBLE) {
                    savingFinger.setVisibility(View.GONE);
                    savingFinger.cancelAnimation();
                }
                if (roomInfo != null) {
                    EventBus.getDefault().post(new NavigateEvent(roomInfo.savingAction,
                            roomInfo.savingParam0,
                            roomInfo.savingParam1));
                    MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null)
                            .putBoolean(Strings.nullToEmpty(roomInfo.savingAction)
                            + "ActionClicked", true).commit();
                }
            }
        });
        taskBox.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                ChatRoomFragment.this.reportClick("click", "taskBtn", null);
                if (taskFinger != null
                        && taskFinger.getVisibility() == View.VISIBLE) {
                    taskFinger.setVisibility(View.GONE);
                    taskFinger.cancelAnimation();
                }
                // An empty action or "tasks" opens the task list and marks it expanded; any other
                // action navigates with its parameters.
                if (roomInfo != null) {
                    if (!Strings.isNullOrEmpty(roomInfo.taskAction)
                            && !"tasks".equals(roomInfo.taskAction)) {
                        EventBus.getDefault().post(new NavigateEvent(roomInfo.taskAction,
                                roomInfo.taskParam0,
                                roomInfo.taskParam1));
                    } else {
                        taskExpanded = true;
                        EventBus.getDefault().post(new NavigateEvent("tasks"));
                    }
                    MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null)
                            .putBoolean(Strings.nullToEmpty(roomInfo.taskAction)
                            + "ActionClicked", true).commit();
                }
            }
        });
        messageAdapter = new QuickAdapter();
        toolsAdapter = new ToolsQuickAdapter(null);
        emojiAdapter = new EmojisQuickAdapter();
        LinearLayoutManager manager = layoutManager = new LinearLayoutManager(getContext());
        messageList.setLayoutManager(manager);
        rootView.findViewById(com.obbevel.hbq08.R.id.reference_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                replyMessage = null;
                referenceBox.setVisibility(View.GONE);
            }
        });
        messageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);
                // Resume following new messages once the list settles on its last item
                if (!autoScroll && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisiblePosition = layoutManager
                            .findLastCompletelyVisibleItemPosition();
                    // An empty adapter counts as being at the bottom.
                    if (messageAdapter.getItemCount() == 0
                            || lastVisiblePosition
                            == messageAdapter.getItemCount() - 1) {
                        setAutoScroll(true);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                // Any upward scroll (dy < 0) stops following new messages.
                if (autoScroll && dy < 0) {
                    setAutoScroll(false);
                }
            }
        });
        // Touching the list takes focus from the input or a panel, so their focus listeners hide
        // the keyboard or panel. Returning false lets the list still scroll and handle clicks.
        messageList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (!ChatRoomFragment.this.isDetached() && !menuShowing
                        && !isActivityGone()) {
                    View currentFocus = ChatRoomFragment.this.getActivity().getCurrentFocus();
                    if (currentFocus != null && currentFocus != view) {
                        currentFocus.clearFocus();
                    }
                }
                return false;
            }
        });
        rootView.findViewById(com.obbevel.hbq08.R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatRoomFragment.this.reportClick("back", "ButtonClick", null);
                notifyClose();
            }
        });
        rootView.findViewById(com.obbevel.hbq08.R.id.emoji_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatRoomFragment.this.reportClick("emoji", "ButtonClick", null);
                // requestFocus lets the panel's focus listener hide it once focus moves elsewhere;
                // the tools panel below works the same way.
                if (emojiPanel.getVisibility() == View.VISIBLE) {
                    emojiPanel.setVisibility(View.GONE);
                } else {
                    emojiPanel.setVisibility(View.VISIBLE);
                    emojiPanel.requestFocus();
                }
            }
        });
        rootView.findViewById(com.obbevel.hbq08.R.id.more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatRoomFragment.this.reportClick("more", "ButtonClick", null);
                if (toolsPanel.getVisibility() == View.VISIBLE) {
                    toolsPanel.setVisibility(View.GONE);
                } else {
                    toolsPanel.setVisibility(View.VISIBLE);
                    toolsPanel.requestFocus();
                }
            }
        });
        inputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            private void scrollToLatestAndFollow() {
                messageList
                        .scrollToPosition(messageAdapter.getItemCount() - 1);
                setAutoScroll(true);
            }

            private void scrollToLatest() {
                messageList
                        .scrollToPosition(messageAdapter.getItemCount() - 1);
            }

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // On losing focus the keyboard is hidden and, 500 ms later, the list jumps to the
                // end and follows again; on gaining focus it jumps after 100 ms without changing
                // autoScroll.
                if (!hasFocus) {
                    InputMethodManager inputMethodManager = (InputMethodManager) ChatRoomFragment.this.getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    view.postDelayed(() -> scrollToLatestAndFollow(), 500L);
                } else {
                    view.postDelayed(() -> scrollToLatest(), 100L);
                }
            }
        });
        emojiPanel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    emojiPanel.setVisibility(View.GONE);
                }
            }
        });
        toolsPanel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    toolsPanel.setVisibility(View.GONE);
                }
            }
        });
        rootView.findViewById(com.obbevel.hbq08.R.id.microphone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatRoomFragment.this.reportClick("microphone", "ButtonClick", null);
                // Voice mode needs login; each tap switches between the record button and the text
                // box.
                boolean hasBaseLogged = AppServer.hasBaseLogged();
                if (!hasBaseLogged) {
                    EventBus.getDefault().post(new LoginRequiredEvent(false));
                    return;
                }
                isVoiceMode = !isVoiceMode;
                if (isVoiceMode) {
                    // Entering voice mode calls startVoiceRecording only to prepare the recorder
                    // and ask for permission; recording itself starts when the button is pressed.
                    startVoiceRecording();
                }
                bottomBar.findViewById(com.obbevel.hbq08.R.id.microphone_img)
                        .setSelected(isVoiceMode);
                bottomBar.findViewById(com.obbevel.hbq08.R.id.voice_input)
                        .setVisibility(isVoiceMode ? View.VISIBLE : View.GONE);
                bottomBar.findViewById(com.obbevel.hbq08.R.id.text_input)
                        .setVisibility(isVoiceMode ? View.GONE : View.VISIBLE);
            }
        });
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // An empty box shows the more button, and any text shows the send button in its
                // place.
                if (Strings.isNullOrEmpty(editable.toString())) {
                    bottomBar.findViewById(com.obbevel.hbq08.R.id.send).setVisibility(View.GONE);
                    bottomBar.findViewById(com.obbevel.hbq08.R.id.more).setVisibility(View.VISIBLE);
                } else {
                    bottomBar.findViewById(com.obbevel.hbq08.R.id.send).setVisibility(View.VISIBLE);
                    bottomBar.findViewById(com.obbevel.hbq08.R.id.more).setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
        });
        (sendButton = rootView.findViewById(com.obbevel.hbq08.R.id.send)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatRoomFragment.this.reportClick("send", "ButtonClick", null);
                if (!AppServer.hasBaseLogged()) {
                    EventBus.getDefault().post(new LoginRequiredEvent(false));
                    return;
                }
                String text = inputEditText.getText().toString();
                // Empty text sends nothing and leaves the keyboard open.
                if (!Strings.isNullOrEmpty(text)) {
                    InputMethodManager inputMethodManager = (InputMethodManager) ChatRoomFragment.this.getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    sendInputText(text);
                }
            }
        });
        rootView.findViewById(com.obbevel.hbq08.R.id.send_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitReport();
            }
        });
        rootView.findViewById(com.obbevel.hbq08.R.id.cancle_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitReportMode();
            }
        });
        rootView.findViewById(com.obbevel.hbq08.R.id.more_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppServer.hasBaseLogged()) {
                    EventBus.getDefault().post(new LoginRequiredEvent(false));
                    return;
                }
                if ("room".equals(roomType)) {
                    EventBus.getDefault().post(new NavigateEvent("room_setting", roomType,
                            roomId));
                } else if ("user".equals(roomType)) {
                    EventBus.getDefault().post(new NavigateEvent("user", roomId, "1"));
                }
            }
        });
        // Press to record, slide away to cancel, release to finish
        ((Button) rootView.findViewById(com.obbevel.hbq08.R.id.voice_input)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                // Pressing starts recording, but only if the permission check passes. Moving
                // switches between the cancel and recording hints, and releasing stops the
                // recorder and dismisses the dialog. A touch the system cancels drops the recording.
                if (action != MotionEvent.ACTION_DOWN) {
                    if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
                        if (action == MotionEvent.ACTION_MOVE) {
                            if (isTouchOutside(view, event)) {
                                AudioRecordManager.getInstance(ChatRoomFragment.this.getActivity()).willCancelRecord();
                            } else {
                                AudioRecordManager.getInstance(ChatRoomFragment.this.getActivity()).continueRecord();
                            }
                        }
                    } else {
                        if (action == MotionEvent.ACTION_CANCEL) {
                            AudioRecordManager.getInstance(ChatRoomFragment.this.getActivity()).willCancelRecord();
                        }
                        AudioRecordManager.getInstance(ChatRoomFragment.this.getActivity()).stopRecord();
                        AudioRecordManager.getInstance(ChatRoomFragment.this.getActivity()).destroyRecord();
                    }
                } else if (startVoiceRecording()) {
                    AudioRecordManager.getInstance(ChatRoomFragment.this.getActivity()).startRecord();
                }
                // Returning false leaves the button's own press handling in place.
                return false;
            }
        });
        // Seven emojis per row here, four tools per row below.
        emojiList.setLayoutManager(new GridLayoutManager(getActivity(), 7));
        emojiAdapter.getLoadMoreModule().setEnableLoadMore(false);
        emojiList.setAdapter(emojiAdapter);
        toolsList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        toolsList.setAdapter(toolsAdapter);
        // Only up-fetch is enabled: pulling at the top loads history, and nothing loads at the
        // bottom.
        messageAdapter.getLoadMoreModule().setEnableLoadMore(false);
        messageAdapter.getUpFetchModule().setUpFetchEnable(true);
        messageList.setAdapter(messageAdapter);
        itemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                View currentFocus = ChatRoomFragment.this.getActivity().getCurrentFocus();
                // Focus is cleared from the input or a panel first, so the keyboard or panel
                // closes before the tap is handled.
                if (currentFocus == inputEditText
                        || currentFocus == toolsPanel
                        || currentFocus == emojiPanel) {
                    currentFocus.clearFocus();
                }
                ChatsServiceBackend.Message item = (ChatsServiceBackend.Message) adapter.getItem(position);
                ChatRoomFragment.this.reportClick("" + item.action, "onItemClickMessage",
                        ImmutableMap.of("action", "" + item.action, "param0", "" + item.param0, "param1",
                        "" + item.param1));
                handleChatRoomAction(item, view, item.action, item.param0, item.param1);
            }
        };
        messageAdapter.setOnItemClickListener(itemClickListener);
        messageAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                ChatsServiceBackend.Message item = (ChatsServiceBackend.Message) adapter.getItem(position);
                showMessageMenu(view, item);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
        toolsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                toolsPanel.setVisibility(View.GONE);
                ChatsServiceBackend.Tool item = (ChatsServiceBackend.Tool) adapter.getItem(position);
                ChatRoomFragment.this.reportClick("" + item.action, "onItemClickTool",
                        ImmutableMap.of("action", "" + item.action, "param0", "" + item.param0, "param1",
                        "" + item.param1));
                // The panel closes and the tap is reported even when login is required first.
                if (!AppServer.hasBaseLogged()) {
                    EventBus.getDefault().post(new LoginRequiredEvent(false));
                    return;
                }
                handleChatRoomAction2(item.action, item.param0, item.param1, true);
            }
        });
        emojiAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (!AppServer.hasBaseLogged()) {
                    EventBus.getDefault().post(new LoginRequiredEvent(false));
                    return;
                }
                String item = (String) adapter.getItem(position);
                ChatRoomFragment.this.reportClick("" + item, "onItemClickEmoji", null);
                sendTextMessage(item);
                emojiPanel.setVisibility(View.GONE);
            }
        });
        messageAdapter.getUpFetchModule().setOnUpFetchListener(new OnUpFetchListener() {
            @Override
            public void onUpFetch() {
                loadHistory();
            }
        });
        rootView.findViewById(com.obbevel.hbq08.R.id.note_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (roomInfo == null) {
                    return;
                }
                ChatRoomFragment.this.reportClick("onClick", "requirePermission",
                        ImmutableMap.of("type", "" + roomInfo.reqPms));
                // 1 asks for the permission PermissionHelper handles, 2 for the permission to
                // install packages.
                if (roomInfo.reqPms == 1) {
                    PermissionHelper.request(ChatRoomFragment.this.getActivity());
                } else if (roomInfo.reqPms == 2) {
                    Application.doRequireInstallPermission();
                }
            }
        });
        rootView.findViewById(com.obbevel.hbq08.R.id.note_close).setOnClickListener(new PermissionClickListener(this));
        rootView.findViewById(com.obbevel.hbq08.R.id.float_top).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                showQttFloatAd();
            }
        });
        rootView.findViewById(com.obbevel.hbq08.R.id.float_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatRoomFragment.this.reportClick("clickCloseBtn", "QttPullAliveAd", null);
                // The first close shows the confirm dialog instead of closing; once qttadClicked
                // is stored, close just hides the float box.
                if (!MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).getBoolean("qttadClicked", false)) {
                    showQttFloatAd();
                } else {
                    lastAdTime = 0L;
                    floatBox.setVisibility(View.GONE);
                    bottomBar.findViewById(com.obbevel.hbq08.R.id.ad_finger)
                            .setVisibility(View.GONE);
                }
            }
        });
        return rootView;
    }

    public LottieAnimationView emojiAnimation;

    public NativeFeedAdManager feedAdLoader2;

    /**
     * Started in onResume and stopped in onDestroyView. Each firing asks the feed loader for an ad
     * when a loader and an activity exist.
     */
    public AdRefreshTimer adRefreshTimer = new AdRefreshTimer(() -> {
        if (feedAdLoader != null && getActivity() != null) {
            feedAdLoader.loadAd(getActivity());
        }
    }, 10000L);

    public TextView noticeView;

    public boolean isAdRequesting;

    public TextView tipView;

    public boolean loadingMore = false;

    public boolean hasMoreHistory = true;

    public boolean isSending = false;

    /**
     * Releases what is tied to the views: stops the ad timer, destroys the embedded video elements
     * and cached ads, clears both loaders and drops a queued push reload, resetting waitingMessage
     * so the next view can schedule one again.
     */
    @Override
    public void onDestroyView() {
        adRefreshTimer.stop();
        for (IDPElement element : dpElements) {
            element.destroy();
        }
        dpElements.clear();
        for (CachedFeed cachedFeed : adCards) {
            NativeFeedAdManager.destroyAd(cachedFeed);
        }
        adCards.clear();
        if (feedAdLoader2 != null) {
            feedAdLoader2.clearAll();
            feedAdLoader2 = null;
        }
        if (feedAdLoader != null) {
            feedAdLoader.clearAll();
            feedAdLoader = null;
        }
        uiHandler.removeCallbacksAndMessages(null);
        waitingMessage = false;
        super.onDestroyView();
    }

    /**
     * Hiding and showing a fragment does not pause or resume it, so this maps them onto onPause
     * and onResume.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!isHidden()){
            onResume();
        }else{
            onPause();
        }
    }

    /**
     * On login, marks the room active and reloads room info with roomSwitched set, which also
     * reloads messages and runs any login-deferred action.
     */
    @Override
    public void onLogin(LoginSuccessEvent e) {
        super.onLogin(e);
        if (!isHidden() && !isDetached()) {
            ImageLoader.getInstance().create(ChatsServiceBackend.class)
                    .updateActiveStatus(roomType, roomId, 1)
                    .enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {

                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {

                        }
                    });
            roomSwitched = true;
            loadRoomInfo();
        }
    }

    /**
     * Stops polling and delayed ad or keyboard work; isPaused also makes loadMessages ignore calls
     * from pushes.
     */
    @Override
    public void onPause() {
        isPaused = true;
        delayHandler.removeCallbacksAndMessages(null);
        adHandler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On grant, addCalendarEvent is posted rather than called, so it runs after this callback
        // returns.
        if (requestCode == 2) {
            // A refusal is only reported; calendarInfo stays set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getActivity().checkSelfPermission(Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                reportClick("refuse", "WRITE_CALENDAR", null);
            } else {
                reportClick("GRANTED", "WRITE_CALENDAR", null);
                // addCalendarEvent(false) skips the permission check, so a grant cannot lead back
                // into another request.
                afkHandler.postDelayed(() -> addCalendarEvent(false), 0);
            }
        }
    }

    /**
     * Resumes the room when visible: prompts login once, drops a leftover dialog, restarts the ad
     * timer, refreshes the permission note except when AppServer.isDuoduoVersion() or
     * isDuoBaoQunVersion() is true, marks the room active and reloads unless skipNextReload is
     * set. It then handles an ad deferred while the screen was covered.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(isHidden()){
            return;
        }
        // loginPrompted is static, so the login prompt is posted at most once per process while not
        // logged in.
        if(!AppServer.hasBaseLogged() && !loginPrompted){
            loginPrompted = true;
            EventBus.getDefault().post(new LoginRequiredEvent(false));
        }
        releaseDialog();
        isPaused = false;
        adRefreshTimer.start();
        isAdRequesting = false;

        if (!AppServer.isDuoduoVersion() && !AppServer.isDuoBaoQunVersion()){
            refreshPermissionNote();
        }

        ImageLoader.getInstance().create(ChatsServiceBackend.class)
                .updateActiveStatus(roomType, roomId, 1)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {

                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {

                    }
                });

        // Jumps to the end before reloading, so a following user sees the latest rows at once.
        if (autoScroll) {
            messageList.scrollToPosition(messageAdapter.getItemCount() - 1);
        }

        // A set skipNextReload skips exactly one reload of room info and messages, then clears
        // itself.
        if (skipNextReload) {
            skipNextReload = false;
        } else {
            loadRoomInfo();
            loadMessages();
        }

        delayHandler.removeCallbacksAndMessages(null);
        // The first tick comes 1 s later; scheduleRefresh then reposts itself.
        delayHandler.postDelayed(this::scheduleRefresh, 1000);
        // resumeAdPending is consumed once in every branch. A pending jump message takes priority over
        // pending text. Otherwise the keyboard is hidden after a second, unless adShownPending
        // suppresses that once.
        if (resumeAdPending && jumpMessage != null) {
            resumeAdPending = false;
            showRewardAdIfNeeded(jumpMessage);
        } else if (resumeAdPending && !Strings.isNullOrEmpty(pendingText)) {
            resumeAdPending = false;
            Map<String, String> rewardParams = ImmutableMap.of(
                    "roomType", Strings.nullToEmpty(roomType),
                    "roomId", Strings.nullToEmpty(roomId)
            );
            RewardManager.setRewardParams(rewardParams);
            releaseDialog();
            InterstitialAdSlot.showWithCallback(getActivity(), "", pendingText, () -> onPanelClosed());
        } else {
            resumeAdPending = false;
            if (adShownPending) {
                adShownPending = false;
            } else {
                adHandler.postDelayed(() -> KeyboardHelper.hideKeyboard(getActivity()), 1000);
            }
        }
    }

    /**
     * Clears isPaused only when visible, so a hidden fragment stays paused.
     */
    @Override
    public void onStart() {
        super.onStart();
        if(isHidden()){
            return;
        }
        isPaused = false;
    }

    /**
     * Stops voice playback and polling and marks the room inactive (status 0) on the server.
     */
    @Override
    public void onStop() {
        AudioPlayManager.getInstance().stopPlay();
        delayHandler.removeCallbacksAndMessages(null);
        adHandler.removeCallbacksAndMessages(null);
        ImageLoader.getInstance().create(ChatsServiceBackend.class)
                .updateActiveStatus(roomType, roomId, 0)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {

                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {

                    }
                });
        super.onStop();
    }

    /**
     * Both buttons dismiss the dialog first; only the main button posts the share_wx event, with
     * the text as its first parameter.
     */
    public final void showShareDialog(String url) {
        CustomDialog.show((AppCompatActivity) getActivity(), R.layout.share_withwechat_dlg, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog fragment, View view) {
                view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragment.doDismiss();
                    }
                });
                view.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragment.doDismiss();
                        EventBus.getDefault().post(new NavigateEvent("share_wx", url));
                    }
                });
            }
        }).show();
    }

    /**
     * Marks a voice message read and hides its unread dot before the dialog opens; showAd messages
     * get the voice dialog ad. The dialog's choice comes back as an action code for
     * onMessageMenuAction.
     */
    public final void onMessageClick(ChatsServiceBackend.Message message, View view) {
        markRead(message);
        if (null != view) {
            View unreadView = view.findViewById(R.id.unread_flag);
            unreadView.setVisibility(View.GONE);
        }
        AppLifecycleHelper.reset();

        if (message.showAd && roomInfo != null) {
            VoiceMessageDialog.show(
                    (AppCompatActivity) getActivity(), message, roomInfo.voiceDlgAd,
                    focusedOffset -> onMessageMenuAction(message, focusedOffset),
                    true);
        } else {
            VoiceMessageDialog.show(
                    (AppCompatActivity) getActivity(), message, null,
                    focusedOffset -> onMessageMenuAction(message, focusedOffset),
                    true);
        }
    }

    /**
     * Loads older messages before the oldest one shown. loadingHistory is set while a request is
     * in flight and cleared on every outcome, together with setUpFetching(false), so the up-fetch
     * spinner always ends and the next pull can start.
     */
    public final void loadHistory() {
        // only one history request at a time
        if (loadingHistory) {
            messageAdapter.getUpFetchModule().setUpFetching(false);
            return;
        }
        // With an empty list there is nothing to page back from, so only the spinner is stopped.
        if (!messages.isEmpty()) {
            // Example: an oldest offset of 40 sends offset 40 with count -10.
            int offset = messages.get(0).offset;
            Logger.i("upFetch start " + offset);
            loadingHistory = true;
            ImageLoader.getInstance().create(ChatsServiceBackend.class)
                    .getMessages(roomType, roomId, offset, -10)
                    .enqueue(new ApiCallback<ChatsServiceBackend.GetMessagesRes>(getActivity()) {
                        @Override
                        public void onFailure(Call<ChatsServiceBackend.GetMessagesRes> call, Throwable t) {
                            messageAdapter.getUpFetchModule().setUpFetching(false);
                            loadingHistory = false;
                            ToastHelper.show(ChatRoomFragment.this.getActivity(), "网络异常，请稍后再试");
                        }

                        @Override
                        public void onResponse(Call<ChatsServiceBackend.GetMessagesRes> call, Response<ChatsServiceBackend.GetMessagesRes> response) {
                            if (response.isSuccessful() && response.body() != null) {
                                List<ChatsServiceBackend.Message> items = response.body().items;
                                if (items != null && !items.isEmpty()) {
                                    addHistoryMessages(response.body().items);
                                    Logger.i("upFetch end " + response.body().items.size());
                                    messageAdapter.getUpFetchModule().setUpFetching(false);
                                } else {
                                    messageAdapter.getUpFetchModule().setUpFetching(false);
                                }
                                loadingHistory = false;
                            } else {
                                messageAdapter.getUpFetchModule().setUpFetching(false);
                                loadingHistory = false;
                                ToastHelper.show(ChatRoomFragment.this.getActivity(), "网络异常，请稍后再试");
                            }
                        }
                    });
            return;
        }
        messageAdapter.getUpFetchModule().setUpFetching(false);
    }

    /**
     * Reloads unless hidden, detached or a load is running; roomSwitched makes the room info
     * response also clear and reload messages.
     */
    @Override
    public void refresh() {
        if (!isHidden() && !isDetached() && !isRoomInfoLoading() && !isMessagesLoading()) {
            roomSwitched = true;
            loadRoomInfo();
        }
    }

    /**
     * Writes the sign-in reminder to the calendar. Times are in seconds, so a start of 3600
     * becomes 3 600 000 ms. With show true and no calendar permission it asks for it with request
     * code 2 and returns, and onRequestPermissionsResult retries with show false.
     */
    public final void addCalendarEvent(boolean show) {
        if (calendarInfo == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && show
                && getActivity().checkSelfPermission(Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_CALENDAR}, 2);
            return;
        } else {

            CalendarEvent calendarEvent = new CalendarEvent(
                    Strings.nullToEmpty(calendarInfo.title),
                    Strings.nullToEmpty(calendarInfo.desc),
                    Strings.nullToEmpty(calendarInfo.local),
                    calendarInfo.start * 1000L,
                    calendarInfo.end * 1000L,
                    0,
                    calendarInfo.rule);

            try {
                // A result of 0 counts as success: it tells the server the calendar type and posts
                // CalendarUpdatedEvent when the server answers; any other result toasts a failure.
                if (CalendarHelper.addEvent(getActivity(), calendarEvent) == 0) {
                    reportClick("OK", "WRITE_CALENDAR", null);
                    ToastHelper.show(getActivity(), "已为你添加提醒");
                    final String calendarType = calendarInfo.type;
                    ImageLoader.getInstance().create(TasksServiceBackend.class).updateCalendar(calendarType).enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            EventBus.getDefault().post(new CalendarUpdatedEvent());
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {

                        }
                    });
                } else {
                    reportClick("fail", "WRITE_CALENDAR", null);
                    ToastHelper.show(getActivity(), "添加提醒失败");
                }
            } catch (Exception e) {
                reportClick("Exception", "WRITE_CALENDAR", ImmutableMap.of("msg", Strings.nullToEmpty(e.getMessage())));
                ToastHelper.show(getActivity(), "添加提醒失败");
            }

        }

    }

    /**
     * Appends a page of newer messages to both the list and the adapter. Each "modify" entry is
     * applied as a patch to each shown message with the same offset instead of being added. Only
     * non-null strings and non-zero numbers overwrite, so a patch cannot clear a field or set it
     * to 0.
     */
    public final void mergeMessages(List<ChatsServiceBackend.Message> list) {
        List<ChatsServiceBackend.Message> newMessages = new LinkedList<>();
        Iterator<ChatsServiceBackend.Message> iterator = list.iterator();
        while (iterator.hasNext()) {
            ChatsServiceBackend.Message item = iterator.next();
            // a "modify" entry carries a JSON patch for an already shown message with the same offset
            if ("modify".equals(item.type)) {
                if (!Strings.isNullOrEmpty(item.value)) {
                    ChatsServiceBackend.Message patch = new Gson()
                            .fromJson(item.value, ChatsServiceBackend.Message.class);
                    if (patch != null) {
                        for (int index = 0; index < messages.size(); index++) {
                            ChatsServiceBackend.Message existing = messages.get(index);
                            if (patch.offset == existing.offset) {
                                if (patch.type != null) {
                                    existing.type = patch.type;
                                }
                                if (patch.text != null) {
                                    existing.text = patch.text;
                                }
                                if (patch.desc != null) {
                                    existing.desc = patch.desc;
                                }
                                if (patch.value != null) {
                                    existing.value = patch.value;
                                }
                                if (patch.action != null) {
                                    existing.action = patch.action;
                                }
                                if (patch.param0 != null) {
                                    existing.param0 = patch.param0;
                                }
                                if (patch.param1 != null) {
                                    existing.param1 = patch.param1;
                                }
                                if (patch.file != null) {
                                    existing.file = patch.file;
                                }
                                if (patch.width != 0) {
                                    existing.width = patch.width;
                                }
                                if (patch.height != 0) {
                                    existing.height = patch.height;
                                }
                                if (patch.duration != 0) {
                                    existing.duration = patch.duration;
                                }
                                // The adapter position adds the header count to the list index,
                                // because messages holds no header rows.
                                messageAdapter.notifyItemChanged(messageAdapter.getHeaderLayoutCount() + index);
                            }
                        }
                    }
                }
                continue;
            }
            newMessages.add(item);
        }
        // The list and adapter receive the same items in the same order, which keeps their indexes
        // aligned for later patches.
        messages.addAll(newMessages);
        messageAdapter.addData(newMessages);
    }

    /**
     * Message adapter with up-fetch for history. Each message type maps to its own view type and
     * layout, and ad and TT-video rows keep their state in the itemView tag.
     */
    public final class QuickAdapter extends BaseQuickAdapter<ChatsServiceBackend.Message, BaseViewHolder> implements LoadMoreModule, UpFetchModule {
        @Override
        public BaseLoadMoreModule addLoadMoreModule(BaseQuickAdapter<?, ?> baseQuickAdapter) {
            return new BaseLoadMoreModule(baseQuickAdapter);
        }

        @NonNull
        @Override
        public BaseUpFetchModule addUpFetchModule(@NonNull BaseQuickAdapter<?, ?> adapter) {
            return new BaseUpFetchModule(adapter);
        }

        public QuickAdapter() {
            // Layout 0 because onCreateDefViewHolder picks the layout for each view type.
            super(0);
        }

        /**
         * A redpacket's view type follows its stored read state, so marking it read and redrawing
         * switches it to the opened layout. Unknown types fall back to the default type, which
         * gets the normal text layout.
         */
        @Override
        public int getDefItemViewType(int position) {
            ChatsServiceBackend.Message message = getData().get(position);
            if ("text".equals(message.type)) {
                return 1;
            } else if ("voice".equals(message.type)) {
                return 3;
            } else if ("image".equals(message.type)) {
                return 4;
            } else if ("video".equals(message.type)) {
                if ("useTTVideo".equals(message.value)) {
                    return 10;
                } else {
                    return 5;
                }
            } else if ("redpacket".equals(message.type)) {
                if (isRead(message)) {
                    return 7;
                } else {
                    return 6;
                }
            } else if ("sign-in".equals(message.type)) {
                return 8;
            } else if ("action".equals(message.type)) {
                return 9;
            }else if ("ad".equals(message.type)) {
                return 100;
            }else if ("notify".equals(message.type)) {
                return 101;
            }
            return super.getDefItemViewType(position);
        }

        /**
         * Sets the parts the row layouts share, each only if the layout has it (avatar tap,
         * avatar, name, report checkbox), then binds by type; unknown types show a not-supported
         * text.
         */
        @Override
        public void convert(BaseViewHolder holder, ChatsServiceBackend.Message message) {
            View imageBox = holder.getViewOrNull(R.id.image_box);
            if (null != imageBox) {
                // Tapping the avatar opens the sender's page, or the profile editor for one's own
                // messages.
                imageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!message.self) {
                            openUserChat(message.from);
                        } else {
                            EventBus.getDefault().post(new NavigateEvent("edit_profile"));
                        }
                    }
                });
            }

            ImageView avatar = holder.getViewOrNull(com.kwad.sdk.R.id.image);
            if (null != avatar) {
                avatar.setImageDrawable(null);
                if (!Strings.isNullOrEmpty(message.avatar)) {
                    Glide.with(avatar).load(message.avatar).into(avatar);
                }
            }

            TextView name = holder.getViewOrNull(R.id.name);
            if (name != null) {
                CharSequence messageString = EmojiHelper.toSpannable(Strings.nullToEmpty(message.name), name);
                name.setText(messageString);
            }

            CheckBox termsAgreeBox = holder.getViewOrNull(R.id.selected);
            if (termsAgreeBox != null) {
                final int offset = message.offset;
                // The listener is set before setChecked below, so restoring the checkbox writes
                // the same entry back into messageCache; the captured offset keeps the right key.
                termsAgreeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (!isChecked) {
                            messageCache.remove(offset);
                        } else {
                            messageCache.put(offset, message);
                        }
                    }
                });

                if (reportMode) {
                    termsAgreeBox.setVisibility(View.VISIBLE);
                    if (messageCache.get(message.offset) != null) {
                        termsAgreeBox.setChecked(true);
                    } else {
                        termsAgreeBox.setChecked(false);
                    }
                } else {
                    termsAgreeBox.setVisibility(View.GONE);
                }
            }

            // Text rows go through bindVoiceText, which also shows a playing marker when the text
            // message's action is voice.
            if ("text".equals(message.type)) {
                bindVoiceText(holder, message);
            } else if ("notify".equals(message.type)) {
                bindPlainText(holder, message);
            } else if ("redpacket".equals(message.type)) {
                bindHelpFinger(holder, message);
            } else if ("voice".equals(message.type)) {
                bindMessage(holder, message);
            } else if ("image".equals(message.type)) {
                bindContentImage(holder, message);
            } else if ("video".equals(message.type)) {
                if ("useTTVideo".equals(message.value)) {
                    bindEmbeddedElement(holder, message);
                } else {
                    bindLargeImage(holder, message);
                }
            } else if ("ad".equals(message.type)) {
                convertAd(holder, message);
            } else if ("sign-in".equals(message.type)) {
                bindReadStatus(holder, message);
            } else if ("action".equals(message.type)) {
                convertAction(holder, message);
                bindActionText(holder, message);
            }else {
                holder.setText(butterknife.R.id.text, "[当前版本不支持此消息]");
            }
        }

        /**
         * Action cards: HTML title and description with an optional image. Integer.MIN_VALUE is
         * Glide's original-size value, so the image loads at its full size.
         */
        public void convertAction(BaseViewHolder holder, ChatsServiceBackend.Message message) {
            holder.setText(butterknife.R.id.text, Html.fromHtml(message.text));
            holder.setText(R.id.desc, Html.fromHtml(message.desc));
            ImageView imageView = holder.getViewOrNull(R.id.content_image);
            if (!Strings.isNullOrEmpty(message.file)) {
                    Glide.with(imageView.getContext()).load(message.file)
                        .override(Integer.MIN_VALUE, Integer.MIN_VALUE).into(imageView);
            } else {
                imageView.setImageDrawable(null);
            }
        }

        /**
         * The tag and container are cleared before binding, so a recycled row never shows another
         * offset's ad.
         */
        public void convertAd(BaseViewHolder holder, ChatsServiceBackend.Message message) {
            holder.itemView.setTag(null);
            FrameLayout container = holder.getViewOrNull(R.id.ad_container);
            container.removeAllViews();
            bindFeedAd(holder, message);
        }
    
        /**
         * Must stay in step with getDefItemViewType: 1 text, 3 voice, 4 image, 5 video, 6 and 7
         * unopened and opened redpacket, 8 sign-in, 9 action, 10 TT video, 100 ad, 101 notice;
         * anything else gets the normal layout.
         */
        @NonNull
        @Override
        public BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 1) {
                return createBaseViewHolder(parent, com.obbevel.hbq08.R.layout.list_item_chat_message_normal);
            }
            if (viewType == 3) {
                return createBaseViewHolder(parent, com.obbevel.hbq08.R.layout.list_item_chat_message_voice);
            }
            if (viewType == 4) {
                return createBaseViewHolder(parent, com.obbevel.hbq08.R.layout.list_item_chat_message_image);
            }
            if (viewType == 5) {
                return createBaseViewHolder(parent, com.obbevel.hbq08.R.layout.list_item_chat_message_video);
            }
            if (viewType == 6) {
                return createBaseViewHolder(parent, com.obbevel.hbq08.R.layout.list_item_chat_message_redpacket);
            }
            if (viewType == 7) {
                return createBaseViewHolder(parent, com.obbevel.hbq08.R.layout.list_item_chat_message_redpacket_opened);
            }
            if (viewType == 8) {
                return createBaseViewHolder(parent, com.obbevel.hbq08.R.layout.list_item_chat_message_sign);
            }
            if (viewType == 9) {
                return createBaseViewHolder(parent, com.obbevel.hbq08.R.layout.list_item_chat_message_action);
            }
            if (viewType == 10) {
                return createBaseViewHolder(parent, com.obbevel.hbq08.R.layout.list_item_chat_message_ttvideo);
            }
            if (viewType == 100) {
                return createBaseViewHolder(parent, com.obbevel.hbq08.R.layout.list_item_chat_message_ad);
            }
            if (viewType == 101) {
                return createBaseViewHolder(parent, com.obbevel.hbq08.R.layout.list_item_chat_message_notify);
            }
            return createBaseViewHolder(parent, com.obbevel.hbq08.R.layout.list_item_chat_message_normal);
        }

        /**
         * Counts an ad as shown when its row attaches. A tag still bound to this message's offset
         * is reused; otherwise the row is rebound and the new ad is counted. Example: a recycled
         * row tagged for offset 12 attaching at offset 30 is rebound.
         */
        @Override
        public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
            if (holder.getItemViewType() == 100) {
                Object tag = holder.itemView.getTag();
                ChatsServiceBackend.Message msg = messageAdapter
                        .getItemOrNull(holder.getPosition());
                if (msg != null && tag instanceof CachedFeed && ((CachedFeed) tag).position == msg.offset) {
                    showFeedAd((CachedFeed) tag);
                } else {
                    if (msg != null) {
                        if (tag instanceof CachedFeed) {
                            Logger.d("feedAdEvent conflict");
                        }
                        holder.itemView.setTag(null);
                        CachedFeed feed = bindFeedAd(holder, msg);
                        if (feed != null) {
                            showFeedAd(feed);
                        }
                    }
                }
            }
            super.onViewAttachedToWindow(holder);
        }

        /**
         * The tag is read before super, so the ad hidden is the one that was on the row.
         */
        @Override
        public void onViewDetachedFromWindow(@NonNull BaseViewHolder holder) {
            Object tag = holder.itemView.getTag();
            super.onViewDetachedFromWindow(holder);
            if (tag instanceof CachedFeed) {
                hideFeedAd((CachedFeed) tag);
            }
        }

        /**
         * Image rows: with known dimensions the view is sized by calculateImageSize within 84 to
         * 267 dp wide and 84 to 180 dp tall, capped at 1.337 height to width; without them it
         * wraps the image.
         */
        public void bindContentImage(@NonNull BaseViewHolder helper,
                                     final ChatsServiceBackend.Message item) {
            ImageView iv = helper.getViewOrNull(com.obbevel.hbq08.R.id.content_image);
            if (iv != null) {
                iv.setImageDrawable(null);

                if (item.width != 0 && item.height != 0) {
                    Size size = calculateImageSize(item.width, item.height, 84, 84, 267, 180, true);
                    ViewGroup.LayoutParams lp = iv.getLayoutParams();
                    lp.height = size.getHeight();
                    lp.width = size.getWidth();
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    iv.setAdjustViewBounds(false);
                    iv.setLayoutParams(lp);
                } else {
                    ViewGroup.LayoutParams lp = iv.getLayoutParams();
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    iv.setAdjustViewBounds(true);
                    iv.setLayoutParams(lp);
                }

                if (!Strings.isNullOrEmpty(item.file)) {
                    Glide.with(iv.getContext()).load(item.file)
                            .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                            .into(iv);
                }
            }
        }

        /**
         * A notice row: its text with links, and its description.
         */
        public void bindPlainText(@NonNull BaseViewHolder helper, final ChatsServiceBackend.Message item) {
            TextView text = helper.getViewOrNull(butterknife.R.id.text);
            text.setText(formatMessageText(Strings.nullToEmpty(item.text), text));
            text.setMovementMethod(LinkMovementMethod.getInstance());
            helper.setText(R.id.desc, Strings.nullToEmpty(item.desc));
        }

        public final void bindActionText(@NonNull final BaseViewHolder helper,
                                         final ChatsServiceBackend.Message item) {
            TextView msgTv = helper.getViewOrNull(butterknife.R.id.text);
            msgTv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    showMessageMenu(helper.itemView, item);
                    return true;
                }
            });

            msgTv.setText(formatMessageText(item.text, msgTv));
            msgTv.setMovementMethod(LinkMovementMethod.getInstance());
        }

        /**
         * The finger shows on redpacket rows until a redpacket is tapped while logged in, and only
         * if room info turns on finger0.
         */
        public void bindHelpFinger(@NonNull BaseViewHolder helper,
                                   final ChatsServiceBackend.Message item) {
            helper.setText(butterknife.R.id.text, item.text);
            helper.setText(com.obbevel.hbq08.R.id.desc, item.desc);
            LottieAnimationView fingerHelper = helper.getViewOrNull(com.obbevel.hbq08.R.id.help_finger);
            if (fingerHelper != null) {
                if (!MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).getBoolean("redpackFingerShow", false)
                        && roomInfo != null
                        && roomInfo.finger0) {
                    fingerHelper.setVisibility(View.VISIBLE);
                    fingerHelper.playAnimation();
                } else {
                    if (fingerHelper.isAnimating()) {
                        fingerHelper.cancelAnimation();
                    }
                    fingerHelper.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Sign-in rows fade to 30% and lose the unread flag once any positive read state is
         * stored.
         */
        public void bindReadStatus(@NonNull BaseViewHolder helper,
                                   final ChatsServiceBackend.Message item) {
            helper.setText(butterknife.R.id.text, item.text);
            helper.setText(com.obbevel.hbq08.R.id.desc, item.desc);
            View unreadFlag = helper.getViewOrNull(com.obbevel.hbq08.R.id.unread_flag);
            if (ChatRoomFragment.getReadState(item) > 0) {
                helper.getViewOrNull(com.obbevel.hbq08.R.id.msg_triangle).setAlpha(0.3f);
                helper.getViewOrNull(com.obbevel.hbq08.R.id.content_box).setAlpha(0.3f);
                unreadFlag.setVisibility(View.GONE);
            } else {
                helper.getViewOrNull(com.obbevel.hbq08.R.id.msg_triangle).setAlpha(1.0f);
                helper.getViewOrNull(com.obbevel.hbq08.R.id.content_box).setAlpha(1.0f);
                unreadFlag.setVisibility(View.VISIBLE);
            }
        }

        /**
         * TT-video rows: a row still holding the element for this offset is left alone; otherwise
         * the old element is destroyed and a fresh one popped from videoCardLoader. With no
         * element the row stays empty with its title hidden until refreshVideoPlaceholders rebinds
         * it.
         */
        public void bindEmbeddedElement(@NonNull BaseViewHolder helper,
                                        final ChatsServiceBackend.Message item) {
            Object tag = helper.itemView.getTag();
            if (tag instanceof IndexedElement) {
                IndexedElement elem = (IndexedElement) tag;
                if (elem.element == null || item.offset != elem.index) {
                    for (IDPElement eh : dpElements) {
                        if (eh == elem.element) {
                            dpElements.remove(elem.element);
                            break;
                        }
                    }

                    elem.element.destroy();
                    helper.itemView.setTag(null);
                } else {
                    // 没有变化，无需重复加载
                    return;
                }
            }

            IDPElement element = videoCardLoader.pop();
            // Asking for a load right after popping keeps a card coming for the next row.
            videoCardLoader.load();

            ViewGroup wrapper = helper.getViewOrNull(com.obbevel.hbq08.R.id.content_image);
            wrapper.removeAllViews();
            if (element == null) {
                helper.setGone(butterknife.R.id.text, true);
            } else {
                element.getApiDatas();
                if (Strings.isNullOrEmpty(element.getTitle())) {
                    helper.setGone(butterknife.R.id.text, true);
                } else {
                    helper.setVisible(butterknife.R.id.text, true);
                    helper.setText(butterknife.R.id.text, element.getTitle());
                }

                // Tracked in dpElements so onDestroyView can destroy it.
                dpElements.push(element);
                helper.itemView.setTag(new IndexedElement(element, item.offset));
                wrapper.addView(element.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        /**
         * Text bubbles: links are made clickable and the long press opens the row menu. Own
         * messages get the self bubble and tint, others the white ones.
         */
        public final void bindVoiceText(@NonNull final BaseViewHolder helper,
                                        final ChatsServiceBackend.Message item) {
            if ("voice".equals(item.action)) {
                helper.setVisible(com.obbevel.hbq08.R.id.voice_playing, true);
            } else {
                helper.setVisible(com.obbevel.hbq08.R.id.voice_playing, false);
            }

            TextView msgTv = helper.getViewOrNull(butterknife.R.id.text);
            msgTv.setText(formatMessageText(item.text, msgTv));
            msgTv.setMovementMethod(LinkMovementMethod.getInstance());
            msgTv.setLongClickable(false);
            msgTv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    showMessageMenu(helper.itemView, item);
                    return true;
                }
            });

            View contentBox = helper.getViewOrNull(com.obbevel.hbq08.R.id.content_box);
            ImageView triangle = helper.getViewOrNull(com.obbevel.hbq08.R.id.msg_triangle);
            if (item.self) {
                if (triangle != null) {
                    triangle.setImageTintList(ColorStateList.valueOf(triangle.getResources().getColor(com.obbevel.hbq08.R.color.self_chat_background)));
                }
                msgTv.setBackground(contentBox.getResources().getDrawable(com.obbevel.hbq08.R.drawable.chat_message_background_self));
            } else {
                if (triangle != null) {
                    triangle.setImageTintList(ColorStateList.valueOf(triangle.getResources().getColor(com.obbevel.hbq08.R.color.white)));
                }
                msgTv.setBackground(contentBox.getResources().getDrawable(com.obbevel.hbq08.R.drawable.chat_message_background_v2));
            }
        }

        /**
         * Video covers: sized within 84 to 267 dp wide and 150 to 313 dp tall, without the
         * tall-image cap.
         */
        public void bindLargeImage(@NonNull BaseViewHolder helper,
                                   final ChatsServiceBackend.Message item) {
            ImageView iv = helper.getViewOrNull(com.obbevel.hbq08.R.id.content_image);
            if (iv != null) {
                iv.setImageDrawable(null);

                if (item.width != 0 && item.height != 0) {
                    Size size = calculateImageSize(item.width, item.height, 84, 150, 267, 313, false);
                    ViewGroup.LayoutParams lp = iv.getLayoutParams();
                    lp.height = size.getHeight();
                    lp.width = size.getWidth();
                    iv.setAdjustViewBounds(false);
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    iv.setLayoutParams(lp);
                } else {
                    ViewGroup.LayoutParams lp = iv.getLayoutParams();
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    iv.setAdjustViewBounds(true);
                    iv.setLayoutParams(lp);
                }

                if (!Strings.isNullOrEmpty(item.file)) {
                    Glide.with(iv.getContext()).load(item.file)
                            .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                            .into(iv);
                }
            }
        }

        /**
         * Voice rows: the convert area takes both long presses and taps. Without text the row
         * shows the duration followed by the seconds unit, and own messages never show the unread
         * dot.
         */
        public void bindMessage(@NonNull final BaseViewHolder helper,
                                final ChatsServiceBackend.Message item) {
            TextView msgTv = helper.getViewOrNull(butterknife.R.id.text);

            helper.getViewOrNull(com.obbevel.hbq08.R.id.convert).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    showMessageMenu(helper.itemView, item);
                    return true;
                }
            });

            helper.getViewOrNull(com.obbevel.hbq08.R.id.convert).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // -1 means the row is no longer in the adapter, so the tap is ignored;
                    // otherwise the header count is subtracted because the listener expects a data
                    // position.
                    int idx = helper.getAdapterPosition();
                    if (idx == -1) {
                        return;
                    }

                    int position = idx - messageAdapter.getHeaderLayoutCount();
                    outerFragment().itemClickListener.onItemClick(QuickAdapter.this,
                            helper.itemView,
                            position);
                }
            });

            if (!Strings.isNullOrEmpty(item.text)) {
                msgTv.setText(formatMessageText(item.text, msgTv));
                msgTv.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                helper.setText(butterknife.R.id.text, item.duration + " 秒");
            }

            View contentBox = helper.getViewOrNull(com.obbevel.hbq08.R.id.content_box);
            View unreadFlag = helper.getViewOrNull(com.obbevel.hbq08.R.id.unread_flag);
            if (item.self || ChatRoomFragment.isRead(item)) {
                unreadFlag.setVisibility(View.GONE);
            } else {
                unreadFlag.setVisibility(View.VISIBLE);
            }

            ImageView triangle = helper.getViewOrNull(com.obbevel.hbq08.R.id.msg_triangle);
            if (item.self) {
                if (triangle != null) {
                    triangle.setImageTintList(ColorStateList.valueOf(triangle.getResources().getColor(com.obbevel.hbq08.R.color.self_chat_background)));
                }
            } else {
                if (triangle != null) {
                    triangle.setImageTintList(ColorStateList.valueOf(triangle.getResources().getColor(com.obbevel.hbq08.R.color.white)));
                }
            }

            if (item.self) {
                contentBox.setBackground(contentBox.getResources().getDrawable(com.obbevel.hbq08.R.drawable.chat_message_background_self));
            } else {
                contentBox.setBackground(contentBox.getResources().getDrawable(com.obbevel.hbq08.R.drawable.chat_message_background_v2));
            }
        }

        final ChatRoomFragment outerFragment() {
            return ChatRoomFragment.this;
        }
    }

    public TextView subtitleText;

    public TextView tipsText;

    public TextView statusText;

    public TextView countText;

    /**
     * Emoji grid; a tap sends the emoji as a text message when logged in. Its load-more module is
     * switched off in onCreateView.
     */
    public static final class EmojisQuickAdapter extends BaseQuickAdapter<String, BaseViewHolder> implements LoadMoreModule {
        public EmojisQuickAdapter() {
            super(com.obbevel.hbq08.R.layout.list_item_chat_emoji_item, getEmojis());
        }

        /**
         * Copies the first 84 entries into a new list, so the array must hold at least 84.
         */
        public static List<String> getEmojis() {
            String[] ems = new String[] {"😃", "😄", "😁", "😆", "😅", "😂", "🙂", "🙃", "😉", "😊", "😇", "😍", "😘", "😗", "☺️", "😚", "😙", "😋", "😛", "😜", "😝", "🤑", "🤗", "🤔", "🤐",
                    "😐", "😑", "😶", "😏", "😒", "🙄", "😬", "😌", "😔", "😪", "😴", "😷", "🤒", "🤕", "😵", "😎", "🤓", "😕", "😟", "🙁", "☹️", "😮", "😯", "😲", "😳", "😦", "😧", "😨", "😰",
                    "😥", "😢", "😭", "😱", "😖", "😣", "😞", "😓", "😩", "😫", "😤", "😡", "😠", "😈", "☠️", "💩", "💋", "💔", "❤️", "💯", "💣", "👌", "✌️", "👍", "👎", "👏", "🙏", "🐵", "🐶", "🐷"};
            List<String> result = new LinkedList<>();
            for (int i = 0; i < 84; i++) {
                result.add(ems[i]);
            }
            return result;
        }

        @Override
        public BaseLoadMoreModule addLoadMoreModule(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter) {
            return new BaseLoadMoreModule(baseQuickAdapter);
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, String item) {
            helper.setText(butterknife.R.id.title, item);
        }
    }

    public View noticeBarBox;

    // Accessors the chat room's parts use for the views and state they share.

    public final boolean isRoomInfoLoading() {
        return isRefreshing;
    }

    public final boolean isMessagesLoading() {
        return isLoading;
    }
}
