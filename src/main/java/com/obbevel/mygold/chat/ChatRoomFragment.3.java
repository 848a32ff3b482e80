package com.obbevel.mygold.chat;

import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bytedance.sdk.dp.IDPElement;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.obbevel.mygold.Application;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.ui.BaseFragment;
import com.tencent.mmkv.MMKV;

import app.ads.NativeFeedAdManager;
import app.ads.RewardAdManager;
import app.ads.VideoCardLoader;
import lib.core.main.chat.MessageSender;
import app.ui.TipPopup;
import app.util.ApiCallback;
import app.utils.CachedFeed;
import app.util.ImageLoader;
import app.utils.RichText;
import app.utils.ScreenUtils;
import app.util.ServiceAware;
import app.util.ToastHelper;
import com.orhanobut.logger.Logger;
import java.util.LinkedList;
import java.util.List;

import retrofit2.Response;

/**
 * Chat room screen. It loads room info and pages messages for the current roomType and roomId, and
 * caches native feed ads shown between messages.
 */
public class ChatRoomFragment extends BaseFragment implements NativeFeedAdManager.FeedLoadListener, ServiceAware {
  public static boolean debugEnabled;
  public LottieAnimationView bubbleAnimation;
  public View redPacketView;
  public RecyclerView messageList2;
  public RecyclerView emojiList;
  public NativeFeedAdManager feedAdLoader;
  public View adContainer;
  public NativeFeedAdManager dialogAdLoader;
  public ChatsServiceBackend.RequireQttFAdRes qttAdRes;
  public VideoCardLoader adDialog;
  public View headerView;
  public LinearLayoutManager layoutManager;
  public View avatarView;
  public View sendButton;
  public View signBox;
  public View moreButton;
  public BlockAcsView blockAcsView;
  public int countdownSeconds;
  public RecyclerView toolsList;
  public EditText inputEditText;
  public TextView subtitleView;
  public OnItemClickListener itemClickListener;
  public EmojisQuickAdapter emojiAdapter;
  public MessageSender messageSender;
  public String roomType;
  public boolean adShownPending;
  public String roomId;
  public TextView titleView;
  public Handler delayHandler;
  public ChatsServiceBackend.Message lastMessage;
  public String lastRoomKey;
  public Handler adHandler;
  public long lastPollTime;
  public View rootView;
  public View taskBox;
  public View emojiBox;
  public List<ChatsServiceBackend.Message> messages2 = new LinkedList<>();
  public boolean isRefreshing = false;
  public boolean isScrolling = false;
  public List<CachedFeed> adCards = new LinkedList<>();
  public boolean isDialogShown = false;
  public boolean isLoadingDone = false;
  public LinkedList<IDPElement> dpElements = new LinkedList<>();
  public boolean isCalendarShown = false;
  public CalendarInfo calendarInfo = null;

  /**
   * Pairs an element with an integer index.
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
   * Fetches room settings and applies them to the views and ad loaders. It is skipped unless
   * roomType and roomId are both non-empty. Transport failures are ignored, and an unsuccessful
   * response only shows a toast.
   */
  public final void loadRoomInfo() {
    if (!Strings.isNullOrEmpty(roomType) && !Strings.isNullOrEmpty(roomId)) {
      ImageLoader.getInstance().create(ChatsServiceBackend.class).getRoomInfo(roomType, roomId, false)
              .enqueue(new ApiCallback<ChatsServiceBackend.GetInfoRes>(getActivity()) {
                private void showSignTip() {
                  if (!isPageHidden(ChatRoomFragment.this) && !isTipSuppressed(ChatRoomFragment.this)) {
                    TipPopup.showTip(ChatRoomFragment.this.getActivity(), getSignButton(ChatRoomFragment.this),
                            getInfo(ChatRoomFragment.this).sgTip, 1, 2);
                  }
                }

                private void showWithdrawTip() {
                  if (!isPageHidden(ChatRoomFragment.this) && !isTipSuppressed(ChatRoomFragment.this)) {
                    TipPopup.showTip(ChatRoomFragment.this.getActivity(), getWithdrawButton(ChatRoomFragment.this),
                            getInfo(ChatRoomFragment.this).wdTip, 0, 2);
                  }
                }

                @Override
                public void onResponse(retrofit2.Call<ChatsServiceBackend.GetInfoRes> call, Response<ChatsServiceBackend.GetInfoRes> response) {
                  ChatsServiceBackend.GetInfoRes res = response.body();
                  if (response.isSuccessful() && res != null) {
                    // Persisted before the rest is applied, so the flag is stored even if a later
                    // step throws.
                    MMKV.defaultMMKV(2, null).putBoolean("useWithdrawV3", res.useV3).commit();
                    setInfo(ChatRoomFragment.this, res);
                    if (getInfo(ChatRoomFragment.this).preLoadAd) {
                      RewardAdManager.preload(ChatRoomFragment.this.getActivity());
                    }
                    // An empty dlgBottomAd drops the dialog loader. A loader is rebuilt only when
                    // the code differs from the current one, so an unchanged code keeps the
                    // running loader and its loop.
                    if (Strings.isNullOrEmpty(getInfo(ChatRoomFragment.this).dlgBottomAd)) {
                      setDialogAdLoader(ChatRoomFragment.this, null);
                    } else if (getDialogAdLoader(ChatRoomFragment.this) == null
                            || !getInfo(ChatRoomFragment.this).dlgBottomAd
                            .equals(getDialogAdLoader(ChatRoomFragment.this).getCode())) {
                      setDialogAdLoader(ChatRoomFragment.this,
                              new NativeFeedAdManager(Application.get(), null,
                                      getInfo(ChatRoomFragment.this).dlgBottomAd,
                                      com.obbevel.hbq08.R.layout.native_ad));
                      getDialogAdLoader(ChatRoomFragment.this)
                              .setSize(ScreenUtils.dpToPx(ChatRoomFragment.this.getActivity(), 375.0F),
                                      ScreenUtils.dpToPx(ChatRoomFragment.this.getContext(), 260.0F));
                      getDialogAdLoader(ChatRoomFragment.this).setAutoRefresh(true);
                      getDialogAdLoader(ChatRoomFragment.this).setRefreshInterval(10L);
                      getDialogAdLoader(ChatRoomFragment.this).setLoop(true);
                      getDialogAdLoader(ChatRoomFragment.this).loadAd(ChatRoomFragment.this.getActivity());
                    }
                    getWithdrawButton(ChatRoomFragment.this)
                            .setVisibility(getInfo(ChatRoomFragment.this).showWithdraw ? 0 : 8);
                    if (getInfo(ChatRoomFragment.this).showWithdraw
                            && getInfo(ChatRoomFragment.this).finger1
                            && !MMKV.defaultMMKV(2, null).getBoolean("taskBtnClicked", false)) {
                      // Each pointer hint shows only until its click flag is stored in MMKV.
                      getWithdrawFinger(ChatRoomFragment.this).setVisibility(0);
                      getWithdrawFinger(ChatRoomFragment.this).r();
                    }
                    getTaskButton(ChatRoomFragment.this)
                            .setVisibility(getInfo(ChatRoomFragment.this).showTasks ? 0 : 8);
                    getTaskHot(ChatRoomFragment.this)
                            .setVisibility(getInfo(ChatRoomFragment.this).showTasks
                                    && getInfo(ChatRoomFragment.this).taskHot ? 0 : 8);
                    if (getInfo(ChatRoomFragment.this).showTasks
                            && getInfo(ChatRoomFragment.this).finger3 && !MMKV.defaultMMKV(2, null)
                            .getBoolean(Strings.nullToEmpty(getInfo(ChatRoomFragment.this).taskAction)
                                    + "ActionClicked", false)) {
                      getTaskFinger(ChatRoomFragment.this).setVisibility(0);
                      getTaskFinger(ChatRoomFragment.this).r();
                    }
                    getSignButton(ChatRoomFragment.this)
                            .setVisibility(getInfo(ChatRoomFragment.this).showSign ? 0 : 8);
                    getSignHot(ChatRoomFragment.this)
                            .setVisibility(getInfo(ChatRoomFragment.this).showSign
                                    && getInfo(ChatRoomFragment.this).signHot ? 0 : 8);
                    getSignTitleView(ChatRoomFragment.this)
                            .setText(Strings.nullToEmpty(getInfo(ChatRoomFragment.this).signTitle));
                    getSignDescView(ChatRoomFragment.this)
                            .setText(Html.fromHtml(Strings.nullToEmpty(getInfo(ChatRoomFragment.this).signDesc)));
                    // At most one tip is scheduled, and the sign tip wins over the withdraw tip.
                    // The tip checks page state again when it fires a second later.
                    if (getInfo(ChatRoomFragment.this).showSign
                            && !Strings.isNullOrEmpty(getInfo(ChatRoomFragment.this).sgTip)) {
                      getSignButton(ChatRoomFragment.this).postDelayed(() -> showSignTip(), 1000L);
                    } else if (getInfo(ChatRoomFragment.this).showWithdraw
                            && !Strings.isNullOrEmpty(getInfo(ChatRoomFragment.this).wdTip)) {
                      getWithdrawButton(ChatRoomFragment.this).postDelayed(() -> showWithdrawTip(), 1000L);
                    }
                    if (getInfo(ChatRoomFragment.this).showSign
                            && getInfo(ChatRoomFragment.this).finger2
                            && !MMKV.defaultMMKV(2, null).getBoolean("signBtnClicked", false)) {
                      getSignFinger(ChatRoomFragment.this).setVisibility(0);
                      getSignFinger(ChatRoomFragment.this).r();
                    }
                    getSavingButton(ChatRoomFragment.this)
                            .setVisibility(Strings.isNullOrEmpty(getInfo(ChatRoomFragment.this).savingAction)
                                    ? 8 : 0);
                    getSavingHot(ChatRoomFragment.this)
                            .setVisibility(!Strings.isNullOrEmpty(getInfo(ChatRoomFragment.this).savingAction)
                                    && getInfo(ChatRoomFragment.this).savingHot ? 0 : 8);
                    getSavingTitleView(ChatRoomFragment.this)
                            .setText(Html.fromHtml(Strings.nullToEmpty(getInfo(ChatRoomFragment.this).savingTitle)));
                    getSavingDescView(ChatRoomFragment.this)
                            .setText(Html.fromHtml(Strings.nullToEmpty(getInfo(ChatRoomFragment.this).savingDesc)));
                    if (!Strings.isNullOrEmpty(getInfo(ChatRoomFragment.this).savingAction)
                            && getInfo(ChatRoomFragment.this).finger4 && !MMKV.defaultMMKV(2, null)
                            .getBoolean(getInfo(ChatRoomFragment.this).savingAction + "ActionClicked",
                                    false)) {
                      getSavingFinger(ChatRoomFragment.this).setVisibility(0);
                      getSavingFinger(ChatRoomFragment.this).r();
                    }
                    getLevelView(ChatRoomFragment.this).setText("" + res.level);
                    getBalanceView(ChatRoomFragment.this).setText(Strings.nullToEmpty(res.balance));
                    // Scale the percentage into the 0.17..0.83 range of the animation
                    getProgressAnimation(ChatRoomFragment.this).setProgress(res.progress * 0.01F * 0.66F + 0.17F);
                    getTaskNameView(ChatRoomFragment.this).setText(Strings.nullToEmpty(res.taskName));
                    getTaskDescView(ChatRoomFragment.this).setText(Strings.nullToEmpty(res.taskDesc));
                    if (!Strings.isNullOrEmpty(getInfo(ChatRoomFragment.this).type)) {
                      ChatRoomFragment fragment = ChatRoomFragment.this;
                      setRoomType(fragment, getInfo(fragment).type);
                    }
                    // A changed room id clears the room key and reports the room active. The
                    // result of that report is discarded.
                    if (!Strings.isNullOrEmpty(getInfo(ChatRoomFragment.this).id)
                            && !getInfo(ChatRoomFragment.this).id
                            .equals(getRoomId(ChatRoomFragment.this))) {
                      ChatRoomFragment fragment = ChatRoomFragment.this;
                      setRoomId(fragment, getInfo(fragment).id);
                      setRoomKey(ChatRoomFragment.this, null);
                      ImageLoader.getInstance().create(ChatsServiceBackend.class)
                              .updateActiveStatus(getRoomType(ChatRoomFragment.this),
                                      getRoomId(ChatRoomFragment.this), 1).enqueue(new retrofit2.Callback<Void>() {
                        @Override
                        public void onFailure(retrofit2.Call<Void> call, Throwable t) {}

                        @Override
                        public void onResponse(retrofit2.Call<Void> call, Response<Void> response) {}
                      });
                    }
                    // Extras are set after roomType and roomId may have been replaced above, so
                    // they carry the current room.
                    if (getDialogAdLoader(ChatRoomFragment.this) != null) {
                      getDialogAdLoader(ChatRoomFragment.this)
                              .setExtras(ImmutableMap.of("roomType", getRoomType(ChatRoomFragment.this), "roomId",
                                      getRoomId(ChatRoomFragment.this)));
                    }
                    // A loader whose code no longer matches msgFeedAd is dropped here so the block
                    // below can build one for the new code. A null msgFeedAd compares as an empty
                    // string.
                    if (getFeedAdLoader(ChatRoomFragment.this) != null && !Strings.nullToEmpty(res.msgFeedAd)
                            .equals(getFeedAdLoader(ChatRoomFragment.this).getCode())) {
                      setFeedAdLoader(ChatRoomFragment.this, null);
                    }
                    if (!res.showQttAd || Strings.isNullOrEmpty(res.qttAdCode)) {
                      getContentView(ChatRoomFragment.this).findViewById(com.obbevel.hbq08.R.id.float_box)
                              .setVisibility(8);
                    }
                    if (getFeedAdLoader(ChatRoomFragment.this) == null && !Strings.isNullOrEmpty(res.msgFeedAd)) {
                      ChatRoomFragment fragment = ChatRoomFragment.this;
                      setFeedAdLoader(fragment,
                              new NativeFeedAdManager(fragment.getActivity(), ChatRoomFragment.this, res.msgFeedAd,
                                      com.obbevel.hbq08.R.layout.chat_message_ad2, com.obbevel.hbq08.R.layout.native_ad_chat));
                      getFeedAdLoader(ChatRoomFragment.this)
                              .setExtras(ImmutableMap.of("roomType", getRoomType(ChatRoomFragment.this), "roomId",
                                      getRoomId(ChatRoomFragment.this)));
                      int screenWidth = ScreenUtils.getScreenWidth(ChatRoomFragment.this.getContext());
                      // Height follows a 1.78 aspect ratio. For example, a 1080 px wide screen
                      // gives 606 px.
                      getFeedAdLoader(ChatRoomFragment.this).setSize(screenWidth, (int) (screenWidth / 1.78));
                      getFeedAdLoader(ChatRoomFragment.this).setAutoRefresh(true);
                    }
                    // Mute and interval come from every response, so they apply to both a kept and
                    // a newly built loader.
                    if (getFeedAdLoader(ChatRoomFragment.this) != null) {
                      getFeedAdLoader(ChatRoomFragment.this).setMuted(res.feedAdMuted);
                      getFeedAdLoader(ChatRoomFragment.this).setRefreshInterval(res.feedAdInterval);
                      getFeedAdLoader(ChatRoomFragment.this).loadAd(ChatRoomFragment.this.getActivity());
                    }
                    if (res.tools != null) {
                      getToolsAdapter(ChatRoomFragment.this).setNewData(res.tools);
                    }
                    // A pending action waits until the user is logged in, and it is cleared after
                    // one run.
                    if (AppServer.hasBaseLogged() && getPendingAction(ChatRoomFragment.this) != null) {
                      getPendingAction(ChatRoomFragment.this).run();
                      setPendingAction(ChatRoomFragment.this, null);
                    }
                    onRoomInfoLoaded(ChatRoomFragment.this);
                    // A requested reload empties the held messages and marks the next load as
                    // first, so the list scrolls to the bottom again.
                    if (needsReload(ChatRoomFragment.this)) {
                      setNeedsReload(ChatRoomFragment.this, false);
                      getMessages2(ChatRoomFragment.this).clear();
                      getMessageAdapter(ChatRoomFragment.this).setNewData(null);
                      setFirstLoad(ChatRoomFragment.this, true);
                      requestMessages(ChatRoomFragment.this);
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
   * URL spans are read from the parsed text but replaced in the separate SpannableString copy, so
   * changing spans does not disturb the array being iterated.
   */
  public final CharSequence formatMessageText(String text, View view) {
    Spanned spanned = RichText.fromHtml(text, view);
    SpannableString string = new SpannableString(spanned);
    URLSpan[] spans = spanned.getSpans(0, spanned.length(), URLSpan.class);
    for (URLSpan span : spans) {
      replaceUrlSpan(string, span);
    }
    return string;
  }

  /**
   * Pages messages for the current room. It does nothing when roomType or roomId is empty, when
   * isLoadingDone is set, or while a request is in flight. isDialogShown serves as the in-flight
   * flag and is cleared in both callbacks.
   */
  public final void loadMessages() {
    if (!Strings.isNullOrEmpty(roomType) && !Strings.isNullOrEmpty(roomId)) {
      if (isLoadingDone)
        return;
      if (isDialogShown)
        return;

      isDialogShown = true;
      // With no messages held, the request sends offset -1 and count -10. Otherwise it sends the
      // last held message's offset and count 10.
      int offset = -1;
      int count = -10;
      if (!messages2.isEmpty()) {
        count = 10;
        List<ChatsServiceBackend.Message> messages = messages2;
        offset = messages.get(messages.size() - 1).offset;
      }
      // Stamped before the request is sent, so it records when the poll started, not when it
      // finished.
      lastPollTime = SystemClock.elapsedRealtime();
      ImageLoader.getInstance().create(ChatsServiceBackend.class).getMessages(roomType, roomId, offset, count)
              .enqueue(new ApiCallback<ChatsServiceBackend.GetMessagesRes>(getActivity()) {

                @Override
                public void onFailure(retrofit2.Call<ChatsServiceBackend.GetMessagesRes> call, Throwable t) {
                  setDialogShown(ChatRoomFragment.this, false);
                }

                @Override
                public void onResponse(retrofit2.Call<ChatsServiceBackend.GetMessagesRes> call, Response<ChatsServiceBackend.GetMessagesRes> response) {
                  setDialogShown(ChatRoomFragment.this, false);
                  if (response.isSuccessful() && response.body() != null) {
                    getNicknameView(ChatRoomFragment.this).setText(Html.fromHtml(Strings.nullToEmpty(response.body().title)));
                    List<ChatsServiceBackend.Message> items = response.body().items;
                    // A reset may switch the room and always empties the list and adapter before
                    // the new items are added.
                    if (response.body().reset) {
                      if (!Strings.isNullOrEmpty(response.body().roomId)) {
                        setRoomId(ChatRoomFragment.this, response.body().roomId);
                      }
                      if (!Strings.isNullOrEmpty(response.body().roomType)) {
                        setRoomType(ChatRoomFragment.this, response.body().roomType);
                      }
                      getMessages2(ChatRoomFragment.this).clear();
                      getMessageAdapter(ChatRoomFragment.this).setNewData(null);
                    }
                    setUnreadCount(ChatRoomFragment.this, response.body().delayFetch);
                    if (getUnreadCount(ChatRoomFragment.this) > 0) {
                      // delayFetch is in seconds. For example, 3 sets lastSendTime to now plus
                      // 3000 ms.
                      setLastSendTime(ChatRoomFragment.this, SystemClock.elapsedRealtime() + getUnreadCount(ChatRoomFragment.this) * 1000);
                    }
                    if (items != null && !items.isEmpty()) {
                      appendMessages(ChatRoomFragment.this, response.body().items);
                      prependMessages(ChatRoomFragment.this, response.body().items);
                      // Only the first successful load scrolls to the bottom; later pages keep the
                      // scroll position.
                      if (isFirstLoad(ChatRoomFragment.this)) {
                        setFirstLoad(ChatRoomFragment.this, false);
                        getRecyclerView(ChatRoomFragment.this).scrollToPosition(getMessageAdapter(ChatRoomFragment.this).getItemCount() - 1);
                      }
                    }
                  }
                }
              });
    }
  }

  /**
   * Returns the ad for a list position, or null while a fresh ad is still loading. Entries are
   * matched by position first, then a detached entry is reused, then a new ad is taken from the
   * loader. Whatever is returned is re-tagged with the requested position.
   */
  public final CachedFeed obtainFeedAd(int position) {
    // Keep the cache small: drop the entry with the smallest usage stamp
    if (adCards.size() > 5) {
      CachedFeed min = null;
      for (CachedFeed cache : adCards) {
        // The strict comparison keeps the earliest listed entry when stamps tie.
        if (min == null || min.lastShowTime > cache.lastShowTime) {
          min = cache;
        }
      }
      adCards.remove(min);
      // The evicted entry is destroyed, so it must not be referenced again once it leaves the
      // list.
      NativeFeedAdManager.destroyAd(min);
    }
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
        // 10 * 60 * 1000 = 600000 ms, compared against the elapsedRealtime clock the load time is
        // taken from.
        if (SystemClock.elapsedRealtime() < first.loadTime + 10 * 60 * 1000
                && first.showCount <= 10 && !first.closed)
          break;
      }
      // Cleared on every non-matching pass, so the loop leaves first non-null only when it broke
      // on a qualifying entry.
      first = null;
    }
    if (first == null) {
      // With nothing cached, a load is started and the caller gets null; the position is retried
      // on a later call.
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

}
