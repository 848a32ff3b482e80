/*
 * Shows a home list of chat and task entries from the chat backend, with a large profile header in
 * the list and a compact header that appears on scroll. Every load goes through loadChatEnters,
 * whose loading flag drops overlapping calls. Each response fills both headers, then
 * bindChatEnters replaces, appends or merges the rows. A ChatMessage event either patches one chat
 * row in place or, after a delay, starts a merged reload and posts a sticky notice. messagePending
 * and needsMerge carry state between the event, the delayed task and the network callback.
 */
package com.obbevel.mygold.chat;

import com.bumptech.glide.Glide;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.common.base.Strings;
import com.google.common.primitives.Ints;
import com.obbevel.hbq08.R;
import com.obbevel.mygold.HelpActivity;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;
import com.obbevel.mygold.model.OrderModel;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.service.TasksServiceBackend;
import com.obbevel.mygold.ui.BaseFragment;
import com.tencent.mmkv.MMKV;

import app.shared.core.event.ChatNoticeEvent;
import app.main.core.event.LoginRequiredEvent;
import lib.app.core.event.LoginSuccessEvent;
import app.event.NavigateEvent;
import app.redpacket.dialog.RewardManager;
import app.util.ApiCallback;
import app.util.ImageLoader;
import app.shared.core.util.ImageSizeUtils;
import app.client.core.util.OrderUtil;
import app.util.ServiceAware;
import app.utils.ScreenUtils;
import lib.app.core.util.StatusBarUtils;
import app.util.ToastHelper;

import com.kongzue.dialog.util.TextInfo;
import com.kongzue.dialog.v3.MessageDialog;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * View fields are filled in onCreateView and read by the network callbacks and event handlers,
 * which assume the view already exists.
 */
public class HomeFragment extends BaseFragment implements ServiceAware {

    public View rootView;
    public View headerView;
    public View smallHeader;
    public SwipeRefreshLayout swipeLayout;
    public RecyclerView recyclerView;
    /**
     * True while a list request is in flight. loadChatEnters returns at once while it is set, and
     * both callbacks clear it.
     */
    public boolean loading = false;
    /**
     * Explanation text from the last successful response, shown by both button1 listeners. While
     * it is null or empty, a tap does nothing.
     */
    public String abortText;
    /**
     * Created on the first onCreateView and kept across view recreation. It runs the delayed chat
     * notification.
     */
    public Handler handler;
    /**
     * Set just before a message-driven reload so that its response is merged into the current rows
     * instead of replacing them. It is cleared in bindChatEnters and again when the request ends,
     * whatever the outcome.
     */
    public boolean needsMerge = false;
    /**
     * True from when a notification is scheduled until it runs, so messages arriving in between
     * are dropped, not queued.
     */
    public boolean messagePending = false;
    public QuickAdapter adapter;

    /**
     * Runs on the main thread and ignores the message without a base login. When isDuoduoVersion
     * is true, only the matching row is patched. Otherwise muted rooms are skipped and at most one
     * delayed notification is scheduled at a time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatMessage(ChatMessage chatMessage) {
        if (!AppServer.hasBaseLogged())
            return;

        if (AppServer.isDuoduoVersion()) {
            if (AppServer.hasBaseLogged()) {
                // 聊天消息变更管聊天条目
                updateChatEntry(chatMessage);
            }
            return;
        }

        // 用户对单个聊天设置了免打扰
        boolean silent = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).getBoolean("rooom_silent:" + chatMessage.roomId, false);
        // A muted room returns before messagePending is touched, so it cannot block notices for
        // other rooms.
        if (silent)
            return;

        // 延迟期间到达的多条消息只处理一次
        if (messagePending)
            return;
        // Set before posting so that a second message inside the delay window sees it and returns.
        // postChatNotification clears it.
        messagePending = true;

        // The delay is 2000 to 4999 ms, taken from uptime. For elapsedRealtime 123456, 123456 %
        // 3000 = 456, giving 2456 ms. Only the first message's content reaches the notice, though
        // the reload still picks up rows changed by the others.
        handler.postDelayed(() -> postChatNotification(chatMessage), SystemClock.elapsedRealtime() % 3000 + 2000);
    }

    /**
     * Clearing messagePending first lets the next message schedule a new notice even if the reload
     * below is skipped.
     */
    private void postChatNotification(ChatMessage chatMessage) {
        messagePending = false;

        // 重新加载并合并聊天条目
        needsMerge = true;
        // If a load is already running, this call returns at once but needsMerge stays true, so
        // the in-flight response is merged instead.
        loadChatEnters(false);

        ChatNoticeEvent noticeEvent = new ChatNoticeEvent();
        noticeEvent.icon = chatMessage.icon;
        noticeEvent.title = chatMessage.title;
        noticeEvent.desc = chatMessage.desc;
        noticeEvent.type = "chat";
        noticeEvent.roomType = chatMessage.roomType;
        noticeEvent.roomId = chatMessage.roomId;
        // Posted sticky, so a subscriber that registers later still receives the latest notice.
        EventBus.getDefault().postSticky(noticeEvent);
    }

    /**
     * Builds the list, both headers and every click handler, then starts the first load. onResume
     * also calls refresh, and that second call may find loading set and return.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_chat_home, container, false);

        // An existing handler is reused, so onDestroyView clears callbacks on the same handler
        // that postChatNotification was scheduled on.
        if (handler == null) {
            handler = new Handler();
        }

        swipeLayout = rootView.findViewById(R.id.swipeLayout);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Inflated against the RecyclerView for its layout params but not attached. It becomes the
        // adapter header only outside the Duoduo version, yet bindChatEnters writes its views
        // either way.
        headerView = inflater.inflate(R.layout.fragment_chat_home_header, recyclerView, false);

        headerView.findViewById(R.id.setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new NavigateEvent("setting"));
            }
        });

        smallHeader = rootView.findViewById(R.id.small_header);

        adapter = new QuickAdapter();
        // Only in this version is image_box a clickable child, which the child listener below
        // routes separately.
        if (AppServer.isDuoduoVersion())
            adapter.addChildClickViewIds(R.id.image_box);

        // The footer is not shown while the empty view is shown.
        adapter.setFooterWithEmptyEnable(false);

        // 底部填充
        FrameLayout frameLayout = new FrameLayout(getContext());
        // A blank 50 dp footer leaves room under the last row.
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(getContext(), 50)));
        adapter.setFooterView(frameLayout);

        recyclerView.setAdapter(adapter);

        if (!AppServer.isDuoduoVersion()) {
            adapter.addHeaderView(headerView);
        }
        // A row tap forwards the row's action and its two params as a NavigateEvent.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ChatsServiceBackend.ChatEnter chatEnter = (ChatsServiceBackend.ChatEnter) adapter.getItem(position);
                EventBus.getDefault().post(new NavigateEvent(chatEnter.action, chatEnter.param0, chatEnter.param1));
            }
        });

        if (AppServer.isDuoduoVersion()) {
            adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    ChatsServiceBackend.ChatEnter chatEnter = (ChatsServiceBackend.ChatEnter) adapter.getItem(position);
                    // A tap on the image of a row whose param0 is "user" opens that user's home
                    // with param1. Any other child tap behaves like a row tap.
                    if (view.getId() == R.id.image_box) {
                        if ("user".equals(chatEnter.param0)) {
                            EventBus.getDefault().post(new NavigateEvent("user_home", chatEnter.param1));
                            return;
                        }
                    }
                    EventBus.getDefault().post(new NavigateEvent(chatEnter.action, chatEnter.param0, chatEnter.param1));
                }
            });
        }

        // 下拉刷新处理
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        // 列表滚动超过阈值时显示顶部浮动栏
        final float triggerDp = ScreenUtils.dpToPx(getContext(), 60);
        // Outside the Duoduo version, the compact header appears once the list has scrolled more
        // than 60 dp, which is 180 px at density 3.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (!AppServer.isDuoduoVersion()) {
                    // The offset is the number of pixels scrolled from the top, header included.
                    // It is checked on every scroll event, so the compact header hides again after
                    // scrolling back above the threshold.
                    if (recyclerView.computeVerticalScrollOffset() > triggerDp) {
                        smallHeader.setVisibility(View.VISIBLE);
                    } else {
                        smallHeader.setVisibility(View.GONE);
                    }
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // The more button and the header go button both open HelpActivity directly, without the
        // login check that the avatar and withdraw buttons make.
        rootView.findViewById(R.id.more_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), HelpActivity.class);
                startActivity(intent);
            }
        });

        headerView.findViewById(R.id.go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), HelpActivity.class);
                startActivity(intent);
            }
        });

        smallHeader.findViewById(R.id.avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppServer.hasBaseLogged()) {
                    EventBus.getDefault().post(new LoginRequiredEvent());
                    return;
                }
                EventBus.getDefault().post(new NavigateEvent("chatmy"));
            }
        });

        headerView.findViewById(R.id.avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppServer.hasBaseLogged()) {
                    EventBus.getDefault().post(new LoginRequiredEvent());
                    return;
                }
                EventBus.getDefault().post(new NavigateEvent("my"));
            }
        });
        smallHeader.findViewById(R.id.avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppServer.hasBaseLogged()) {
                    EventBus.getDefault().post(new LoginRequiredEvent());
                    return;
                }
                EventBus.getDefault().post(new NavigateEvent("my"));
            }
        });

        // The activity-explanation dialog appears only after a response has supplied abortText.
        // The cast requires the host to be an AppCompatActivity.
        headerView.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Strings.isNullOrEmpty(abortText)) {
                    MessageDialog.show((AppCompatActivity) getActivity(), "关于活跃度", abortText)
                            .setMessageTextInfo(new TextInfo().setFontSize(17).setFontColor(getResources().getColor(R.color.main_color)));
                }
            }
        });

        smallHeader.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Strings.isNullOrEmpty(abortText)) {
                    MessageDialog.show((AppCompatActivity) getActivity(), "关于活跃度", abortText)
                            .setMessageTextInfo(new TextInfo().setFontSize(17).setFontColor(getResources().getColor(R.color.main_color)));
                }
            }
        });

        // Without a base login, withdraw posts LoginRequiredEvent instead of navigating.
        headerView.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppServer.hasBaseLogged()) {
                    EventBus.getDefault().post(new LoginRequiredEvent());
                    return;
                }
                EventBus.getDefault().post(new NavigateEvent("withdraw"));
            }
        });

        smallHeader.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppServer.hasBaseLogged()) {
                    EventBus.getDefault().post(new LoginRequiredEvent());
                    return;
                }
                EventBus.getDefault().post(new NavigateEvent("withdraw"));
            }
        });

        // First load, from offset 0, replacing any rows.
        refresh();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Drops a pending notice so it cannot run against a destroyed view, and resets
        // messagePending. Without the reset the flag would stay true with no task left to clear
        // it, and every later message would be ignored.
        handler.removeCallbacksAndMessages(null);
        messagePending = false;
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Sends visibility changes through onResume, whose isHidden check means only becoming
        // visible refreshes the list and restyles the window.
        onResume();
    }

    @Override
    public void onLogin(LoginSuccessEvent loginSuccessEvent) {
        super.onLogin(loginSuccessEvent);
        // Reloads from offset 0 after login. The call is dropped if a load is already in flight.
        loadChatEnters(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment does nothing here. When it is visible, the reward report is made only
        // with a base login.
        if (!isHidden()) {
            applyWindowFlags();
            refresh();
            if (AppServer.hasBaseLogged()) {
                RewardManager.reportReward2(getActivity());
            }
        }
    }

    /**
     * Turns off the light status bar and leaves fullscreen. It does nothing while hidden, so a
     * hidden fragment cannot change the window style.
     */
    public void applyWindowFlags() {
        if (isHidden())
            return;

        StatusBarUtils.setLightStatusBar(getActivity(), false);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void refresh() {
        loadChatEnters(false);
    }

    /**
     * Requests one page of 10 entries. With append, the offset is the number of rows already held,
     * so 23 rows give offset 23; otherwise the offset is 0. A call made while loading is dropped,
     * not queued, so a refresh during a load is lost.
     */
    public final void loadChatEnters(boolean append) {
        if (loading)
            return;

        loading = true;
        ChatsServiceBackend service = ImageLoader.getInstance().create(ChatsServiceBackend.class);
        Call<ChatsServiceBackend.GetChatEntersRes> call = service.getTasks(append ? adapter.getData().size() : 0, 10);
        call.enqueue(new ApiCallback<ChatsServiceBackend.GetChatEntersRes>(getActivity()) {
            @Override
            public void onFailure(Call<ChatsServiceBackend.GetChatEntersRes> call, Throwable t) {
                // The pull-to-refresh spinner is stopped in both callbacks, whatever the outcome.
                swipeLayout.setRefreshing(false);
                ToastHelper.show(getActivity(), "网络异常，请稍后再试");
                // A failed reload ends a pending merge, so the next load is not merged.
                needsMerge = false;
                loading = false;
            }

            @Override
            public void onResponse(Call<ChatsServiceBackend.GetChatEntersRes> call, Response<ChatsServiceBackend.GetChatEntersRes> response) {
                final ChatsServiceBackend.GetChatEntersRes body = response.body();
                swipeLayout.setRefreshing(false);
                // Only a successful response with a body changes state, and abortText is
                // overwritten even with null.
                if (response.isSuccessful() && body != null) {
                    // 活跃度说明
                    abortText = body.abortText;
                    bindChatEnters(body, append);

                    // Filling action in the response makes the server start a navigation. It is
                    // posted after the list is bound.
                    if (!Strings.isNullOrEmpty(body.action)) {
                        EventBus.getDefault().post(new NavigateEvent(body.action, body.param0, body.param1));
                    }

                    List<OrderModel> orderlist = body.orderlist;
                    // Orders from the response are passed to OrderUtil only when the list is
                    // non-empty.
                    if (orderlist != null && orderlist.size() > 0) {
                        OrderUtil.recordOrders(body.orderlist);
                    }
                } else if (response.code() != 401) {
                    ToastHelper.show(getActivity(), "网络异常，请稍后再试");
                }
                // Reset after every response, including failure codes, so a merge never carries
                // over to a later load.
                needsMerge = false;
                loading = false;
            }
        });
    }

    /**
     * Writes the profile fields into both headers, then updates the rows in one of three ways:
     * merge when needsMerge is set, append when append is set, otherwise replace. Null text fields
     * become empty strings, so old text is cleared, while a null or empty avatar keeps the last
     * image.
     */
    public final void bindChatEnters(ChatsServiceBackend.GetChatEntersRes body, boolean append) {
        List<ChatsServiceBackend.ChatEnter> enters = body.items;
        TextView headerText = headerView.findViewById(R.id.name);
        headerText.setText(Strings.nullToEmpty(body.name));
        ImageView avatar = headerView.findViewById(R.id.avatar);
        if (!Strings.isNullOrEmpty(body.avatar))
            Glide.with(avatar).load(body.avatar).into(avatar);

        avatar = smallHeader.findViewById(R.id.avatar);
        if (!Strings.isNullOrEmpty(body.avatar))
            Glide.with(avatar).load(body.avatar).into(avatar);

        headerText = headerView.findViewById(R.id.uid);
        headerText.setText(Strings.nullToEmpty(body.uid));
        headerText = smallHeader.findViewById(R.id.score);
        headerText.setText(Strings.nullToEmpty(body.scoreText));
        headerText = headerView.findViewById(R.id.score);
        headerText.setText(Strings.nullToEmpty(body.scoreText));

        ProgressBar progressBar = headerView.findViewById(R.id.progress);
        // Only the large header's progress bar is set.
        progressBar.setProgress(body.progress);
        headerText = headerView.findViewById(R.id.lv_text);
        headerText.setText(Strings.nullToEmpty(body.level));
        headerText = smallHeader.findViewById(R.id.lv_text);
        headerText.setText(Strings.nullToEmpty(body.level));


        headerText = smallHeader.findViewById(R.id.money);
        headerText.setText(Strings.nullToEmpty(body.money));
        headerText = headerView.findViewById(R.id.money);
        headerText.setText(Strings.nullToEmpty(body.money));

        // Merge mode ignores append and every non-chat entry. Each incoming chat entry updates the
        // row with the same param0 and param1, or is inserted at the top. Because inserts go one
        // by one to index 0, new rooms A then B end up ordered B, A.
        if (needsMerge) {
            needsMerge = false;
            boolean replaced;
            for (ChatsServiceBackend.ChatEnter enter : enters == null ? Collections.<ChatsServiceBackend.ChatEnter>emptyList() : enters) {
                if ("chat".equals(enter.action)) {
                    replaced = false;
                    for (ChatsServiceBackend.ChatEnter item : adapter.getData()) {
                        // Only the incoming params are converted with nullToEmpty before equals,
                        // so a stored row with a null param0 or param1 never matches.
                        if ("chat".equals(item.action) &&
                                Strings.nullToEmpty(enter.param0).equals(item.param0) &&
                                Strings.nullToEmpty(enter.param1).equals(item.param1)) {
                            // Only these five fields are copied. The existing row keeps its own
                            // action, type, style, params and packets.
                            item.time = enter.time;
                            item.desc = enter.desc;
                            item.count = enter.count;
                            item.image = enter.image;
                            item.title = enter.title;
                            replaced = true;
                            break;
                        }
                    }
                    if (!replaced) {
                        adapter.addData(0, enter);
                    }
                }
            }
            // A single full refresh after all edits, because the field changes above do not notify
            // the adapter by themselves.
            adapter.notifyDataSetChanged();
        } else {
            // Appending a null or empty page leaves the list as it is. Replace mode hands the page
            // to setNewData as given.
            if (append) {
                if (enters != null && !enters.isEmpty())
                    adapter.addData(body.items);
            } else {
                adapter.setNewData(body.items);
            }
        }
    }

    /**
     * Patches the list without a request when it can. The first chat row with the same roomType
     * and roomId is rebuilt from the message and moved to the top. If no row matches, the whole
     * list is reloaded.
     */
    public final void updateChatEntry(ChatMessage chatMessage) {
        boolean replaced = false;

        // 1、更新聊天模块的摘要
        int pos = 0;
        // pos tracks the index of item in the data list, so the old row can be removed by
        // position.
        for (ChatsServiceBackend.ChatEnter item : adapter.getData()) {
            if ("chat".equals(item.action) &&
                    Strings.nullToEmpty(chatMessage.roomType).equals(item.param0) &&
                    Strings.nullToEmpty(chatMessage.roomId).equals(item.param1)) {

                // 创建新的，并且加入头部
                ChatsServiceBackend.ChatEnter newItem = new ChatsServiceBackend.ChatEnter();
                String timeText = "刚刚";
                try {
                    SimpleDateFormat fmt = new SimpleDateFormat("HH:mm", Locale.CHINESE);
                    fmt.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
                    // microtime is read as epoch milliseconds and shown as HH:mm in GMT+8. If it
                    // is null or not a number, the preset text stays.
                    timeText = fmt.format(new Date(Long.valueOf(chatMessage.microtime)));
                } catch (Exception ex) {
                }
                newItem.time = timeText;
                newItem.desc = chatMessage.desc;
                // A null or empty count starts the badge at "1". Otherwise a stored number goes up
                // by one, for example "4" becomes "5", and any other text, such as "99+", stays.
                if (Strings.isNullOrEmpty(item.count)) {
                    newItem.count = "1";
                } else {
                    Integer count = Ints.tryParse(item.count);
                    newItem.count = count == null ? item.count : String.valueOf(count + 1);
                }
                // Image, action, type, params and owner come from the old row; time, desc, count
                // and title come from the message. Style and packets are left unset on the new
                // row.
                newItem.image = item.image;
                newItem.title = chatMessage.title;
                newItem.action = item.action;
                newItem.type = item.type;
                newItem.param0 = item.param0;
                newItem.param1 = item.param1;
                newItem.owner = item.owner;
                // The old row is removed and the new one inserted at index 0. A match at index 3
                // moves rows 0 to 2 to positions 1 to 3. The loop breaks right after, so it never
                // steps over the changed list.
                adapter.remove(pos);
                adapter.addData(0, newItem);
                adapter.notifyDataSetChanged();
                replaced = true;
                break;
            }
            pos++;
        }
        // A room with no row triggers a reload from offset 0, which replaces the rows unless a
        // merge is pending.
        if (!replaced) {
            loadChatEnters(false);
        }
    }

    // 主页列表
    public static final class QuickAdapter extends BaseQuickAdapter<ChatsServiceBackend.ChatEnter, BaseViewHolder> {

        /**
         * Layout 0 is passed because row layouts are chosen per view type in
         * onCreateDefViewHolder.
         */
        public QuickAdapter() {
            super(0);
        }

        @Override
        public int getDefItemViewType(int position) {
            ChatsServiceBackend.ChatEnter model = getData().get(position);
            if ("sign".equals(model.type))
                return 1;
            return 0;
        }

        @Override
        public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1)
                return createBaseViewHolder(parent, R.layout.list_item_task_withdraw);
            return createBaseViewHolder(parent, R.layout.list_item_chat_task);
        }

        @Override
        public void convert(@NonNull BaseViewHolder holder, ChatsServiceBackend.ChatEnter item) {
            // Every row gets the shared fields. Sign rows also get the packet grid, whose views
            // exist only in their layout.
            bindItemContent(holder, item);

            if ("sign".equals(item.type)) {
                bindPacketGrid(holder, item);
            }
        }

        public void bindItemContent(@NonNull BaseViewHolder holder, ChatsServiceBackend.ChatEnter item) {
            // The image is reset to 50 dp and cleared on every bind, because views are recycled
            // and a Lottie row may have enlarged it to 60 dp.
            ImageView image = holder.getViewOrNull(R.id.image);
            ImageSizeUtils.setSize(image, ScreenUtils.dpToPx(50f), ScreenUtils.dpToPx(50f));
            if (image != null) {
                image.setImageDrawable(null);
                if (!Strings.isNullOrEmpty(item.image)) {
                    // Known keywords map to bundled images. Any other value is a URL: it loads as
                    // a Lottie animation when it ends in .json and the view is a
                    // LottieAnimationView, and through Glide otherwise.
                    if ("redpacket".equals(item.image)) {
                        holder.setImageResource(R.id.image, R.mipmap.cps_food);
                    } else if ("gua".equals(item.image)) {
                        holder.setImageResource(R.id.image, R.mipmap.cps_coupon);
                    } else if ("video".equals(item.image)) {
                        holder.setImageResource(R.id.image, R.mipmap.tiktok);
                    } else if ("answer".equals(item.image)) {
                        holder.setImageResource(R.id.image, R.mipmap.easy);
                    } else if ("game".equals(item.image)) {
                        holder.setImageResource(R.id.image, R.mipmap.game2);
                    } else if ("help".equals(item.image)) {
                        holder.setImageResource(R.id.image, R.mipmap.icon_help);
                    } else if ("idcard".equals(item.image)) {
                        holder.setImageResource(R.id.image, R.mipmap.icon_red_warning);
                    } else {
                        if (item.image.endsWith(".json") && image instanceof LottieAnimationView) {
                            ImageSizeUtils.setSize(image, ScreenUtils.dpToPx(60f), ScreenUtils.dpToPx(60f));
                            ((LottieAnimationView) image).setAnimationFromUrl(item.image);
                        } else {
                            Glide.with(image).load(item.image).into(image);
                        }
                    }
                }
            }
            // Only styles 0, 1 and 2 set a badge background. Any other value keeps whatever
            // background the recycled view last had.
            switch (item.style) {
                case 0:
                    holder.setBackgroundResource(R.id.count, R.drawable.notify_message_button);
                    break;
                case 1:
                    holder.setBackgroundResource(R.id.count, R.drawable.notify_message_button2);
                    break;
                case 2:
                    holder.setBackgroundResource(R.id.count, R.drawable.notify_message_button3);
                    break;
            }

            // An empty time hides the view as gone, freeing its space, while an empty count only
            // makes the badge invisible, keeping its space. Time, title and desc pass through
            // Html.fromHtml, so they may carry markup.
            if (Strings.isNullOrEmpty(item.time)) {
                holder.setGone(R.id.time, true);
                holder.setText(R.id.time, "");
            } else {
                holder.setVisible(R.id.time, true);
                holder.setText(R.id.time, Html.fromHtml(item.time));
            }
            if (Strings.isNullOrEmpty(item.count)) {
                holder.setVisible(R.id.count, false);
                holder.setText(R.id.count, "");
            } else {
                holder.setVisible(R.id.count, true);
                holder.setText(R.id.count, item.count);
            }

            {
                // getViewOrNull returns null when the layout lacks the view, and both lookups here
                // dereference the result, so both row layouts must contain title and desc.
                TextView textView = holder.getViewOrNull(R.id.title);
                textView.setText(Html.fromHtml(Strings.nullToEmpty(item.title)));
            }
            {
                TextView textView = holder.getViewOrNull(R.id.desc);
                textView.setText(Html.fromHtml(Strings.nullToEmpty(item.desc)));
            }
        }

        /**
         * Fills the five packet slots of a sign row from item.packets in order. Each slot is first
         * hidden completely, so a recycled view keeps nothing from its last row, and then shown
         * according to its packet's state.
         */
        public final void bindPacketGrid(@NonNull BaseViewHolder holder, ChatsServiceBackend.ChatEnter item) {
            // Each pair holds a slot container and its caption view. The caption is looked up in
            // the row, not inside the container.
            int ids[][] = {{R.id.packet_1, R.id.text1}, {R.id.packet_2, R.id.text2}, {R.id.packet_3, R.id.text3}, {R.id.packet_4, R.id.text4}, {R.id.packet_5, R.id.text5}};

            ProgressBar progressBar = holder.getView(R.id.progress);
            progressBar.setProgress(item.progress);

            for (int i = 0; i < ids.length; i++) {
                ViewGroup root = holder.getView(ids[i][0]);
                ViewGroup box3 = root.findViewById(R.id.state3_text1);
                TextView reward3 = root.findViewById(R.id.state3_text2);
                TextView title3 = root.findViewById(R.id.state3_text3);
                ImageView image3 = root.findViewById(R.id.state3_image);
                TextView text1 = root.findViewById(R.id.state1_text);
                ImageView image1 = root.findViewById(R.id.state1_image);
                TextView button2 = root.findViewById(R.id.state2_button);
                TextView desc = holder.getView(ids[i][1]);

                box3.setVisibility(View.INVISIBLE);
                reward3.setVisibility(View.INVISIBLE);
                title3.setVisibility(View.INVISIBLE);
                image3.setVisibility(View.INVISIBLE);
                text1.setVisibility(View.INVISIBLE);
                image1.setVisibility(View.INVISIBLE);
                button2.setVisibility(View.INVISIBLE);
                image1.setVisibility(View.INVISIBLE);
                desc.setVisibility(View.INVISIBLE);

                List<TasksServiceBackend.PacketInfo> packets = item.packets;
                // With three packets, slots 0 to 2 are filled and slots 3 and 4 show only the
                // state-1 image. State 1 shows the image and reward text, state 2 the image and
                // button, and state 3 the reward box with title, reward and image. Any other state
                // shows only the caption.
                if (packets != null && packets.size() > i) {
                    TasksServiceBackend.PacketInfo info = item.packets.get(i);
                    if (info.state == 1) {
                        image1.setVisibility(View.VISIBLE);
                        text1.setVisibility(View.VISIBLE);
                        text1.setText(Strings.nullToEmpty(info.reward));
                    } else if (info.state == 2) {
                        button2.setVisibility(View.VISIBLE);
                        image1.setVisibility(View.VISIBLE);
                        button2.setText(Strings.nullToEmpty(info.button));
                    } else if (info.state == 3) {
                        box3.setVisibility(View.VISIBLE);
                        reward3.setVisibility(View.VISIBLE);
                        title3.setVisibility(View.VISIBLE);
                        image3.setVisibility(View.VISIBLE);
                        title3.setText(Strings.nullToEmpty(info.title));
                        reward3.setText(Strings.nullToEmpty(info.reward));
                    }
                    desc.setText(Html.fromHtml(Strings.nullToEmpty(info.desc)));
                    desc.setVisibility(View.VISIBLE);
                } else {
                    // Slots without a packet have their click listener removed.
                    root.setOnClickListener(null);
                    image1.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
