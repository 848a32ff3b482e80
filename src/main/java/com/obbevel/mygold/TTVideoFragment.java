/*
 * Shows a full-screen short-video feed widget from an ad and content SDK and lays reward controls
 * over it: withdraw, sign-in and task boxes, plus level, balance and a progress animation, all
 * driven by a server home-info call. The feed widget is built once AdManager is ready, from
 * onCreateView or from either init event, and its fragment is swapped into the container. Its
 * playback and ad callbacks become EventBus play, pause and continue events and reporter logs.
 * fetchHomeInfo runs on creation, show, resume, login, refresh and read-timer completion, and each
 * good response rewrites the overlay. Click flags kept in multi-process MMKV stop the finger hints
 * after the first tap.
 */
package com.obbevel.mygold;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.IDPDrawListener;
import com.bytedance.sdk.dp.IDPWidget;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;
import com.obbevel.hbq08.R;
import com.obbevel.mygold.chat.WithdrawOkDialog;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.service.ReadTimerBackend;
import com.obbevel.mygold.service.ReadTimerBackend.VideoHomeInfoRes;
import com.obbevel.mygold.ui.BaseFragment;
import com.obbevel.mygold.utils.Reporter;
import com.tencent.mmkv.MMKV;

import com.orhanobut.logger.Logger;
import app.event.NavigateEvent;
import app.main.core.event.AdPauseEvent;
import app.main.core.event.ReadTimerCompletedEvent;
import app.main.core.event.AdResumeEvent;
import app.main.core.event.UpdateBalanceEvent;
import app.events.PauseEvent;
import app.events.PlayEvent;
import app.events.AdJsonEvent;
import lib.app.core.event.LoginSuccessEvent;
import app.main.core.event.LoginRequiredEvent;
import app.main.core.event.ServiceInitedEvent;
import app.main.core.event.AdInitedEvent;
import app.main.core.event.ShowEggEvent;
import app.utils.AdManager;
import app.util.ImageLoader;
import app.util.ServiceAware;
import app.util.ApiCallback;
import lib.app.core.util.StatusBarUtils;
import app.util.ToastHelper;
import app.ui.TipPopup;
import app.main.core.EnergyAnimator;
import app.redpacket.dialog.RewardManager;
import app.redpacket.dialog.RedpacketDialog;
import butterknife.internal.DebouncingOnClickListener;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class TTVideoFragment extends BaseFragment implements ServiceAware {
    /**
     * Inflated in onCreateView, and every view field below is looked up from it there, so they all
     * stay null until the view exists.
     */
    public View rootView = null;
    /**
     * Null until initDrawWidget succeeds; every lifecycle forward and refresh checks it first.
     */
    public IDPWidget drawWidget;

    /**
     * Created in onCreateView and emptied of all callbacks in onDestroyView.
     */
    public TimerHandler handler;
    public View signBox;
    public View taskBox;
    public View signHot;
    public View taskHot;
    public TextView signName;
    public TextView signDesc;

    public View withdrawBox;
    public LottieAnimationView withdrawFinger;
    public LottieAnimationView signFinger;

    public LottieAnimationView taskFinger;
    public View progressBox;
    public TextView lvText;
    public TextView balanceText;
    public LottieAnimationView progressAnim;
    public TextView taskNameText;
    public TextView taskDescText;

    /**
     * Last successful home-info response; the sign and task click handlers read it and skip their
     * server-driven actions while it is null.
     */
    public VideoHomeInfoRes homeInfo;
    /**
     * Set before the guide dialog is requested and cleared in its onClose, so onResume and
     * onHiddenChanged don't request a second one while it is open.
     */
    public boolean guideShown;
    /**
     * Items from every successful feed request, created lazily as a LinkedList and capped by the
     * loop in onDPRequestSuccess.
     */
    public List<Map<String,Object>> drawItems;

    /**
     * The no-argument Handler constructor binds to the Looper of the creating thread, which is the
     * main thread when onCreateView builds it.
     */
    public static class TimerHandler extends Handler {
        public TimerHandler() {
        }
    }

    /**
     * Does nothing while hidden, so a hidden tab leaves the window alone; otherwise it sets the
     * status-bar style and clears FLAG_FULLSCREEN so the status bar is shown.
     */
    public void showStatusBar() {
        if (isHidden()) {
            return;
        }

        StatusBarUtils.setLightStatusBar(getActivity(), false);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Returns early if the widget exists or AdManager is not ready, so onCreateView,
     * ServiceInitedEvent and AdInitedEvent can all call it and only the first call after readiness
     * builds the widget; attachDrawWidget then puts it on screen.
     */
    public final void initDrawWidget() {
        if (drawWidget != null) {
            return;
        }

        if (!AdManager.getInstance().isReady()) {
            return;
        }

        drawWidget = AdManager.getInstance().createDrawWidget(DPWidgetDrawParams.obtain()
                .adOffset(55)
                .bottomOffset(55)
                .titleTopMargin(36)
                .showGuide(false)
                .hideClose(true, null)
                .listener(new IDPDrawListener() {
                    @Override
                    public void onDPRequestStart(@Nullable Map<String, Object> map) {
                    }

                    @Override
                    public void onDPRequestSuccess(List<Map<String, Object>> map) {
                        // A null batch is ignored and leaves drawItems untouched.
                        if (map == null) {
                            return;
                        }

                        if (drawItems == null) {
                            drawItems = new LinkedList<>();
                        }

                        // Once 100 items are held, the oldest are dropped down to 99 before each
                        // whole batch is appended.
                        while (drawItems.size() >= 100) {
                            drawItems.remove(0);
                        }

                        drawItems.addAll(map);
                    }

                    @Override
                    public void onDPRequestFail(int i, String s, @Nullable Map<String, Object> map) {
                    }

                    @Override
                    public void onDPClose() {
                    }

                    @Override
                    public void onDPVideoOver(Map<String, Object> map) {
                        // Position is percent of duration in integer math, e.g. percent 40 and
                        // duration 30 give 40 * 30 / 100 = 12. A missing key or non-numeric value
                        // throws inside the try, and the stopplay report is skipped.
                        try {
                            final String groupID = map.get("group_id").toString();
                            final int duration = Integer.valueOf(map.get("duration").toString());
                            final int percent = Integer.valueOf(map.get("percent").toString());
                            Reporter.report("TTVideoFragment", "", 0, 0, "stopplay", "video", ImmutableMap.of(
                                    "pos", Long.toString(percent * duration / 100),
                                    "duration", Long.toString(duration),
                                    "data", new Gson().toJson(map))
                            );
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onDPVideoPlay(Map<String, Object> map) {
                        // Stays 0 when video_duration is absent or not an integer. It is
                        // multiplied by 1000 for the PlayEvent, so 15 is sent as 15000.
                        int duration = 0;
                        Object videoDurationObject = map.get("video_duration");
                        if (videoDurationObject != null) {
                            try {
                                duration = Integer.parseInt(videoDurationObject.toString());
                            } catch (Exception e) {
                            }
                        }
                        Object adId = map.get("group_id");
                        EventBus.getDefault().post(new PlayEvent("", "ttvideo", new Gson().toJson(map), adId.toString(), duration * 1000));
                        Logger.d("onDPVideoPlay map = " + map.toString());
                        Reporter.report("TTVideoFragment", "", 0, 0, "load", "onDPVideoPlay", ImmutableMap.of("data", new Gson().toJson(map)));
                    }

                    @Override
                    public void onDPVideoPause(Map<String, Object> map) {
                        // Pause is keyed by group_id, the same key the PlayEvent carries, so
                        // subscribers can match pause to play.
                        Object adId = map.get("group_id");
                        EventBus.getDefault().post(new PauseEvent(adId.toString()));
                    }

                    @Override
                    public void onDPVideoContinue(Map<String, Object> map) {
                        // Continuing a video is sent as an AdJsonEvent keyed by group_id, not as a
                        // new PlayEvent.
                        Object adId = map.get("group_id");
                        EventBus.getDefault().post(new AdJsonEvent(adId.toString()));
                    }

                    @Override
                    public void onDPVideoCompletion(Map<String, Object> map) {
                    }

                    @Override
                    public void onDPPageChange(int i) {
                    }

                    @Override
                    public void onDPRefreshFinish() {
                    }

                    @Override
                    public void onDPClickAvatar(Map<String, Object> map) {
                    }

                    @Override
                    public void onDPClickLike(boolean b, Map<String, Object> map) {
                    }

                    @Override
                    public void onDPClickComment(Map<String, Object> map) {
                    }

                    @Override
                    public void onDPClickAuthorName(Map<String, Object> map) {
                    }

                    @Override
                    public void onDPReportResult(boolean b) {
                    }

                    @Override
                    public void onDPReportResult(boolean b, Map<String, Object> map) {
                    }
                }).adListener(new IDPAdListener() {
                    @Override
                    public void onDPAdRequest(Map<String, Object> map) {
                        // The ad request, fill and show callbacks are only logged; toStringValues
                        // flattens the SDK map to strings for the reporter.
                        reportEvent("onDPAdRequest", "ttad", toStringValues(map));
                    }

                    @Override
                    public void onDPAdRequestSuccess(Map<String, Object> map) {
                        reportEvent("onDPAdRequestSuccess", "ttad", toStringValues(map));
                    }

                    @Override
                    public void onDPAdRequestFail(int i, String s, Map<String, Object> map) {
                        reportEvent("onDPAdRequestFail", "ttad", toStringValues(map));
                    }

                    @Override
                    public void onDPAdFillFail(Map<String, Object> map) {
                        reportEvent("onDPAdFillFail", "ttad", toStringValues(map));
                    }

                    @Override
                    public void onDPAdShow(Map<String, Object> map) {
                        reportEvent("onDPAdShow", "ttad", toStringValues(map));
                    }

                    @Override
                    public void onDPAdClicked(Map<String, Object> map) {
                    }

                    @Override
                    public void onDPAdPlayComplete(Map<String, Object> map) {

                    }

                    @Override
                    public void onDPAdPlayContinue(Map<String, Object> map) {
                        // Ad playback callbacks use ad_id, not group_id; a missing key throws and
                        // the event is dropped without a report.
                        try {
                            String adId = map.get("ad_id").toString();
                            EventBus.getDefault().post(new AdJsonEvent(adId));
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onDPAdPlayPause(Map<String, Object> map) {
                        try {
                            String adId = map.get("ad_id").toString();
                            EventBus.getDefault().post(new PauseEvent(adId));
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onDPAdPlayStart(Map<String, Object> map) {
                        try {
                            String adId = map.get("ad_id").toString();
                            // Ad PlayEvents carry a fixed 60000 rather than a measured duration,
                            // and the view report sends the same value as "60000".
                            EventBus.getDefault().post(new PlayEvent("", "ttvideo", new Gson().toJson(map), adId, 60000));
                            reportEvent("view", "ttad", ImmutableMap.of(
                                    "key", Strings.nullToEmpty(adId),
                                    "src", Strings.nullToEmpty(adId),
                                    "rid", Strings.nullToEmpty(""),
                                    "pos", "0",
                                    "duration", Long.toString(60 * 1000)
                            ));
                        } catch (Exception e) {
                        }
                    }
                }));

        // Attached right after creation, so the feed appears the first time the widget exists.
        attachDrawWidget();
    }

    /**
     * No activity counts as destroyed here, while isActivityFinishing returns false in that case;
     * callers check both, so a detached fragment stops at this check.
     */
    public final boolean isActivityDestroyed() {
        if (getActivity() == null) {
            return true;
        }

        return getActivity().isDestroyed();
    }

    public final boolean isActivityFinishing() {
        if (getActivity() == null) {
            return false;
        }
        return getActivity().isFinishing();
    }

    /**
     * Bound in onCreateView before initDrawWidget runs, because attachDrawWidget sets its
     * visibility.
     */
    public LottieAnimationView inviteIcon;

    // 获取任务
    public final void fetchHomeInfo() {
        // Both activity checks run before the request, so no call is made for a finishing or
        // detached screen.
        if (isActivityFinishing()) {
            return;
        }

        if (isActivityDestroyed()) {
            return;
        }

        // The Retrofit service comes from ImageLoader.getInstance().create, and the call is
        // enqueued, so the result arrives later on the callback and not in this method.
        ReadTimerBackend readTimerBackend = ImageLoader.getInstance().create(ReadTimerBackend.class);
        Call<VideoHomeInfoRes> videoHomeInfoResCall = readTimerBackend.getVideoHomeInfo();
        videoHomeInfoResCall.enqueue(new ApiCallback<VideoHomeInfoRes>(getActivity()) {
            // Failures are ignored, and the overlay keeps whatever the last good response set.
            @Override
            public void onFailure(Call<VideoHomeInfoRes> call, Throwable t) {
            }

            @Override
            public void onResponse(Call<VideoHomeInfoRes> call, Response<VideoHomeInfoRes> response) {
                // A non-successful status or an empty body shows a toast and changes no view.
                VideoHomeInfoRes loadedInfo = response.body();
                if (!response.isSuccessful() || loadedInfo == null) {
                    ToastHelper.show(getActivity(), "网络异常，请稍后再试");
                    return;
                }
                // Kept only from a good response, so a failed refresh leaves the earlier home info.
                homeInfo = loadedInfo;

                // useV3 is stored under "useWithdrawV3" in multi-process MMKV and committed at
                // once, so other processes read the new value.
                MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).putBoolean("useWithdrawV3", loadedInfo.useV3).commit();
                withdrawBox.setVisibility(loadedInfo.showWithdraw ? View.VISIBLE : View.GONE);
                taskBox.setVisibility(loadedInfo.showTasks ? View.VISIBLE : View.GONE);
                signBox.setVisibility(loadedInfo.showSign ? View.VISIBLE : View.GONE);
                // Hot badges show only when their box shows too, e.g. signHot true with showSign
                // false keeps the sign badge gone.
                signHot.setVisibility(loadedInfo.showSign && loadedInfo.signHot ? View.VISIBLE : View.GONE);
                taskHot.setVisibility(loadedInfo.showTasks && loadedInfo.taskHot ? View.VISIBLE : View.GONE);
                signName.setText(Strings.nullToEmpty(loadedInfo.signTitle));
                signDesc.setText(Html.fromHtml(Strings.nullToEmpty(loadedInfo.signDesc)));
                // Each response shows at most one tip, and the sign tip wins; the withdraw tip is
                // tried only when sign is hidden or has no tip. Each waits one second on its
                // anchor view and checks the activity again first, since it may have closed
                // meanwhile.
                if (loadedInfo.showSign && !Strings.isNullOrEmpty(loadedInfo.sgTip)) {
                    signBox.postDelayed(() -> {
                        if (isActivityFinishing() || isActivityDestroyed()) {
                            return;
                        }

                        TipPopup.showTip(getActivity(), signBox, loadedInfo.sgTip, 1, 2);
                    }, 1 * 1000);
                } else {
                    if (loadedInfo.showWithdraw && !Strings.isNullOrEmpty(loadedInfo.wdTip)) {
                        withdrawBox.postDelayed(() -> {
                            if (isActivityFinishing() || isActivityDestroyed()) {
                                return;
                            }

                            TipPopup.showTip(getActivity(), withdrawBox, loadedInfo.wdTip, 0, 2);
                        }, 1 * 1000);
                    }
                }

                // A finger hint plays when the server asks for it and its clicked key was never
                // written; the withdraw box's listener writes "taskBtnClicked", so that key is
                // read here.
                if (loadedInfo.showWithdraw && loadedInfo.finger1)
                    if (!MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).getBoolean("taskBtnClicked", false)) {
                        withdrawFinger.setVisibility(View.VISIBLE);
                        withdrawFinger.playAnimation();
                    }

                if (loadedInfo.showSign && loadedInfo.finger2)
                    if (!MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).getBoolean("signBtnClicked", false)) {
                        signFinger.setVisibility(View.VISIBLE);
                        signFinger.playAnimation();
                    }

                // The key comes from taskAction, e.g. "invite" gives "inviteActionClicked" and
                // null gives "ActionClicked", so a new task action brings the hint back.
                if (loadedInfo.showTasks && loadedInfo.finger3)
                    if (!MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).getBoolean(Strings.nullToEmpty(loadedInfo.taskAction) + "ActionClicked", false)) {
                        taskFinger.setVisibility(View.VISIBLE);
                        taskFinger.playAnimation();
                    }
                lvText.setText("" + loadedInfo.level);
                balanceText.setText(Strings.nullToEmpty(loadedInfo.balance));
                // Maps progress 0 to 100 onto animation progress 0.17 to 0.83: 0 gives 0.17, 50
                // gives 0.5 * 0.66 + 0.17 = 0.50, and 100 gives 0.83.
                progressAnim.setProgress(loadedInfo.progress * .01f * .66f + .17f);
                taskNameText.setText(Strings.nullToEmpty(loadedInfo.taskName));
                taskDescText.setText(Strings.nullToEmpty(loadedInfo.taskDesc));

                // Navigation fires on every response that carries an autoAction, not just the
                // first.
                if (!Strings.isNullOrEmpty(loadedInfo.autoAction)) {
                    EventBus.getDefault().post(new NavigateEvent(loadedInfo.autoAction, loadedInfo.autoParam0, loadedInfo.autoParam1));
                }
            }
        });
    }

    /**
     * Logs under the tag "TTVideoView", while the direct Reporter calls in the feed listener use
     * "TTVideoFragment".
     */
    public final void reportEvent(String action, String name, Map<String, String> extra) {
        Reporter.report("TTVideoView", "", 0, 0, action, name, extra);
    }

    /**
     * Does nothing until the widget exists. The replace drops whatever child sits in
     * R.id.container, and commitAllowingStateLoss avoids an exception if state was already saved.
     */
    public final void attachDrawWidget() {
        if (drawWidget == null) {
            return;
        }

        getChildFragmentManager().beginTransaction().replace(R.id.container, drawWidget.getFragment()).commitAllowingStateLoss();

        // The invite icon shows only when the config model exists, is enabled and has a non-empty
        // icon, which is loaded as a Lottie animation from that URL.
        if (AppServer.getConfig(getContext()).homePageInviteModel != null && AppServer.getConfig(getContext()).homePageInviteModel.enable && !TextUtils.isEmpty(AppServer.getConfig(getContext()).homePageInviteModel.icon)) {
            inviteIcon.setAnimationFromUrl(AppServer.getConfig(getContext()).homePageInviteModel.icon);
            inviteIcon.setVisibility(View.VISIBLE);
        } else {
            inviteIcon.setVisibility(View.GONE);
        }
    }

    public boolean created = false;

    @Override
    public void onRefresh(Object p1, Object p2, Object p3) {
        // The three arguments are ignored; a refresh only fetches home info again.
        fetchHomeInfo();
    }

    @Override
    public StateHolder newStateHolder() {
        return new StateHolder();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleUpdateBalance(UpdateBalanceEvent event) {
        if (isActivityDestroyed()) {
            return;
        }

        if (isActivityFinishing()) {
            return;
        }

        if (isHidden()) {
            return;
        }

        // The tip text is anchored to the withdraw box.
        if (!isHidden() && !isDetached() && !Strings.isNullOrEmpty(event.tipText)) {
            TipPopup.showTip(getActivity(), withdrawBox, event.tipText, 3, 2);
        }

        // The animation runs when energyGain is non-empty but shows energyText, rising toward
        // progressBox.
        if (!Strings.isNullOrEmpty(event.energyGain)) {
            EnergyAnimator.animate(getActivity(), event.energyText, progressBox, R.mipmap.popup_icon_energy);
        }

        lvText.setText("" + event.level);
        balanceText.setText(Strings.nullToEmpty(event.balance));
        // Same level, balance and progress mapping as fetchHomeInfo, e.g. progress 50 gives 0.50.
        progressAnim.setProgress(event.progress * .01f * .66f + .17f);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ttvideo, container, false);
        handler = new TimerHandler();
        // Bound before initDrawWidget, because attaching the widget sets this icon's visibility.
        inviteIcon = rootView.findViewById(R.id.img_invite_home);
        inviteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping navigates to the config's invite action only under the same three
                // conditions that made the icon visible.
                if (AppServer.getConfig(getContext()).homePageInviteModel != null && AppServer.getConfig(getContext()).homePageInviteModel.enable && !TextUtils.isEmpty(AppServer.getConfig(getContext()).homePageInviteModel.icon)) {
                    EventBus.getDefault().post(new NavigateEvent(AppServer.getConfig(getContext()).homePageInviteModel.action));
                }
            }
        });
        initDrawWidget();

        created = true;
        // The remaining views are bound after the widget; balance and the task texts are looked up
        // inside their own boxes.
        withdrawBox = rootView.findViewById(R.id.withdraw_box);
        withdrawFinger = rootView.findViewById(R.id.withdraw_finger);
        signFinger = rootView.findViewById(R.id.sign_finger);
        taskFinger = rootView.findViewById(R.id.task_finger);
        taskBox = rootView.findViewById(R.id.task_box);
        signBox = rootView.findViewById(R.id.sign_box);
        signHot = rootView.findViewById(R.id.sign_hot);
        taskHot = rootView.findViewById(R.id.task_hot);
        signName = rootView.findViewById(R.id.sign_name);
        signDesc = rootView.findViewById(R.id.sign_desc);
        lvText = rootView.findViewById(R.id.lv_text);
        balanceText = withdrawBox.findViewById(R.id.balance);
        progressBox = rootView.findViewById(R.id.progress_box);
        progressAnim = rootView.findViewById(R.id.progress);
        taskNameText = taskBox.findViewById(R.id.task_name);
        taskDescText = taskBox.findViewById(R.id.task_desc);
        withdrawBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p1) {
                // The click is reported before the login check, so taps by logged-out users are
                // counted too.
                reportClick("click", "withdrawBtn", null);

                // Logged-out users get a LoginRequiredEvent instead of the dialog, and the hint
                // flag stays unset.
                if (!AppServer.hasBaseLogged()) {
                    EventBus.getDefault().post(new LoginRequiredEvent());
                    return;
                }
                // Opens the withdraw dialog with "level" and an empty completion runnable.
                WithdrawOkDialog.showWithdrawDialog((AppCompatActivity) getActivity(), "level", new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                if (withdrawFinger != null) {
                    if (withdrawFinger.getVisibility() == View.VISIBLE) {
                        withdrawFinger.setVisibility(View.GONE);
                        withdrawFinger.cancelAnimation();
                    }
                }
                // The flag is written on each logged-in tap, even when the finger was not showing.
                MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).putBoolean("taskBtnClicked", true).commit();
            }
        });
        // DebouncingOnClickListener drops rapid repeat taps; the withdraw box above uses a plain
        // listener instead.
        signBox.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                reportClick("click", "signBtn", null);

                if (!AppServer.hasBaseLogged()) {
                    EventBus.getDefault().post(new LoginRequiredEvent());
                    return;
                }
                // Without home info the tap does nothing more, and the sign hint flag is not
                // written.
                if (homeInfo == null) return;
                // With no signAction, sign-in opens the withdraw dialog with "signin"; otherwise
                // it navigates to the server's action and parameters.
                if (Strings.isNullOrEmpty(homeInfo.signAction)) {
                    WithdrawOkDialog.showWithdrawDialog((AppCompatActivity) getActivity(), "signin", new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                } else {
                    EventBus.getDefault().post(new NavigateEvent(homeInfo.signAction, homeInfo.signParam0, homeInfo.signParam1));
                }
                if (signFinger != null) {
                    if (signFinger.getVisibility() == View.VISIBLE) {
                        signFinger.setVisibility(View.GONE);
                        signFinger.cancelAnimation();
                    }
                }
                MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).putBoolean("signBtnClicked", true).commit();
            }
        });
        taskBox.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                reportClick("click", "taskBtn", null);

                if (!AppServer.hasBaseLogged()) {
                    EventBus.getDefault().post(new LoginRequiredEvent());
                    return;
                }

                if (taskFinger != null) {
                    if (taskFinger.getVisibility() == View.VISIBLE) {
                        taskFinger.setVisibility(View.GONE);
                        taskFinger.cancelAnimation();
                    }
                }

                if (homeInfo != null) {
                    // An empty or "tasks" action opens the generic tasks page; any other action
                    // navigates with its parameters.
                    if (!Strings.isNullOrEmpty(homeInfo.taskAction) && !"tasks".equals(homeInfo.taskAction)) {
                        EventBus.getDefault().post(new NavigateEvent(homeInfo.taskAction, homeInfo.taskParam0, homeInfo.taskParam1));
                    } else {
                        EventBus.getDefault().post(new NavigateEvent("tasks"));
                    }

                    // Written only when homeInfo exists, using the same key formula fetchHomeInfo
                    // reads.
                    MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).putBoolean(Strings.nullToEmpty(homeInfo.taskAction) + "ActionClicked", true).commit();
                }
            }
        });
        // Fetched only after every view is bound, because the response writes to all of them.
        fetchHomeInfo();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Passing null to removeCallbacksAndMessages removes every pending callback and message,
        // so nothing queued runs against the destroyed views.
        pendingRunnable = null;
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The hidden state is forwarded by hand to the widget's own fragment.
        if (drawWidget != null) {
            if (drawWidget.getFragment() != null) {
                drawWidget.getFragment().onHiddenChanged(hidden);
            }
        }

        // On becoming visible the fragment fetches home info, may request the guide dialog, and
        // posts a PlayEvent with empty ids and 60000.
        if (!hidden) {
            fetchHomeInfo();

            if (!AppServer.hasBaseLogged() && !guideShown) {
                guideShown = true;
                // onClose posts AdResumeEvent, which this fragment also handles in onResumeFromAd,
                // then reports the reward, fetches home info and clears guideShown.
                RedpacketDialog.requestRedpacketSimple((AppCompatActivity) getActivity(), "new_guide", new RedpacketDialog.RedpacketListener() {
                    @Override
                    public void onClose() {
                        EventBus.getDefault().post(new AdResumeEvent());
                        RewardManager.reportReward2(getActivity());
                        fetchHomeInfo();
                        guideShown = false;
                    }

                    @Override
                    public void onResult(int i, String s) {
                    }

                    @Override
                    public void onAdShow() {

                    }
                }, null);
            }
            EventBus.getDefault().post(new PlayEvent("", "ttvideo", "", "", 60000));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInited(ServiceInitedEvent event) {
        // Both ServiceInitedEvent and AdInitedEvent retry creation, since either may be the one
        // that makes AdManager ready.
        initDrawWidget();
    }

    @Override
    public void onLogin(LoginSuccessEvent event) {
        // After a login the fragment fetches home info and posts a PlayEvent with 60000.
        super.onLogin(event);
        fetchHomeInfo();
        EventBus.getDefault().post(new PlayEvent("", "ttvideo", "", "", 60000));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginSuccessEvent event) {
        // Only successful logins reach onSessionChanged.
        if (event.isSuccess()) {
            onSessionChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause is forwarded by hand to the widget's own fragment.
        if (drawWidget != null) {
            if (drawWidget.getFragment() != null) {
                drawWidget.getFragment().onPause();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPauseByAd(AdPauseEvent event) {
        // Handing off to onAdPaused, whose body is empty here.
        onAdPaused();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReadTimerCompleted(ReadTimerCompletedEvent event) {
        if (isActivityDestroyed()) {
            return;
        }

        if (isActivityFinishing()) {
            return;
        }

        // Skipped while hidden, leaving the refresh to the next resume or show.
        if (isHidden()) {
            return;
        }

        fetchHomeInfo();
    }

    @Override
    public void onResume() {
        // Visible-only work runs before super.onResume; showStatusBar runs after it and checks
        // isHidden again itself.
        if (!isHidden()) {
            onResumeHook();
            EventBus.getDefault().post(new PlayEvent("", "ttvideo", "", "", 60000));
            if (drawWidget != null) {
                if (drawWidget.getFragment() != null) {
                    drawWidget.getFragment().onResume();
                }
            }
            fetchHomeInfo();

            // Same guide flow as onHiddenChanged, and guarded by the same guideShown flag.
            if (!AppServer.hasBaseLogged() && !guideShown) {
                guideShown = true;
                RedpacketDialog.requestRedpacketSimple((AppCompatActivity) getActivity(), "new_guide", new RedpacketDialog.RedpacketListener() {
                    @Override
                    public void onClose() {
                        EventBus.getDefault().post(new AdResumeEvent());
                        RewardManager.reportReward2(getActivity());
                        fetchHomeInfo();
                        guideShown = false;
                    }

                    @Override
                    public void onResult(int i, String s) {
                    }

                    @Override
                    public void onAdShow() {

                    }
                }, null);
            }

        }
        super.onResume();
        showStatusBar();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResumeFromAd(AdResumeEvent event) {
        // The guide dialog's onClose posts this event, so closing it reaches onResumeHook.
        onResumeHook();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void refresh() {
        // Does nothing until the widget exists, and skips the home-info fetch as well.
        if (drawWidget == null) {
            return;
        }

        // Reloads the feed, then fetches home info again.
        drawWidget.refresh();
        fetchHomeInfo();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visibility hint is forwarded by hand to the widget's own fragment.
        if (drawWidget != null) {
            if (drawWidget.getFragment() != null) {
                drawWidget.getFragment().setUserVisibleHint(isVisibleToUser);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInited(AdInitedEvent event) {
        // Same retry as the ServiceInitedEvent handler.
        initDrawWidget();
    }

    /**
     * Cleared in onDestroyView along with the handler's queue.
     */
    public Runnable pendingRunnable;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowEggMessage(ShowEggEvent event) {
    }

    /**
     * Empty here; onResume on a visible fragment and AdResumeEvent both call it.
     */
    public void onResumeHook() {

    }

    /**
     * Empty here; AdPauseEvent calls it.
     */
    public void onAdPaused() {

    }

    /**
     * Empty here; a successful LoginSuccessEvent calls it.
     */
    public void onSessionChanged() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoPlayMessage(PlayEvent event) {

    }

    /**
     * A null source gives an empty map; each value is turned into a string with toString, and the
     * result is a new HashMap.
     */
    public static Map<String, String> toStringValues(final Map<String, Object> source) {
        Map<String, String> result = new HashMap<>();
        if (source != null) {
            for (Map.Entry<String, Object> entry : source.entrySet()) {
                result.put(entry.getKey(), entry.getValue().toString());
            }
        }
        return result;
    }
}
