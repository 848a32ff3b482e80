package com.obbevel.mygold.chat;

import com.bumptech.glide.Glide;
import com.kongzue.dialog.v3.CustomDialog;
import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bytedance.sdk.dp.IDPElement;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.module.BaseUpFetchModule;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.module.UpFetchModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;
import com.obbevel.hbq08.R;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.service.TasksServiceBackend;
import com.obbevel.mygold.ui.BaseFragment;
import com.taurusx.ads.core.api.ad.feedlist.Feed;

import app.ads.AdRefreshTimer;
import app.ads.InterstitialAdSlot;
import app.ads.NativeFeedAdManager;
import app.lib.main.event.CalendarUpdatedEvent;
import app.main.core.event.LoginRequiredEvent;
import lib.app.core.event.LoginSuccessEvent;
import app.event.NavigateEvent;
import app.redpacket.dialog.AppLifecycleHelper;
import app.redpacket.dialog.ChatRoomHelper;
import app.redpacket.dialog.RewardManager;
import app.redpacket.dialog.VoiceMessageDialog;
import app.util.ApiCallback;
import app.utils.CachedFeed;
import app.util.EmojiHelper;
import app.util.ImageLoader;
import app.util.ServiceAware;
import app.util.ToastHelper;
import app.util.calendar.CalendarEvent;
import app.util.calendar.CalendarHelper;

import com.orhanobut.logger.Logger;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatRoomFragment extends BaseFragment implements NativeFeedAdManager.FeedLoadListener2, ServiceAware {
    public static boolean debugEnabled;
    public ChatsServiceBackend.GetInfoRes roomInfo;
    public LottieAnimationView emojiAnimation;
    public NativeFeedAdManager feedAdLoader;
    public NativeFeedAdManager feedAdLoader2;
    public AdRefreshTimer adRefreshTimer;
    public TextView titleView;
    public RecyclerView messageList2;
    public TextView noticeView;
    public boolean isScrolling;
    public String pendingText;
    public boolean isTyping;
    public boolean isKeyboardShown;
    public QuickAdapter messageAdapter;
    public boolean isAdRequesting;
    public EmojisQuickAdapter emojiAdapter;
    public ChatRoomHelper chatRoomHelper;
    public ChatsServiceBackend.Message jumpMessage;
    public String roomType;
    public boolean adShownPending;
    public String roomId;
    public TextView tipView;
    public Handler uiHandler;
    public Handler delayHandler;
    public Handler afkHandler;
    public Handler adHandler;
    public View contentView;
    public List<ChatsServiceBackend.Message> messages = new LinkedList<>();
    public boolean loadingMore = false;
    public boolean hasMoreHistory = true;
    public boolean autoScroll = true;
    public List<CachedFeed> adFeeds = new LinkedList<>();
    public boolean isSending = false;
    public boolean attached = false;
    public boolean isLoadingDone = false;
    public LinkedList<IDPElement> dpElements = new LinkedList<>();
    public boolean isCalendarShown = false;
    public CalendarInfo calendarInfo = null;

    /**
     * The refresh timer is stopped before the feeds it may refresh are released. Pending UI
     * callbacks are dropped so none touches the destroyed view.
     */
    @Override
    public void onDestroyView() {
        adRefreshTimer.stop();
        for (IDPElement element : dpElements) {
            element.destroy();
        }
        dpElements.clear();
        for (CachedFeed cachedFeed : adFeeds) {
            NativeFeedAdManager.release(cachedFeed);
        }
        adFeeds.clear();
        if (feedAdLoader2 != null) {
            feedAdLoader2.clearAll();
            feedAdLoader2 = null;
        }
        if (feedAdLoader != null) {
            feedAdLoader.clearAll();
            feedAdLoader2 = null;
        }
        uiHandler.removeCallbacksAndMessages(null);
        attached = false;
        super.onDestroyView();
    }

    /**
     * Hide and show do not drive onResume and onPause, so they are forwarded here. Both return
     * early or skip work while hidden.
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

    @Override
    public void onLogin(LoginSuccessEvent e) {
        super.onLogin(e);
        // Acts only while visible and attached. A hidden room reloads on its next resume instead.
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
            isTyping = true;
            loadRoomInfo();
        }
    }

    /**
     * Clears queued refresh and keyboard callbacks so none runs while paused. onResume posts them
     * again.
     */
    @Override
    public void onPause() {
        isLoadingDone = true;
        delayHandler.removeCallbacksAndMessages(null);
        adHandler.removeCallbacksAndMessages(null);
        for (CachedFeed cachedFeed : adFeeds) {
            Feed feed = cachedFeed.feed;
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On grant, clearLoadingState is posted rather than called, so it runs after this callback
        // returns.
        if (requestCode == 2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getActivity().checkSelfPermission(Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                reportEvent("refuse", "WRITE_CALENDAR", null);
            } else {
                reportEvent("GRANTED", "WRITE_CALENDAR", null);
                afkHandler.postDelayed(() -> clearLoadingState(), 0);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(isHidden()){
            return;
        }
        for (CachedFeed cachedFeed : adFeeds) {
            Feed feed = cachedFeed.feed;
        }
        // debugEnabled is static, so the login prompt is posted at most once per process while not
        // logged in.
        if(!AppServer.hasBaseLogged() && !debugEnabled){
            debugEnabled = true;
            EventBus.getDefault().post(new LoginRequiredEvent(false));
        }
        onPageResumed();
        isLoadingDone = false;
        adRefreshTimer.start();
        isAdRequesting = false;

        if (!AppServer.isDuoduoVersion() && !AppServer.isDuoBaoQunVersion()){
            refreshPermissionNote();
        }

        // The room is marked active (1) on every visible resume and inactive (0) in onStop. Both
        // responses are ignored.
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

        if (autoScroll) {
            messageList2.scrollToPosition(messageAdapter.getItemCount() - 1);
        }

        // A set isKeyboardShown skips exactly one reload of room info and messages, then clears
        // itself.
        if (isKeyboardShown) {
            isKeyboardShown = false;
        } else {
            loadRoomInfo();
            loadMessages();
        }

        // Removing first keeps at most one scheduleRefresh pending, one second after each resume.
        delayHandler.removeCallbacksAndMessages(null);
        delayHandler.postDelayed(this::scheduleRefresh, 1000);
        // isScrolling is consumed once in every branch. A pending jump message takes priority over
        // pending text. Otherwise the keyboard is hidden after a second, unless adShownPending
        // suppresses that once.
        if (isScrolling && jumpMessage != null) {
            isScrolling = false;
            showRewardAdIfNeeded(jumpMessage);
        } else if (isScrolling && !Strings.isNullOrEmpty(pendingText)) {
            isScrolling = false;
            Map<String, String> rewardParams = ImmutableMap.of(
                    "roomType", Strings.nullToEmpty(roomType),
                    "roomId", Strings.nullToEmpty(roomId)
            );
            // The reward parameters are set before the interstitial so its callback can find the
            // room. Null ids become empty strings, because ImmutableMap rejects null values.
            RewardManager.setRewardParams(rewardParams);
            releaseDialog();
            InterstitialAdSlot.showWithCallback(getActivity(), "", pendingText, () -> resetFlags());
        } else {
            isScrolling = false;
            if (adShownPending) {
                adShownPending = false;
            } else {
                adHandler.postDelayed(()->hideKeyboard(), 1000);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if(isHidden()){
            return;
        }
        isLoadingDone = false;
    }

    /**
     * Stops the scheduled callbacks and marks the room inactive on the server.
     */
    @Override
    public void onStop() {
        g.l.a.a_2.j().s();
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
                // Both buttons dismiss the dialog. The share button then asks navigation to share
                // the url.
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
     * Marks the message read and hides its unread flag on the clicked view directly, without
     * waiting for a rebind. A null view only skips the flag.
     */
    public final void onMessageClick(ChatsServiceBackend.Message message, View view) {
        markRead(message);
        if (null != view) {
            View unreadView = view.findViewById(R.id.unread_flag);
            unreadView.setVisibility(View.GONE);
        }
        AppLifecycleHelper.reset();

        // The voice dialog gets the room's ad only when the message asks for one and room info has
        // loaded.
        if (message.showAd && roomInfo != null) {
            VoiceMessageDialog.show(
                    (AppCompatActivity) getActivity(), message, roomInfo.voiceDlgAd,
                    focusedOffset -> handleReaction(message, focusedOffset),
                    true);
        } else {
            VoiceMessageDialog.show(
                    (AppCompatActivity) getActivity(), message, null,
                    focusedOffset -> handleReaction(message, focusedOffset),
                    true);
        }
    }

    /**
     * Loads older messages before the oldest one shown. isCalendarShown is set while a request is
     * in flight and cleared on every outcome, together with setUpFetching(false), so the up-fetch
     * spinner always ends and the next pull can start.
     */
    public final void loadHistory() {
        // only one history request at a time
        if (isCalendarShown) {
            messageAdapter.getUpFetchModule().setUpFetching(false);
            return;
        }
        // The oldest message's offset anchors the page. With no messages there is no anchor, so
        // the up-fetch just ends.
        if (!messages.isEmpty()) {
            int offset = messages.get(0).offset;
            Logger.i("upFetch start " + offset);
            // Set before enqueueing, so a second pull during the call returns at the guard above
            // instead of loading the same page twice.
            isCalendarShown = true;
            ImageLoader.getInstance().create(ChatsServiceBackend.class)
                    .getMessages(roomType, roomId, offset, -10)
                    .enqueue(new ApiCallback<ChatsServiceBackend.GetMessagesRes>(getActivity()) {
                        @Override
                        public void onFailure(Call<ChatsServiceBackend.GetMessagesRes> call, Throwable t) {
                            ChatRoomFragment.getAdapter(ChatRoomFragment.this).getUpFetchModule().setUpFetching(false);
                            ChatRoomFragment.setCalendarShown(ChatRoomFragment.this, false);
                            ToastHelper.show(ChatRoomFragment.this.getActivity(), "网络异常，请稍后再试");
                        }

                        @Override
                        public void onResponse(Call<ChatsServiceBackend.GetMessagesRes> call, Response<ChatsServiceBackend.GetMessagesRes> response) {
                            if (response.isSuccessful() && response.body() != null) {
                                List<ChatsServiceBackend.Message> items = response.body().items;
                                if (items != null && !items.isEmpty()) {
                                    ChatRoomFragment.prependMessages(ChatRoomFragment.this, response.body().items);
                                    Logger.i("upFetch end " + response.body().items.size());
                                    ChatRoomFragment.getAdapter(ChatRoomFragment.this).getUpFetchModule().setUpFetching(false);
                                } else {
                                    ChatRoomFragment.getAdapter(ChatRoomFragment.this).getUpFetchModule().setUpFetching(false);
                                }
                                ChatRoomFragment.setCalendarShown(ChatRoomFragment.this, false);
                            } else {
                                ChatRoomFragment.getAdapter(ChatRoomFragment.this).getUpFetchModule().setUpFetching(false);
                                ChatRoomFragment.setCalendarShown(ChatRoomFragment.this, false);
                                ToastHelper.show(ChatRoomFragment.this.getActivity(), "网络异常，请稍后再试");
                            }
                        }
                    });
            return;
        }
        messageAdapter.getUpFetchModule().setUpFetching(false);
    }

    @Override
    public void refresh() {
        // Skipped while room info or messages are still loading, so refreshes never overlap.
        if (!isHidden() && !isDetached() && !isRoomInfoLoading() && !isMessagesLoading()) {
            isTyping = true;
            loadRoomInfo();
        }
    }

    public final void addCalendarEvent(boolean show) {
        if (calendarInfo == null) {
            return;
        }
        // Before Android M, permissions are granted at install, so the insert goes straight ahead.
        // The permission is only requested when show is true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && show
                && getActivity().checkSelfPermission(Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            // Request code 2 is matched in onRequestPermissionsResult.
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
                // A return value of 0 counts as success. Any other value, or an exception, is
                // reported and shown as a failure.
                if (CalendarHelper.addEvent(getActivity(), calendarEvent) == 0) {
                    reportEvent("OK", "WRITE_CALENDAR", null);
                    ToastHelper.show(getActivity(), "已为你添加提醒");
                    final String calendarType = calendarInfo.type;
                    ImageLoader.getInstance().create(TasksServiceBackend.class).updateCalendar(calendarType).enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            // Retrofit calls onResponse for any HTTP status, so this event is
                            // posted even when the server rejects the update.
                            EventBus.getDefault().post(new CalendarUpdatedEvent());
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {

                        }
                    });
                } else {
                    reportEvent("fail", "WRITE_CALENDAR", null);
                    ToastHelper.show(getActivity(), "添加提醒失败");
                }
            } catch (Exception e) {
                reportEvent("Exception", "WRITE_CALENDAR", ImmutableMap.of("msg", Strings.nullToEmpty(e.getMessage())));
                ToastHelper.show(getActivity(), "添加提醒失败");
            }

        }

    }

    /**
     * Applies server-side edits and appends new messages. An entry of type "modify" is never shown
     * itself. Its value is parsed as a Message and merged into every already loaded message with
     * the same offset. A patch only overwrites fields that are non-null, or non-zero for the
     * numbers, so it cannot clear a field or set a size or duration back to 0.
     */
    public final void mergeMessages(List<ChatsServiceBackend.Message> list) {
        List<ChatsServiceBackend.Message> newMessages = new LinkedList<>();
        Iterator<ChatsServiceBackend.Message> iterator = list.iterator();
        while (iterator.hasNext()) {
            ChatsServiceBackend.Message item = iterator.next();
            // a "modify" entry carries a JSON patch for an already shown message with the same offset
            if ("modify".equals(item.type)) {
                if (!Strings.isNullOrEmpty(item.value)) {
                    // A malformed value makes Gson throw here. Since nothing is appended until
                    // after the loop, the whole batch is then dropped, including plain messages
                    // before it.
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
                                // Adapter positions count header views, so the list index is
                                // shifted by the header count before notifying.
                                messageAdapter.notifyItemChanged(messageAdapter.getHeaderLayoutCount() + index);
                            }
                        }
                    }
                }
                continue;
            }
            newMessages.add(item);
        }
        // Both lists grow by the same items in the same order, so messages.get(i) is adapter item
        // getHeaderLayoutCount() + i. The modify branch above depends on that alignment.
        messages.addAll(newMessages);
        messageAdapter.addData(newMessages);
    }

    /**
     * start and end are Unix seconds, converted to milliseconds when the event is built.
     */
    public static class CalendarInfo {
        public int start;
        public int end;
        public String rule;
        public String title;
        public String desc;
        public String type;
        public String local;
    }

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
            super(0);
        }

        /**
         * Each type string maps to a fixed view type. convert branches on the same strings, so a
         * new message type must be added in both places. Unknown types fall back to the default
         * type and are shown as unsupported.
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
                // A red packet's view type depends on its read state, so the row must be rebound
                // after it is marked read to switch layout.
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

        @Override
        public void convert(BaseViewHolder holder, ChatsServiceBackend.Message message) {
            View imageBox = holder.getViewOrNull(R.id.image_box);
            if (null != imageBox) {
                imageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!message.self) {
                            ChatRoomFragment.showInputHint(ChatRoomFragment.this, message.from);
                        } else {
                            EventBus.getDefault().post(new NavigateEvent("edit_profile"));
                        }
                    }
                });
            }

            ImageView avatar = holder.getViewOrNull(com.kwad.sdk.R.id.image);
            if (null != avatar) {
                // Cleared first so a recycled row never keeps the previous avatar while loading or
                // when this message has none.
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
                // Selection is keyed by message offset, not row position, so it survives scrolling
                // and recycling.
                final int offset = message.offset;
                // The listener is replaced before setChecked below. That way the state restored
                // from the cache is written back under this row's offset, not under the offset of
                // the message the recycled row showed before.
                termsAgreeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (!isChecked) {
                            ChatRoomFragment.getMessageCache(ChatRoomFragment.this).remove(offset);
                        } else {
                            ChatRoomFragment.getMessageCache(ChatRoomFragment.this).put(offset, message);
                        }
                    }
                });

                if (ChatRoomFragment.isFabVisible(ChatRoomFragment.this)) {
                    termsAgreeBox.setVisibility(View.VISIBLE);
                    if (ChatRoomFragment.getMessageCache(ChatRoomFragment.this).get(message.offset) != null) {
                        termsAgreeBox.setChecked(true);
                    } else {
                        termsAgreeBox.setChecked(false);
                    }
                } else {
                    // Hiding the box leaves the cached selection as it is.
                    termsAgreeBox.setVisibility(View.GONE);
                }
            }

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
            }else {
                holder.setText(butterknife.R.id.text, "[当前版本不支持此消息]");
            }
        }

        public void convertAction(BaseViewHolder holder, ChatsServiceBackend.Message message) {
            holder.setText(butterknife.R.id.text, Html.fromHtml(message.text));
            holder.setText(R.id.desc, Html.fromHtml(message.desc));
            ImageView imageView = holder.getViewOrNull(R.id.content_image);
            if (!Strings.isNullOrEmpty(message.file)) {
                    Glide.with(imageView.getContext()).load(message.file)
                        .override(Integer.MIN_VALUE, Integer.MIN_VALUE).into(imageView);
            } else {
                // Cleared so a recycled row does not keep another message's image.
                imageView.setImageDrawable(null);
            }
        }

        public void convertAd(BaseViewHolder holder, ChatsServiceBackend.Message message) {
            // A recycled holder may still carry the previous ad's tag and views, so both are reset
            // before the new card is built.
            holder.itemView.setTag(null);
            FrameLayout container = holder.getViewOrNull(R.id.ad_container);
            container.removeAllViews();
            ChatRoomFragment.createAdCardItem(ChatRoomFragment.this, holder, message);
        }
    }
}
