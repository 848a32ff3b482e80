package com.obbevel.mygold.chat;

import com.bumptech.glide.Glide;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.chad.library.adapter.base.listener.OnUpFetchListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.obbevel.mygold.Application;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.ui.BaseFragment;
import com.tencent.mmkv.MMKV;
import app.ads.InterstitialAdSlot;
import app.ads.NativeFeedAdManager;
import app.ads.VideoCardLoader;
import org.greenrobot.eventbus.EventBus;
import app.main.core.event.LoginRequiredEvent;
import app.event.NavigateEvent;
import app.helpers.AdSceneHelper;
import app.helpers.AudioRecorder;
import lib.core.main.chat.MessageSender;
import app.utils.CachedFeed;
import lib.app.common.util.PermissionHelper;
import app.util.ServiceAware;
import app.voice.RecordingDialog;
import butterknife.internal.DebouncingOnClickListener;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Chat room screen that wires the message list, input bar, voice input, emoji and tool panels, and
 * the reward boxes and ads. Nearly every listener goes through the static accessors instead of
 * touching fields directly.
 */
public class ChatRoomFragment extends BaseFragment implements NativeFeedAdManager.FeedLoadListener, ServiceAware {

    public static boolean debugEnabled;

    public View referenceBox;
    public LottieAnimationView progressAnimation;
    public TextView referenceText;
    public LottieAnimationView withdrawFinger;
    public View returnToBottomButton;
    public LottieAnimationView signFinger;
    public ChatsServiceBackend.GetInfoRes roomInfo;
    public LottieAnimationView taskFinger;
    public RecyclerView toolsList;
    public RecyclerView emojiList;
    public NativeFeedAdManager feedAdLoader;
    public View floatBox;
    public View withdrawBox;
    public VideoCardLoader videoCardLoader;
    public View progressBox;
    public View taskBox;
    public LinearLayoutManager layoutManager;
    public View signBox;
    public View signHot;
    public View rootView;
    public View taskHot;
    public BlockAcsView blockAcsView;
    public TextView signName;
    public TextView signDesc;
    public RecyclerView messageList;
    public TextView savingName;
    public EditText inputEditText;
    public TextView savingDesc;
    public OnItemClickListener itemClickListener;
    public View savingBox;
    public LottieAnimationView savingFinger;
    public View savingHot;
    public boolean isTyping;
    public Runnable pendingRunnable;
    public boolean adShownPending;
    public boolean rewardPending;
    public QuickAdapter messageAdapter;
    public boolean pendingAlarmReward;
    public ToolsQuickAdapter toolsAdapter;
    public EmojisQuickAdapter emojiAdapter;
    public View sendButton;
    public MessageSender messageSender;
    public String roomType;
    public boolean earningOnline;
    public TextView titleView;
    public boolean taskExpanded;
    public Handler uiHandler;
    public Handler adHandler;
    public Handler afkHandler;
    public Handler delayHandler;
    public View toolsBox;
    public TextView levelText;
    public View emojiBox;
    public TextView balanceText;
    public View reportBox;
    public TextView taskName;
    public View bottomBar;
    public TextView taskDesc;
    public List<ChatsServiceBackend.Message> messages = new LinkedList<>();
    public boolean isRefreshing = false;
    public boolean isDialogShown = false;
    /**
     * Starts out following new messages. An upward scroll turns this off, and settling on the last
     * item turns it back on.
     */
    public boolean autoScroll = true;
    public boolean active = true;
    public boolean inputActive = false;
    public List<CachedFeed> adCards = new LinkedList<>();
    public Map<Integer, ChatsServiceBackend.Message> messageCache = new HashMap<>();
    public boolean contentShown = false;

    /**
     * Binds one tool per grid cell: its name plus an optional image loaded from a URL.
     */
    public static final class ToolsQuickAdapter extends BaseQuickAdapter<ChatsServiceBackend.Tool, BaseViewHolder> {
        public ToolsQuickAdapter(List<ChatsServiceBackend.Tool> list) {
            super(com.obbevel.hbq08.R.layout.list_item_chat_room_tool, list);
        }

        @Override
        public void convert(BaseViewHolder holder, ChatsServiceBackend.Tool tool) {
            holder.setText(butterknife.R.id.title, tool.name);
            ImageView imageView = (ImageView) holder.getViewOrNull(com.kwad.sdk.R.id.image);
            if (imageView != null) {
                // Holders are recycled, so the image is cleared first. Otherwise a tool with no
                // image would keep the previous tool's picture.
                imageView.setImageDrawable(null);
                if (!Strings.isNullOrEmpty(tool.image)) {
                    Glide.with(imageView).load(tool.image).into(imageView);
                }
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup group, @Nullable Bundle bundle) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(com.obbevel.hbq08.R.layout.fragment_chat_room, group, false);
        blockAcsView = (BlockAcsView) rootView.findViewById(com.kwad.sdk.R.id.root);
        // Callbacks are set here, before any load can be started, so no result is delivered
        // without a listener.
        videoCardLoader = new VideoCardLoader();
        videoCardLoader.setOnLoaded(() -> onVideoCardLoaded());
        videoCardLoader.setOnFailed(() -> onVideoCardFailed());
        messageSender = new MessageSender();
        // A no-argument Handler binds to the current thread's Looper. Created here, all four post
        // to the main thread.
        adHandler = new Handler();
        delayHandler = new Handler();
        uiHandler = new Handler();
        afkHandler = new Handler();
        withdrawBox = rootView.findViewById(com.obbevel.hbq08.R.id.withdraw_box);
        withdrawFinger = (LottieAnimationView) rootView.findViewById(com.obbevel.hbq08.R.id.withdraw_finger);
        savingBox = rootView.findViewById(com.obbevel.hbq08.R.id.saving_box);
        savingFinger = (LottieAnimationView) rootView.findViewById(com.obbevel.hbq08.R.id.saving_finger);
        savingHot = rootView.findViewById(com.obbevel.hbq08.R.id.saving_hot);
        signFinger = (LottieAnimationView) rootView.findViewById(com.obbevel.hbq08.R.id.sign_finger);
        taskFinger = (LottieAnimationView) rootView.findViewById(com.obbevel.hbq08.R.id.task_finger);
        taskBox = rootView.findViewById(com.obbevel.hbq08.R.id.task_box);
        floatBox = rootView.findViewById(com.obbevel.hbq08.R.id.float_box);
        signBox = rootView.findViewById(com.obbevel.hbq08.R.id.sign_box);
        signHot = rootView.findViewById(com.obbevel.hbq08.R.id.sign_hot);
        taskHot = rootView.findViewById(com.obbevel.hbq08.R.id.task_hot);
        signName = (TextView) rootView.findViewById(com.obbevel.hbq08.R.id.sign_name);
        signDesc = (TextView) rootView.findViewById(com.obbevel.hbq08.R.id.sign_desc);
        savingName = (TextView) rootView.findViewById(com.obbevel.hbq08.R.id.saving_name);
        savingDesc = (TextView) rootView.findViewById(com.obbevel.hbq08.R.id.saving_desc);
        levelText = (TextView) rootView.findViewById(com.obbevel.hbq08.R.id.lv_text);
        balanceText = (TextView) withdrawBox.findViewById(com.obbevel.hbq08.R.id.balance);
        progressBox = rootView.findViewById(com.obbevel.hbq08.R.id.progress_box);
        progressAnimation = (LottieAnimationView) rootView.findViewById(com.obbevel.hbq08.R.id.progress);
        taskName = (TextView) taskBox.findViewById(com.obbevel.hbq08.R.id.task_name);
        taskDesc = (TextView) taskBox.findViewById(com.obbevel.hbq08.R.id.task_desc);
        inputEditText = (EditText) rootView.findViewById(com.obbevel.hbq08.R.id.text_input);
        titleView = (TextView) rootView.findViewById(butterknife.R.id.title);
        messageList = (RecyclerView) rootView.findViewById(com.obbevel.hbq08.R.id.recycler_view);
        toolsList = (RecyclerView) rootView.findViewById(com.obbevel.hbq08.R.id.tools);
        emojiList = (RecyclerView) rootView.findViewById(com.obbevel.hbq08.R.id.emojis);
        toolsBox = rootView.findViewById(com.obbevel.hbq08.R.id.tools_box);
        emojiBox = rootView.findViewById(com.obbevel.hbq08.R.id.emoji_box);
        reportBox = rootView.findViewById(com.obbevel.hbq08.R.id.report_box);
        bottomBar = rootView.findViewById(com.kwad.sdk.R.id.bottom);
        referenceBox = rootView.findViewById(com.obbevel.hbq08.R.id.reference_box);
        referenceText = (TextView) rootView.findViewById(com.obbevel.hbq08.R.id.reference_text);
        returnToBottomButton = rootView.findViewById(com.obbevel.hbq08.R.id.return_to_bottom);
        rootView.findViewById(com.obbevel.hbq08.R.id.showInput).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatRoomFragment fragment = ChatRoomFragment.this;
                fragment.showInput(!ChatRoomFragment.isInputShown(fragment));
            }
        });
        // The input area starts hidden. The showInput button above flips it each time it is
        // pressed.
        showInput(false);
        returnToBottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jumps to the newest message and resumes following. The scroll listener clears
                // autoScroll again only on an upward scroll.
                ChatRoomFragment.getMessageList(ChatRoomFragment.this)
                        .scrollToPosition(ChatRoomFragment.getMessageAdapter(ChatRoomFragment.this).getItemCount() - 1);
                ChatRoomFragment.setAutoScroll(ChatRoomFragment.this, true);
            }
        });
        withdrawBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatRoomFragment.this.reportEvent("click", "withdrawBtn", null);
                // The interstitial is preloaded before the dialog opens, so it can be ready when
                // the dialog is dismissed. Ad params are set first so the preload carries the room
                // type and id, with null mapped to "".
                if (ChatRoomFragment.getRoomInfo2(ChatRoomFragment.this) != null
                        && !Strings.isNullOrEmpty(ChatRoomFragment.getRoomInfo2(ChatRoomFragment.this).dlgCloseAd)) {
                    AdSceneHelper.setAdParams(ImmutableMap.of("roomType", Strings.nullToEmpty(ChatRoomFragment.getRoomType(ChatRoomFragment.this)),
                            "roomId", Strings.nullToEmpty(ChatRoomFragment.getRoomId(ChatRoomFragment.this))));
                    InterstitialAdSlot.preload(ChatRoomFragment.this.getActivity(), ChatRoomFragment.getRoomInfo2(ChatRoomFragment.this).dlgCloseAd);
                }
                WithdrawOkDialog.show((AppCompatActivity) ChatRoomFragment.this.getActivity(), "level", new Runnable() {
                    private void afterAdClosed() {
                        AdSceneHelper.onAdClosed(ChatRoomFragment.this.getActivity());
                        // The dialog-showing flag is cleared here, once the close-dialog ad has
                        // finished.
                        ChatRoomFragment.setDialogShowing(ChatRoomFragment.this, false);
                    }

                    @Override
                    public void run() {
                        ChatRoomFragment.refreshRoomInfo(ChatRoomFragment.this);
                        // Show the close-dialog ad once the dialog is dismissed
                        if (ChatRoomFragment.getRoomInfo2(ChatRoomFragment.this) != null
                                && !Strings.isNullOrEmpty(ChatRoomFragment.getRoomInfo2(ChatRoomFragment.this).dlgCloseAd)) {
                            InterstitialAdSlot.show(ChatRoomFragment.this.getActivity(), "",
                                    ChatRoomFragment.getRoomInfo2(ChatRoomFragment.this).dlgCloseAd, () -> afterAdClosed());
                        }
                    }
                });
                // The guide finger is hidden once its box has been tapped.
                if (ChatRoomFragment.getWithdrawFinger(ChatRoomFragment.this) != null
                        && ChatRoomFragment.getWithdrawFinger(ChatRoomFragment.this).getVisibility() == View.VISIBLE) {
                    ChatRoomFragment.getWithdrawFinger(ChatRoomFragment.this).setVisibility(View.GONE);
                    ChatRoomFragment.getWithdrawFinger(ChatRoomFragment.this).h();
                }
                // Mode 2 is MMKV's multi-process mode, so the flag is visible to every process
                // that opens the default instance.
                MMKV.defaultMMKV(2, null).putBoolean("taskBtnClicked", true).commit();
            }
        });
        signBox.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                ChatRoomFragment.this.reportEvent("click", "signBtn", null);
                if (ChatRoomFragment.getRoomInfo2(ChatRoomFragment.this) != null
                        && !Strings.isNullOrEmpty(ChatRoomFragment.getRoomInfo2(ChatRoomFragment.this).dlgCloseAd)) {
                    AdSceneHelper.setAdParams(ImmutableMap.of("roomType", Strings.nullToEmpty(ChatRoomFragment.getRoomType(ChatRoomFragment.this)),
                            "roomId", Strings.nullToEmpty(ChatRoomFragment.getRoomId(ChatRoomFragment.this))));
                    InterstitialAdSlot.preload(ChatRoomFragment.this.getActivity(), ChatRoomFragment.getRoomInfo2(ChatRoomFragment.this).dlgCloseAd);
                }
                // The preload above already skips a null roomInfo. From here on roomInfo is
                // required, so the tap does nothing further without it.
                if (ChatRoomFragment.getRoomInfo2(ChatRoomFragment.this) == null) {
                    return;
                }
                // An empty signAction opens the built-in sign-in dialog. Any other value is
                // forwarded as a navigation with its two params.
                if (Strings.isNullOrEmpty(ChatRoomFragment.getRoomInfo2(ChatRoomFragment.this).signAction)) {
                    WithdrawOkDialog.show((AppCompatActivity) ChatRoomFragment.this.getActivity(), "signin",
                            new Runnable() {
                        private void afterAdClosed() {
                            AdSceneHelper.onAdClosed(ChatRoomFragment.this.getActivity());
                            ChatRoomFragment.setDialogShowing(ChatRoomFragment.this, false);
                        }

                        @Override
                        public void run() {
                            ChatRoomFragment.refreshRoomInfo(ChatRoomFragment.this);
                            if (ChatRoomFragment.getRoomInfo2(ChatRoomFragment.this) != null
                                    && !Strings.isNullOrEmpty(ChatRoomFragment.getRoomInfo2(ChatRoomFragment.this).dlgCloseAd)) {
                                InterstitialAdSlot.show(ChatRoomFragment.this.getActivity(), "",
                                        ChatRoomFragment.getRoomInfo2(ChatRoomFragment.this).dlgCloseAd, () -> afterAdClosed());
                            }
                        }
                    });
                } else {
                    EventBus.getDefault().post(new NavigateEvent(ChatRoomFragment.getRoomInfo2(ChatRoomFragment.this).signAction,
                            ChatRoomFragment.getRoomInfo2(ChatRoomFragment.this).signParam0,
                            ChatRoomFragment.getRoomInfo2(ChatRoomFragment.this).signParam1));
                }
                if (ChatRoomFragment.getSignFinger(ChatRoomFragment.this) != null
                        && ChatRoomFragment.getSignFinger(ChatRoomFragment.this).getVisibility() == View.VISIBLE) {
                    ChatRoomFragment.getSignFinger(ChatRoomFragment.this).setVisibility(View.GONE);
                    ChatRoomFragment.getSignFinger(ChatRoomFragment.this).h();
                }
                MMKV.defaultMMKV(2, null).putBoolean("signBtnClicked", true).commit();
            }
        });
        savingBox.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                ChatRoomFragment.this.reportEvent("click", "savingBox", null);
                if (ChatRoomFragment.getSavingFinger(ChatRoomFragment.this) != null
                        && ChatRoomFragment.getSavingFinger(ChatRoomFragment.this).getVisibility() == View.VISIBLE) {
                    ChatRoomFragment.getSavingFinger(ChatRoomFragment.this).setVisibility(View.GONE);
                    ChatRoomFragment.getSavingFinger(ChatRoomFragment.this).h();
                }
                if (ChatRoomFragment.getRoomInfo2(ChatRoomFragment.this) != null) {
                    EventBus.getDefault().post(new NavigateEvent(ChatRoomFragment.getRoomInfo2(ChatRoomFragment.this).savingAction,
                            ChatRoomFragment.getRoomInfo2(ChatRoomFragment.this).savingParam0,
                            ChatRoomFragment.getRoomInfo2(ChatRoomFragment.this).savingParam1));
                    // The key is derived from the action, e.g. savingAction "shop" gives
                    // "shopActionClicked". A null action gives plain "ActionClicked".
                    MMKV.defaultMMKV(2, null)
                            .putBoolean(Strings.nullToEmpty(ChatRoomFragment.getRoomInfo2(ChatRoomFragment.this).savingAction)
                            + "ActionClicked", true).commit();
                }
            }
        });
        taskBox.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                ChatRoomFragment.this.reportEvent("click", "taskBtn", null);
                if (ChatRoomFragment.getTaskFinger(ChatRoomFragment.this) != null
                        && ChatRoomFragment.getTaskFinger(ChatRoomFragment.this).getVisibility() == View.VISIBLE) {
                    ChatRoomFragment.getTaskFinger(ChatRoomFragment.this).setVisibility(View.GONE);
                    ChatRoomFragment.getTaskFinger(ChatRoomFragment.this).h();
                }
                if (ChatRoomFragment.getRoomInfo2(ChatRoomFragment.this) != null) {
                    // An empty action and "tasks" both open the built-in tasks screen and mark
                    // tasks as opened. Any other action navigates with its own params.
                    if (!Strings.isNullOrEmpty(ChatRoomFragment.getRoomInfo2(ChatRoomFragment.this).taskAction)
                            && !"tasks".equals(ChatRoomFragment.getRoomInfo2(ChatRoomFragment.this).taskAction)) {
                        EventBus.getDefault().post(new NavigateEvent(ChatRoomFragment.getRoomInfo2(ChatRoomFragment.this).taskAction,
                                ChatRoomFragment.getRoomInfo2(ChatRoomFragment.this).taskParam0,
                                ChatRoomFragment.getRoomInfo2(ChatRoomFragment.this).taskParam1));
                    } else {
                        ChatRoomFragment.setTasksOpened(ChatRoomFragment.this, true);
                        EventBus.getDefault().post(new NavigateEvent("tasks"));
                    }
                    // The key uses the raw action, so "tasks" writes "tasksActionClicked" while an
                    // empty or null action writes "ActionClicked".
                    MMKV.defaultMMKV(2, null)
                            .putBoolean(Strings.nullToEmpty(ChatRoomFragment.getRoomInfo2(ChatRoomFragment.this).taskAction)
                            + "ActionClicked", true).commit();
                }
            }
        });
        messageAdapter = new QuickAdapter();
        // A null list leaves the adapter empty until data is set on it.
        toolsAdapter = new ToolsQuickAdapter(null);
        emojiAdapter = new EmojisQuickAdapter();
        LinearLayoutManager manager = layoutManager = new LinearLayoutManager(getContext());
        messageList.setLayoutManager(manager);
        rootView.findViewById(com.obbevel.hbq08.R.id.reference_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the quoted message and hiding its box go together, so no hidden
                // reference is sent along with the next message.
                ChatRoomFragment.setReference(ChatRoomFragment.this, null);
                ChatRoomFragment.getReferenceBox(ChatRoomFragment.this).setVisibility(View.GONE);
            }
        });
        messageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);
                // Resume following new messages once the list settles on its last item
                if (!ChatRoomFragment.isAutoScroll(ChatRoomFragment.this) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisiblePosition = ChatRoomFragment.getLayoutManager(ChatRoomFragment.this)
                            .findLastCompletelyVisibleItemPosition();
                    // An empty list counts as being at the bottom, so following resumes even with
                    // nothing to show.
                    if (ChatRoomFragment.getMessageAdapter(ChatRoomFragment.this).getItemCount() == 0
                            || lastVisiblePosition
                            == ChatRoomFragment.getMessageAdapter(ChatRoomFragment.this).getItemCount() - 1) {
                        ChatRoomFragment.setAutoScroll(ChatRoomFragment.this, true);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                // Only upward movement (dy < 0) stops following. Downward scrolls leave the flag
                // alone, and re-enabling happens only when the list goes idle.
                if (ChatRoomFragment.isAutoScroll(ChatRoomFragment.this) && dy < 0) {
                    ChatRoomFragment.setAutoScroll(ChatRoomFragment.this, false);
                }
            }
        });
        messageList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Tapping the list drops focus from the input or a panel. The focus listeners then
                // hide the keyboard, emoji box or tools box. This is skipped while a message menu
                // is showing or input is blocked.
                if (!ChatRoomFragment.this.isDetached() && !ChatRoomFragment.isMenuShowing(ChatRoomFragment.this)
                        && !ChatRoomFragment.isInputBlocked(ChatRoomFragment.this)) {
                    View currentFocus = ChatRoomFragment.this.getActivity().getCurrentFocus();
                    if (currentFocus != null && currentFocus != view) {
                        currentFocus.clearFocus();
                    }
                }
                // Returning false lets the RecyclerView still handle the touch, so the list keeps
                // scrolling.
                return false;
            }
        });
        rootView.findViewById(com.obbevel.hbq08.R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatRoomFragment.this.reportEvent("back", "ButtonClick", null);
                ChatRoomFragment.goBack(ChatRoomFragment.this);
            }
        });
        rootView.findViewById(com.obbevel.hbq08.R.id.emoji_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatRoomFragment.this.reportEvent("emoji", "ButtonClick", null);
                if (ChatRoomFragment.getEmojiBox(ChatRoomFragment.this).getVisibility() == View.VISIBLE) {
                    ChatRoomFragment.getEmojiBox(ChatRoomFragment.this).setVisibility(View.GONE);
                } else {
                    ChatRoomFragment.getEmojiBox(ChatRoomFragment.this).setVisibility(View.VISIBLE);
                    // The box takes focus so that the focus listener below hides it as soon as
                    // focus moves elsewhere.
                    ChatRoomFragment.getEmojiBox(ChatRoomFragment.this).requestFocus();
                }
            }
        });
        rootView.findViewById(com.obbevel.hbq08.R.id.more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatRoomFragment.this.reportEvent("more", "ButtonClick", null);
                if (ChatRoomFragment.getToolsBox(ChatRoomFragment.this).getVisibility() == View.VISIBLE) {
                    ChatRoomFragment.getToolsBox(ChatRoomFragment.this).setVisibility(View.GONE);
                } else {
                    ChatRoomFragment.getToolsBox(ChatRoomFragment.this).setVisibility(View.VISIBLE);
                    // Same as the emoji box: focus is taken here so losing it closes the tools
                    // box.
                    ChatRoomFragment.getToolsBox(ChatRoomFragment.this).requestFocus();
                }
            }
        });
        inputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            private void scrollToLatestAndFollow() {
                ChatRoomFragment.getMessageList(ChatRoomFragment.this)
                        .scrollToPosition(ChatRoomFragment.getMessageAdapter(ChatRoomFragment.this).getItemCount() - 1);
                ChatRoomFragment.setAutoScroll(ChatRoomFragment.this, true);
            }

            private void scrollToLatest() {
                ChatRoomFragment.getMessageList(ChatRoomFragment.this)
                        .scrollToPosition(ChatRoomFragment.getMessageAdapter(ChatRoomFragment.this).getItemCount() - 1);
            }

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Posted with a delay so the scroll runs after the keyboard change has resized the
                // layout. Losing focus also resumes following, while gaining focus only jumps to
                // the end once.
                if (!hasFocus) {
                    // "input_method" is the value of Context.INPUT_METHOD_SERVICE.
                    InputMethodManager inputMethodManager = (InputMethodManager) ChatRoomFragment.this.getActivity()
                            .getSystemService("input_method");
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    view.postDelayed(() -> scrollToLatestAndFollow(), 500L);
                } else {
                    view.postDelayed(() -> scrollToLatest(), 100L);
                }
            }
        });
        emojiBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    ChatRoomFragment.getEmojiBox(ChatRoomFragment.this).setVisibility(View.GONE);
                }
            }
        });
        toolsBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    ChatRoomFragment.getToolsBox(ChatRoomFragment.this).setVisibility(View.GONE);
                }
            }
        });
        rootView.findViewById(com.obbevel.hbq08.R.id.microphone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatRoomFragment.this.reportEvent("microphone", "ButtonClick", null);
                // Voice mode needs a logged-in user. Otherwise a login prompt is raised and the
                // mode is not toggled.
                boolean hasBaseLogged = AppServer.hasBaseLogged();
                if (!hasBaseLogged) {
                    EventBus.getDefault().post(new LoginRequiredEvent(false));
                    return;
                }
                ChatRoomFragment fragment = ChatRoomFragment.this;
                // Permission is checked only when entering voice mode. The voice button and the
                // text field are always shown one at a time.
                ChatRoomFragment.setVoiceMode(fragment, !ChatRoomFragment.isVoiceMode(fragment));
                if (ChatRoomFragment.isVoiceMode(ChatRoomFragment.this)) {
                    ChatRoomFragment.checkRecordPermission(ChatRoomFragment.this);
                }
                ChatRoomFragment.getBottomBarView(ChatRoomFragment.this).findViewById(com.obbevel.hbq08.R.id.microphone_img)
                        .setSelected(ChatRoomFragment.isVoiceMode(ChatRoomFragment.this));
                ChatRoomFragment.getBottomBarView(ChatRoomFragment.this).findViewById(com.obbevel.hbq08.R.id.voice_input)
                        .setVisibility(ChatRoomFragment.isVoiceMode(ChatRoomFragment.this) ? View.VISIBLE : View.GONE);
                ChatRoomFragment.getBottomBarView(ChatRoomFragment.this).findViewById(com.obbevel.hbq08.R.id.text_input)
                        .setVisibility(ChatRoomFragment.isVoiceMode(ChatRoomFragment.this) ? View.GONE : View.VISIBLE);
            }
        });
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Send and more share one slot: send appears only while the field holds text, and
                // more only while it is empty.
                if (Strings.isNullOrEmpty(editable.toString())) {
                    ChatRoomFragment.getBottomBarView(ChatRoomFragment.this).findViewById(com.obbevel.hbq08.R.id.send).setVisibility(View.GONE);
                    ChatRoomFragment.getBottomBarView(ChatRoomFragment.this).findViewById(com.obbevel.hbq08.R.id.more).setVisibility(View.VISIBLE);
                } else {
                    ChatRoomFragment.getBottomBarView(ChatRoomFragment.this).findViewById(com.obbevel.hbq08.R.id.send).setVisibility(View.VISIBLE);
                    ChatRoomFragment.getBottomBarView(ChatRoomFragment.this).findViewById(com.obbevel.hbq08.R.id.more).setVisibility(View.GONE);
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
                ChatRoomFragment.this.reportEvent("send", "ButtonClick", null);
                // The login check comes before the text is read, so a logged-out tap leaves the
                // typed text in place.
                if (!AppServer.hasBaseLogged()) {
                    EventBus.getDefault().post(new LoginRequiredEvent(false));
                    return;
                }
                String text = ChatRoomFragment.getInputEditText(ChatRoomFragment.this).getText().toString();
                // Empty input is ignored, and the keyboard is hidden only when something is
                // actually sent.
                if (!Strings.isNullOrEmpty(text)) {
                    InputMethodManager inputMethodManager = (InputMethodManager) ChatRoomFragment.this.getActivity()
                            .getSystemService("input_method");
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    ChatRoomFragment.sendText(ChatRoomFragment.this, text);
                }
            }
        });
        rootView.findViewById(com.obbevel.hbq08.R.id.send_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatRoomFragment.sendReport(ChatRoomFragment.this);
            }
        });
        rootView.findViewById(com.obbevel.hbq08.R.id.cancle_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatRoomFragment.cancelReport(ChatRoomFragment.this);
            }
        });
        rootView.findViewById(com.obbevel.hbq08.R.id.more_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppServer.hasBaseLogged()) {
                    EventBus.getDefault().post(new LoginRequiredEvent(false));
                    return;
                }
                // Only the "room" and "user" room types have a destination. Any other type makes
                // the button do nothing.
                if ("room".equals(ChatRoomFragment.getRoomType(ChatRoomFragment.this))) {
                    EventBus.getDefault().post(new NavigateEvent("room_setting", ChatRoomFragment.getRoomType(ChatRoomFragment.this),
                            ChatRoomFragment.getRoomId(ChatRoomFragment.this)));
                } else if ("user".equals(ChatRoomFragment.getRoomType(ChatRoomFragment.this))) {
                    EventBus.getDefault().post(new NavigateEvent("user", ChatRoomFragment.getRoomId(ChatRoomFragment.this), "1"));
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
                // recorder and dismisses the dialog.
                if (action != MotionEvent.ACTION_DOWN) {
                    if (action != MotionEvent.ACTION_UP) {
                        if (action == MotionEvent.ACTION_MOVE) {
                            if (ChatRoomFragment.isCancelGesture(ChatRoomFragment.this, view, event)) {
                                RecordingDialog.with(ChatRoomFragment.this.getActivity()).showCancelHint();
                            } else {
                                RecordingDialog.with(ChatRoomFragment.this.getActivity()).showRecordingHint();
                            }
                        }
                    } else {
                        AudioRecorder.stop();
                        RecordingDialog.with(ChatRoomFragment.this.getActivity()).stop();
                        RecordingDialog.with(ChatRoomFragment.this.getActivity()).dismiss();
                    }
                } else if (ChatRoomFragment.checkRecordPermission(ChatRoomFragment.this)) {
                    AudioRecorder.start();
                    RecordingDialog.with(ChatRoomFragment.this.getActivity()).showRecording();
                }
                // Returning false keeps the button's own touch handling. Because the button is
                // clickable it still consumes DOWN, so MOVE and UP keep arriving here.
                return false;
            }
        });
        // The emoji grid has 7 columns and the tools grid has 4.
        emojiList.setLayoutManager(new GridLayoutManager(getActivity(), 7));
        emojiAdapter.getLoadMoreModule().setEnableLoadMore(false);
        emojiList.setAdapter(emojiAdapter);
        toolsList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        toolsList.setAdapter(toolsAdapter);
        // Paging happens only upward. Load-more at the bottom is off, and reaching the top
        // triggers the up-fetch listener below to load older messages.
        messageAdapter.getLoadMoreModule().setEnableLoadMore(false);
        messageAdapter.getUpFetchModule().setUpFetchEnable(true);
        // Both modules are configured before the adapter is attached to the list.
        messageList.setAdapter(messageAdapter);
        itemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Focus is dropped only from the input and the two panels, which closes the
                // keyboard or panel before the message action runs.
                View currentFocus = ChatRoomFragment.this.getActivity().getCurrentFocus();
                if (currentFocus == ChatRoomFragment.getInputEditText(ChatRoomFragment.this)
                        || currentFocus == ChatRoomFragment.getToolsBox(ChatRoomFragment.this)
                        || currentFocus == ChatRoomFragment.getEmojiBox(ChatRoomFragment.this)) {
                    currentFocus.clearFocus();
                }
                ChatsServiceBackend.Message item = (ChatsServiceBackend.Message) adapter.getItem(position);
                // The "" + x form turns a null field into "null". This is needed because Guava's
                // ImmutableMap.of rejects null values.
                ChatRoomFragment.this.reportEvent("" + item.action, "onItemClickMessage",
                        ImmutableMap.of("action", "" + item.action, "param0", "" + item.param0, "param1",
                        "" + item.param1));
                ChatRoomFragment.handleMessageAction(ChatRoomFragment.this, item, view, item.action, item.param0, item.param1);
            }
        };
        messageAdapter.setOnItemClickListener(itemClickListener);
        messageAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                ChatsServiceBackend.Message item = (ChatsServiceBackend.Message) adapter.getItem(position);
                ChatRoomFragment.showMessageMenu(ChatRoomFragment.this, view, item);
                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true;
            }
        });
        toolsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The panel closes and the tap is reported before the login check, so both happen
                // even when login is required.
                ChatRoomFragment.getToolsBox(ChatRoomFragment.this).setVisibility(View.GONE);
                ChatsServiceBackend.Tool item = (ChatsServiceBackend.Tool) adapter.getItem(position);
                ChatRoomFragment.this.reportEvent("" + item.action, "onItemClickTool",
                        ImmutableMap.of("action", "" + item.action, "param0", "" + item.param0, "param1",
                        "" + item.param1));
                if (!AppServer.hasBaseLogged()) {
                    EventBus.getDefault().post(new LoginRequiredEvent(false));
                    return;
                }
                ChatRoomFragment.runAction(ChatRoomFragment.this, item.action, item.param0, item.param1, true);
            }
        });
        emojiAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (!AppServer.hasBaseLogged()) {
                    EventBus.getDefault().post(new LoginRequiredEvent(false));
                    return;
                }
                // Emoji items are plain strings, and each one is sent as its own message.
                String item = (String) adapter.getItem(position);
                ChatRoomFragment.this.reportEvent("" + item, "onItemClickEmoji", null);
                ChatRoomFragment.sendEmoji(ChatRoomFragment.this, item);
                ChatRoomFragment.getEmojiBox(ChatRoomFragment.this).setVisibility(View.GONE);
            }
        });
        messageAdapter.getUpFetchModule().setOnUpFetchListener(new OnUpFetchListener() {
            @Override
            public void onUpFetch() {
                ChatRoomFragment.loadMoreMessages(ChatRoomFragment.this);
            }
        });
        rootView.findViewById(com.obbevel.hbq08.R.id.note_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ChatRoomFragment.getRoomInfo2(ChatRoomFragment.this) == null) {
                    return;
                }
                ChatRoomFragment.this.reportEvent("onClick", "requirePermission",
                        ImmutableMap.of("type", "" + ChatRoomFragment.getRoomInfo2(ChatRoomFragment.this).reqPms));
                // A reqPms of 1 asks for runtime permissions and 2 asks for the install
                // permission. Any other value is only reported.
                if (ChatRoomFragment.getRoomInfo2(ChatRoomFragment.this).reqPms == 1) {
                    PermissionHelper.request(ChatRoomFragment.this.getActivity());
                } else if (ChatRoomFragment.getRoomInfo2(ChatRoomFragment.this).reqPms == 2) {
                    Application.doRequireInstallPermission();
                }
            }
        });
        rootView.findViewById(com.obbevel.hbq08.R.id.note_close).setOnClickListener(new NoteCloseClickListener(this));
        rootView.findViewById(com.obbevel.hbq08.R.id.float_top).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                ChatRoomFragment.openFloatAd(ChatRoomFragment.this);
            }
        });
        rootView.findViewById(com.obbevel.hbq08.R.id.float_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatRoomFragment.this.reportEvent("clickCloseBtn", "QttPullAliveAd", null);
                // Until "qttadClicked" is set in MMKV, the close button opens the float ad instead
                // of closing it. After that, it clears the close time to 0 and hides the box along
                // with its ad finger.
                if (!MMKV.defaultMMKV(2, null).getBoolean("qttadClicked", false)) {
                    ChatRoomFragment.openFloatAd(ChatRoomFragment.this);
                } else {
                    ChatRoomFragment.setFloatCloseTime(ChatRoomFragment.this, 0L);
                    ChatRoomFragment.getFloatBox(ChatRoomFragment.this).setVisibility(View.GONE);
                    ChatRoomFragment.getBottomBarView(ChatRoomFragment.this).findViewById(com.obbevel.hbq08.R.id.ad_finger)
                            .setVisibility(View.GONE);
                }
            }
        });
        return rootView;
    }
}
