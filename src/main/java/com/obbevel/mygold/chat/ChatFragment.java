/*
 * Shows the signed-in user's chat list: a profile header with avatar, score, level and money,
 * followed by a paged list of chat entries from ChatsServiceBackend. Every load goes through
 * loadChatEnters. It allows one request at a time through the loading flag, and it hands
 * successful responses to bindChatEnters. That method either replaces the list, appends a page,
 * or, when needsMerge is set, patches existing rows. Incoming ChatMessage events either update a
 * row in place (Duoduo build) or schedule one delayed reload plus a sticky ChatNoticeEvent. Clicks
 * are mostly turned into NavigateEvent or LoginRequiredEvent posts on the EventBus.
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.common.base.Strings;
import com.google.common.collect.Iterators;
import com.google.common.primitives.Ints;
import com.obbevel.hbq08.R;
import com.obbevel.mygold.HelpActivity;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.ui.BaseFragment;
import com.tencent.mmkv.MMKV;

import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.TextInfo;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.MessageDialog;
import app.shared.core.event.ChatNoticeEvent;
import app.main.core.event.LoginRequiredEvent;
import lib.app.core.event.LoginSuccessEvent;
import app.event.NavigateEvent;
import app.util.ApiCallback;
import app.util.ImageLoader;
import app.utils.ScreenUtils;
import app.util.ServiceAware;
import lib.app.core.util.StatusBarUtils;
import app.util.ToastHelper;
import app.redpacket.dialog.RewardManager;
import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatFragment extends BaseFragment implements ServiceAware {
    public RecyclerView recyclerView;
    public View headerView;
    public View smallHeaderView;
    public SwipeRefreshLayout refreshLayout;
    public QuickAdapter adapter;
    /**
     * True while a getChatEnters request is in flight; loadChatEnters drops any call made
     * meanwhile, and both callbacks reset it.
     */
    public boolean loading;
    /**
     * Set when a delayed notification is scheduled, so a burst of messages produces only one
     * reload and one notice until postChatNotification or onDestroyView clears it.
     */
    public boolean notifyPending;
    /**
     * Created once in onCreateView and kept across view recreations; onDestroyView clears its
     * pending callbacks but not the field.
     */
    public Handler handler;
    public View rootView;
    /**
     * Text for the activity-level dialog, taken from the last successful chat-enter response; the
     * dialog is skipped while it is null or empty.
     */
    public String abortText;
    /**
     * Tells bindChatEnters to patch the current rows instead of replacing them; every response or
     * failure of the next load clears it.
     */
    public boolean needsMerge;

    /**
     * Runs on the handler after the debounce delay. It reopens the debounce window, reloads the
     * list in merge mode and publishes the message as a chat notice. postSticky keeps the event
     * for subscribers that register later.
     */
    private void postChatNotification(ChatMessage message) {
        notifyPending = false;

        needsMerge = true; // merge the reloaded entries into the current list
        loadChatEnters(false);

        ChatNoticeEvent event = new ChatNoticeEvent();
        event.icon = message.icon;
        event.title = message.title;
        event.desc = message.desc;
        event.action = "chat";
        event.roomType = message.roomType;
        event.roomId = message.roomId;

        EventBus.getDefault().postSticky(event);
   }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showStatusBar();
            loadChatEnters(false);
        }
    }

    @Override
    public void onLogin(LoginSuccessEvent event) {
        super.onLogin(event);
        loadChatEnters(false);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatMessage(ChatMessage message) {
        if (!AppServer.hasBaseLogged()) {
            return;
        }
        if (AppServer.isDuoduoVersion()) {
            if (AppServer.hasBaseLogged()) {
                updateEnterWithMessage(message);
            }
        } else {
            MMKV kv = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null);
            String key = "rooom_silent:" + message.roomId;
            boolean silent = kv.getBoolean(key, false);
            if (silent) {
                return;
            }
            if (!notifyPending) {
                notifyPending = true;
                // Delay is 2000 to 4999 ms; for example, an elapsedRealtime of 7,500,123 gives a
                // remainder of 123, so the notice fires after 2123 ms.
                long millis = 2000 + SystemClock.elapsedRealtime() % 3000;
                handler.postDelayed(() -> {
                    postChatNotification(message);
                }, millis);
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment can still be resumed, so the status bar style, the reload and the
        // reward report happen only while it is visible.
        if (!isHidden()) {
            showStatusBar();
            refresh();
            if (AppServer.hasBaseLogged()) {
                RewardManager.reportReward2(getActivity());
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Drops a pending postChatNotification, which would touch the destroyed views, and resets
        // notifyPending so that messages after the view is recreated can schedule again.
        handler.removeCallbacksAndMessages(null);
        notifyPending = false;
        super.onDestroyView();
    }

    /**
     * Sets the status bar style and clears fullscreen so the status bar shows above this screen;
     * it does nothing while hidden, since another screen owns the bar then.
     */
    public void showStatusBar() {
        if (isHidden()) {
            return;
        }
        StatusBarUtils.setLightStatusBar(getActivity(), false);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_chat_main, container, false);
        // Reused if the fragment's view is recreated, so callbacks from an earlier view can still
        // be cleared through the same handler.
        if (handler == null) {
            handler = new Handler();
        }
        refreshLayout = rootView.findViewById(R.id.swipeLayout);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        headerView = inflater.inflate(R.layout.fragment_chat_main_header, recyclerView, false);
        smallHeaderView = rootView.findViewById(R.id.small_header);
        adapter = new QuickAdapter();
        // The Duoduo build makes the row image clickable on its own and does not add the scrolling
        // profile header; the other builds show the header as the list's first row.
        if (AppServer.isDuoduoVersion()) {
            adapter.addChildClickViewIds(R.id.image_box);
        }
        adapter.getLoadMoreModule().setEnableLoadMore(true);
        recyclerView.setAdapter(adapter);
        // With this false, load-more does not fire when the first page does not fill the screen.
        adapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        if (!AppServer.isDuoduoVersion()) {
            adapter.addHeaderView(headerView);
        }

        adapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                if (!AppServer.hasBaseLogged()) {
                    return true;
                }
                ChatsServiceBackend.ChatEnter item = (ChatsServiceBackend.ChatEnter) adapter.getItem(position);
                if (!"chat".equals(item.action)) {
                    return true;
                }
                String[] menuItems = new String[] {  "删除对话" };
                BottomMenu.show((AppCompatActivity) getActivity(), menuItems, new OnMenuItemClickListener() {
                    @Override
                    public void onClick(String text, int index) {
                        // Matched by label, so this text must stay identical to the entry in menuItems.
                        if ("删除对话".equals(text)) {
                            // param0 carries the room type and param1 the room id, the same
                            // pairing deleteChat later uses to find the row.
                            deleteChat(item.param0, item.param1);
                        }
                    }
                });
                return true;
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Each row carries its own navigation target; the receiver of NavigateEvent
                // interprets action and both params.
                ChatsServiceBackend.ChatEnter item = (ChatsServiceBackend.ChatEnter) adapter.getItem(position);
                EventBus.getDefault().post(new NavigateEvent(item.action, item.param0, item.param1));

            }
        });

        if (AppServer.isDuoduoVersion()) {
            adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    ChatsServiceBackend.ChatEnter item = (ChatsServiceBackend.ChatEnter) adapter.getItem(position);
                    // Tapping the avatar area of a row whose param0 is "user" opens that user's
                    // home page with param1 as the id; any other child click acts like a row
                    // click.
                    if (view.getId() == R.id.image_box && "user".equals(item.param0)) {
                        EventBus.getDefault().post(new NavigateEvent("user_home", item.param1));
                    } else {
                        EventBus.getDefault().post(new NavigateEvent(item.action, item.param0, item.param1));
                    }
                }
            });
        }
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();

            }
        });
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadChatEnters(true);
            }
        });
        // With a density of 3, for example, 60 dp is 180 px, so the small header appears once the
        // list has scrolled more than 180 px.
        final float threshold = ScreenUtils.dpToPx(getContext(), 60);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (!AppServer.isDuoduoVersion()) {
                    // Measures how far the whole list has scrolled, header row included, so the
                    // compact header takes over once the large one is mostly off screen.
                    int scroll = recyclerView.computeVerticalScrollOffset();
                    if (scroll > threshold) {
                        smallHeaderView.setVisibility(View.VISIBLE);
                    } else {
                        smallHeaderView.setVisibility(View.GONE);
                    }
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });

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
        smallHeaderView.findViewById(R.id.avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppServer.hasBaseLogged()) {
                    EventBus.getDefault().post(new LoginRequiredEvent());
                } else {
                    EventBus.getDefault().post(new NavigateEvent("my"));
                }
            }
        });
        headerView.findViewById(R.id.avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppServer.hasBaseLogged()) {
                    EventBus.getDefault().post(new LoginRequiredEvent());
                } else {
                    EventBus.getDefault().post(new NavigateEvent("my"));
                }
            }
        });
        // Sets the same avatar listener on the small header as above; the view keeps only this
        // last listener.
        smallHeaderView.findViewById(R.id.avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppServer.hasBaseLogged()) {
                    EventBus.getDefault().post(new LoginRequiredEvent());
                } else {
                    EventBus.getDefault().post(new NavigateEvent("my"));
                }

            }
        });
        headerView.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // abortText is empty until a load succeeds, so taps before that do nothing.
                if (!Strings.isNullOrEmpty(abortText)) {
                    MessageDialog.show((AppCompatActivity) getActivity(), "关于活跃度", abortText)
                            .setMessageTextInfo(new TextInfo().setFontSize(17).setFontColor(getResources().getColor(R.color.main_color)));
                }

            }
        });
        smallHeaderView.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Strings.isNullOrEmpty(abortText)) {
                    MessageDialog.show((AppCompatActivity) getActivity(), "关于活跃度", abortText)
                            .setMessageTextInfo(new TextInfo().setFontSize(17).setFontColor(getResources().getColor(R.color.main_color)));
                }
            }
        });
        headerView.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppServer.hasBaseLogged()) {
                    EventBus.getDefault().post(new LoginRequiredEvent());
                } else {
                    EventBus.getDefault().post(new NavigateEvent("withdraw"));
                }
            }
        });
        smallHeaderView.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppServer.hasBaseLogged()) {
                    EventBus.getDefault().post(new LoginRequiredEvent());
                } else {
                    EventBus.getDefault().post(new NavigateEvent("withdraw"));
                }
            }
        });
        // The Duoduo build has no list header, so its search button sits in the root layout
        // instead.
        if (!AppServer.isDuoduoVersion()) {
            headerView.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new NavigateEvent("search_rooms"));
                }
            });
        } else {
            rootView.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new NavigateEvent("search_rooms"));
                }
            });
        }
        // Loads the first page as soon as the views exist; onResume calls refresh again.
        refresh();
        return rootView;
    }

    @Override
    public void refresh() {
        loadChatEnters(false);
    }
    /**
     * Asks the server to delete one conversation. Any message the server returns is shown as a
     * toast. Only when error is 0 is the matching "chat" row removed locally, matched by type and
     * id. The list is not reloaded.
     */
    public final void deleteChat(String roomType, String roomId) {
        ChatsServiceBackend.DeleteChatReq req = new ChatsServiceBackend.DeleteChatReq();
        req.roomId = roomId;
        req.roomType = roomType;
        ImageLoader.getInstance().create(ChatsServiceBackend.class).delChat(req).enqueue(new ApiCallback<ChatsServiceBackend.BaseRes>(getActivity()) {
            @Override
            public void onFailure(Call<ChatsServiceBackend.BaseRes> call, Throwable t) {
                ToastHelper.show(getActivity(), "网络异常，请稍后再试");

            }
            @Override
            public void onResponse(Call<ChatsServiceBackend.BaseRes> call, Response<ChatsServiceBackend.BaseRes> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (!Strings.isNullOrEmpty(response.body().message)) {
                        ToastHelper.show(getActivity(), response.body().message);
                    }
                    if (response.body().error == 0) {
                        // Iterators.indexOf returns -1 when no row matches, for example if a
                        // reload already removed it, so the remove below is skipped.
                        int foundIndex = Iterators.indexOf(adapter.getData().iterator(), enter -> {
                            if (enter == null) {
                                return false;
                            }
                            if (!"chat".equals(enter.action)) {
                                return false;
                            }
                            // Null arguments compare as empty strings, so a null roomType only
                            // matches a row whose param0 is "".
                            if (!Strings.nullToEmpty(roomType).equals(enter.param0)) {
                                return false;
                            }
                            if (!Strings.nullToEmpty(roomId).equals(enter.param1)) {
                                return false;
                            }
                            return true;
                        });
                        if (foundIndex >= 0) {
                            adapter.remove(foundIndex);
                        }
                    }
                } else {
                    ToastHelper.show(getActivity(), "网络异常，请稍后再试");
                }
            }
        });
    }
    /**
     * Fetches up to 10 entries. A refresh starts at offset 0. Load-more uses the current row count
     * as its offset: with 20 rows it asks for offset 20, limit 10. A call made while a request is
     * running returns at once. A dropped load-more call still ends the adapter's load-more state.
     */
    public final void loadChatEnters(boolean loadMore) {
        if (loading) {
            if (loadMore) {
                adapter.getLoadMoreModule().loadMoreEnd(true);
            }
            return;
        }
        loading = true;
        ImageLoader.getInstance().create(ChatsServiceBackend.class).getChatEnters(loadMore ? adapter.getData().size() : 0, 10).enqueue(new ApiCallback<ChatsServiceBackend.GetChatEntersRes>(getActivity()) {
            @Override
            public void onFailure(Call<ChatsServiceBackend.GetChatEntersRes> call, Throwable t) {

                if (loadMore) {
                    // Only a load-more request has a footer in progress, so only that one is
                    // marked as failed; the swipe spinner is stopped in either case.
                    adapter.getLoadMoreModule().loadMoreFail();
                }
                refreshLayout.setRefreshing(false);
                ToastHelper.show(getActivity(), "网络异常，请稍后再试");
                // A failed reload ends a pending merge, so the next load is not merged.
                needsMerge = false;
                loading = false;
            }

            @Override
            public void onResponse(Call<ChatsServiceBackend.GetChatEntersRes> call, Response<ChatsServiceBackend.GetChatEntersRes> response) {
                ChatsServiceBackend.GetChatEntersRes res = response.body();
                refreshLayout.setRefreshing(false);
                // A response may carry its own action, which is posted as navigation after the
                // list has been bound.
                if (response.isSuccessful() && res != null) {
                    abortText = res.abortText;
                    bindChatEnters(res, loadMore);
                    if (!Strings.isNullOrEmpty(res.action)) {
                        EventBus.getDefault().post(new NavigateEvent(res.action, res.param0, res.param1));
                    }
                } else {
                    if (loadMore) {
                        adapter.getLoadMoreModule().loadMoreFail();
                    }
                    // A 401 gets no toast; an unsuccessful response that is not a 401 shows the
                    // network-error toast.
                    if (response.code() != 401) {
                        ToastHelper.show(getActivity(),"网络异常，请稍后再试");
                    }
                }
                // Cleared after both successful and unsuccessful responses, so a merge request
                // never carries over to a later load.
                needsMerge = false;
                loading = false;
            }
        });
    }
    /**
     * Fills both headers, then updates the list. In merge mode (needsMerge) the list is patched;
     * otherwise a page is appended or the list is replaced.
     */
    public final void bindChatEnters(ChatsServiceBackend.GetChatEntersRes res, boolean loadMore) {
        // May be null; the merge loop treats null as empty. In the non-merge branch, null goes
        // straight to setNewData on a refresh, and on load-more it ends the footer.
        List<ChatsServiceBackend.ChatEnter> items = res.items;

        ((TextView)headerView.findViewById(R.id.name)).setText(Strings.nullToEmpty(res.name));
        ImageView image = headerView.findViewById(R.id.avatar);
        if (!Strings.isNullOrEmpty(res.avatar)) {
            Glide.with(image).load(res.avatar).into(image);
        }
        image = smallHeaderView.findViewById(R.id.avatar);
        if (!Strings.isNullOrEmpty(res.avatar)) {
            Glide.with(image).load(res.avatar).into(image);
        }
        ((TextView)headerView.findViewById(R.id.uid)).setText(Strings.nullToEmpty(res.uid));
        ((TextView)smallHeaderView.findViewById(R.id.score)).setText(Strings.nullToEmpty(res.scoreText));
        ((TextView)headerView.findViewById(R.id.score)).setText(Strings.nullToEmpty(res.scoreText));
        ((ProgressBar)headerView.findViewById(R.id.progress)).setProgress(res.progress);
        ((TextView)headerView.findViewById(R.id.lv_text)).setText(Strings.nullToEmpty(res.level));
        ((TextView)smallHeaderView.findViewById(R.id.lv_text)).setText(Strings.nullToEmpty(res.level));
        ((TextView)smallHeaderView.findViewById(R.id.money)).setText(Strings.nullToEmpty(res.money));
        ((TextView)headerView.findViewById(R.id.money)).setText(Strings.nullToEmpty(res.money));
        if (needsMerge) {
            needsMerge = false;
            // Only "chat" entries are merged. A row that matches on type and id gets its time,
            // desc, count, image and title overwritten. An entry with no match is inserted at the
            // top, one at a time, so new entries A then B end up with B above A. Cached rows
            // missing from the response stay.
            for (ChatsServiceBackend.ChatEnter enter : items == null ? Collections.<ChatsServiceBackend.ChatEnter>emptyList() : items) {
                boolean found = false;
                if (!"chat".equals(enter.action)) {
                    continue;
                }
                for (ChatsServiceBackend.ChatEnter cacheEnter : adapter.getData()) {
                    if ("chat".equals(cacheEnter.action)
                            && Strings.nullToEmpty(enter.param0).equals(cacheEnter.param0)
                            && Strings.nullToEmpty(enter.param1).equals(cacheEnter.param1)) {
                        found = true;
                        cacheEnter.time = enter.time;
                        cacheEnter.desc = enter.desc;
                        cacheEnter.count = enter.count;
                        cacheEnter.image = enter.image;
                        cacheEnter.title = enter.title;
                        break;
                    }
                }
                if (!found) {
                    adapter.addData(0, enter);
                }
            }
            // A merge does not add a page, so a load-more that took this path just ends the
            // footer.
            if (loadMore) {
                adapter.getLoadMoreModule().loadMoreEnd(true);
            }
            adapter.notifyDataSetChanged();
        } else {
            if (loadMore) {
                // An empty page means there is no more data, so load-more is ended instead of
                // completed.
                if (items == null || items.isEmpty()) {
                    adapter.getLoadMoreModule().loadMoreEnd(true);
                } else {
                    adapter.addData(res.items);
                    adapter.getLoadMoreModule().loadMoreComplete();
                }
            } else {
                adapter.setNewData(res.items);
            }
        }
    }

    /**
     * Moves the row for the message's room to the top with a fresh entry. Its time is set from the
     * message, and its unread count goes up by one. The image, action, type, params and owner are
     * copied from the old row. If no row matches, the whole list is reloaded instead.
     */
    public final void updateEnterWithMessage(ChatMessage message) {
        boolean foundEnter = false;
        // Counts data positions as the loop goes, so remove(index) takes out the row that matched.
        int index = 0;
        for (ChatsServiceBackend.ChatEnter cacheEnter : adapter.getData()) {
            if ("chat".equals(cacheEnter.action)
                    && Strings.nullToEmpty(message.roomType).equals(cacheEnter.param0)
                    && Strings.nullToEmpty(message.roomId).equals(cacheEnter.param1)) {
                foundEnter = true;
                ChatsServiceBackend.ChatEnter newEnter = new ChatsServiceBackend.ChatEnter();
                // The label means "just now"; it is kept when microtime is missing or not a
                // number, because the parse error is swallowed.
                String tag = "刚刚";
                try {
                    // Formats the message time as hour and minute at a fixed UTC+8 offset,
                    // whatever the device's zone; microtime is read as milliseconds since the
                    // epoch.
                    SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINESE);
                    format.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
                    Date date = new Date(Long.valueOf(message.microtime).longValue());
                    tag = format.format(date);
                } catch (Exception e) {
                }
                newEnter.time = tag;
                newEnter.desc = message.desc;
                // A null or empty count starts at "1"; a number goes up by one, e.g. "3" becomes "4",
                // and any other text, such as "99+", stays.
                if (Strings.isNullOrEmpty(cacheEnter.count)) {
                    newEnter.count = "1";
                } else {
                    Integer count = Ints.tryParse(cacheEnter.count);
                    newEnter.count = count == null ? cacheEnter.count : String.valueOf(count.intValue() + 1);
                }
                newEnter.image = cacheEnter.image;
                newEnter.title = message.title;
                newEnter.action = cacheEnter.action;
                newEnter.type = cacheEnter.type;
                newEnter.param0 = cacheEnter.param0;
                newEnter.param1=  cacheEnter.param1;
                newEnter.owner = cacheEnter.owner;
                adapter.remove(index);
                adapter.addData(0, newEnter);
                adapter.notifyDataSetChanged();
                break;
            }
            index++;
        }
        if (!foundEnter) {
            loadChatEnters(false);
        }
    }

    /**
     * Binds ChatEnter rows using list_item_chat_enter. Implementing LoadMoreModule makes the
     * adapter create the BaseLoadMoreModule that the fragment drives through getLoadMoreModule.
     */
    public static final class QuickAdapter extends BaseQuickAdapter<ChatsServiceBackend.ChatEnter, BaseViewHolder> implements LoadMoreModule {
        public QuickAdapter() {
            // The layout id passed here is 0; the row layout is supplied instead by
            // onCreateDefViewHolder.
            super(0);
        }

        @Override
        public void convert(@NonNull BaseViewHolder holder, ChatsServiceBackend.ChatEnter chatEnter) {
            ImageView image = holder.getViewOrNull(R.id.image);
            // Clears any image left from a recycled row first, so a row without an image does not
            // show another room's picture.
            image.setImageDrawable(null);
            if (!Strings.isNullOrEmpty(chatEnter.image)) {
                Glide.with(image).load(chatEnter.image).into(image);
            }

            if (chatEnter.owner) {
                holder.setVisible(R.id.king, true);
            } else {
                holder.setVisible(R.id.king, false);
            }
            // The count badge is hidden when the count is null or empty; otherwise the count text
            // is shown as it is, such as "4" or "99+".
            if (Strings.isNullOrEmpty(chatEnter.count)) {
                holder.setVisible(R.id.count, false);
                holder.setText(R.id.count, "");
            } else {
                holder.setVisible(R.id.count, true);
                holder.setText(R.id.count, chatEnter.count);
            }
            TextView title = holder.getViewOrNull(R.id.title);
            // Title and desc are parsed as HTML, so markup sent by the server shows as styled
            // text.
            title.setText(Html.fromHtml(Strings.nullToEmpty(chatEnter.title)));

            TextView desc = holder.getViewOrNull(R.id.desc);
            desc.setText(Html.fromHtml(Strings.nullToEmpty(chatEnter.desc)));
            holder.setText(R.id.time, chatEnter.time);

        }

        @Override
        public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            // Inflates the chat-entry row layout for every view type.
            return createBaseViewHolder(parent,R.layout.list_item_chat_enter);
        }
        @NonNull
        @Override
        public BaseLoadMoreModule addLoadMoreModule(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter) {
            return new BaseLoadMoreModule(baseQuickAdapter);
        }
    }
}
