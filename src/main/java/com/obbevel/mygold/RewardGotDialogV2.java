/*
 * Shows a full-screen popup with the coins just granted and the current balance, plus, in mode 1,
 * a button that plays a reward video to double the grant. The static builders preload an ad in
 * mode 1, disable closing by the back key and by outside touch, and choose the white layout for
 * mode 0 or the black one otherwise. onCreate fills and wires the views. Tapping double moves the
 * dismiss callback into a DoubleRewardCallback, which either asks the backend to ship the extra
 * coins and opens a mode-0 follow-up dialog, or toasts and runs the callback itself.
 */
package com.obbevel.mygold;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.common.base.Strings;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.FullScreenPopupView;
import com.obbevel.hbq08.R;
import com.obbevel.mygold.service.AdServiceBackend;
import com.obbevel.mygold.utils.Reporter;

import app.ads.RewardAdManager;
import app.ads.RewardVideoAd;

import butterknife.internal.DebouncingOnClickListener;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.interfaces.XPopupCallback;
import app.util.ImageLoader;
import app.client.core.util.TimeUtil;
import app.util.ApiCallback;
import app.util.ToastHelper;
import app.client.core.util.OrderUtil;
import app.utils.AppLog2;

import java.lang.ref.WeakReference;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class RewardGotDialogV2 extends FullScreenPopupView {
    public int balance;
    public int rewardAmount;
    public int mode;
    public String rewardTag;
    public String scene;
    public Activity hostActivity;
    /**
     * Optional caller callback. It is cleared after the dismiss listener runs it, or handed to
     * DoubleRewardCallback when double is tapped, so the dismiss listener does not also run it.
     */
    public Runnable onDismiss;

    /**
     * Space-separated labels that override the default texts in onCreate; null or empty keeps the
     * "+rewardAmount" text.
     */
    public String textParts;

    /**
     * Bound to tv_gold_got in onCreate; goes through close() so the close is reported before
     * dismissing.
     */
    private void onGotClick(View v) {
        close();
    }

    private void onCloseClick(View v) {
        close();
    }

    /**
     * Passes empty textParts, so onCreate shows the default "+amount" text; no dismiss callback is
     * attached.
     */
    public static BasePopupView show(Activity activity, String scene, int rewardGold, int balance, int mode, String tag) {
        return buildPopup(activity, scene, "", rewardGold, balance, mode, tag);
    }

    /**
     * Like show, but the callback runs through the listener that buildPopupWithDismiss installs.
     */
    public static BasePopupView showWithDismiss(Activity activity, String scene, int rewardGold, int balance, int mode, String tag, Runnable onDismiss) {
        return buildPopupWithDismiss(activity, scene, "", rewardGold, balance, mode, tag, onDismiss);
    }

    /**
     * Any mode other than 0 uses the black layout. Only mode 1 preloads an ad and, in onCreate(), shows
     * the double button. No dismiss callback is attached here.
     */
    public static BasePopupView buildPopup(Activity activity, String scene, String textParts, int rewardGold, int balance, int mode, String tag) {
        // The ad is preloaded only for mode 1, the only mode whose layout shows the double button
        // that plays it.
        if (mode == 1) {
            RewardAdManager.preloadConfigAd(activity);
        }

        BasePopupView dialog = (new XPopup.Builder(activity))
                .popupAnimation(PopupAnimation.NoAnimation)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(new RewardGotDialogV2(activity, scene, textParts, rewardGold, balance, mode, tag, null) {
                    @Override
                    public int getImplLayoutId() {
                        return mode == 0 ? R.layout.dialog_reward_got_white : R.layout.dialog_reward_got_black;
                    }
                });
        return dialog;
    }

    /**
     * Same as buildPopup, but adds a listener whose onDismiss hook runs the dialog's onDismiss.
     */
    public static BasePopupView buildPopupWithDismiss(Activity activity, String scene, String textParts, int rewardGold, int balance, int mode, String tag, Runnable onDismiss) {
        if (mode == 1) {
            RewardAdManager.preloadConfigAd(activity);
        }

        BasePopupView dialog = (new XPopup.Builder(activity))
                .popupAnimation(PopupAnimation.NoAnimation)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .setPopupCallback(new XPopupCallback() {
                    @Override
                    public void onCreated(BasePopupView popupView) {

                    }

                    @Override
                    public boolean onBackPressed(BasePopupView popupView) {
                        return false;
                    }

                    @Override
                    public void beforeShow(BasePopupView popupView) {

                    }

                    @Override
                    public void onShow(BasePopupView popupView) {

                    }

                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        // The cast holds because asCustom below always receives a
                        // RewardGotDialogV2 subclass.
                        RewardGotDialogV2 dialog = (RewardGotDialogV2) popupView;
                        if (dialog.onDismiss != null) {
                            dialog.onDismiss.run();
                            // Clearing the field keeps a later dismiss of the same dialog from
                            // running the callback again.
                            dialog.onDismiss = null;
                        }
                    }

                    @Override
                    public void beforeDismiss(BasePopupView popupView) {

                    }
                })
                .asCustom(new RewardGotDialogV2(activity, scene, textParts, rewardGold, balance, mode, tag, onDismiss) {
                    @Override
                    public int getImplLayoutId() {
                        return mode == 0 ? R.layout.dialog_reward_got_white : R.layout.dialog_reward_got_black;
                    }
                });
        return dialog;
    }

    public RewardGotDialogV2(@NonNull Context context) {
        super(context);
    }

    public RewardGotDialogV2(Activity activity, String scene, String textParts, int rewardGold, int balance, int mode, String tag, Runnable onDismiss) {
        super(activity);
        this.balance = balance;
        this.rewardAmount = rewardGold;
        this.mode = mode;
        this.rewardTag = tag;
        this.scene = scene;
        this.hostActivity = activity;
        this.onDismiss = onDismiss;
        this.textParts = textParts;
    }

    /**
     * Ad listener that outlives the dialog, which is dismissed as soon as the ad starts. It holds
     * the activity weakly, and every entry point returns early once the activity is gone.
     */
    public static class DoubleRewardCallback implements RewardVideoAd.RewardVideoListener {
        @Override
        public void onError(String s) {
            // The request carries the original amount and scene; the server reply supplies the
            // extra amount and the new balance.
            AdServiceBackend.ShipDoubleRewardReq req = new AdServiceBackend.ShipDoubleRewardReq();
            req.amount = amount;
            req.scene = scene;
            Activity activity = activityRef.get();
            if (activity == null) {
                return; // 页面关闭了
            }
            ImageLoader.getInstance()
                    .create(AdServiceBackend.class)
                    .shipDoubleReward(req)
                    .enqueue(new ApiCallback<AdServiceBackend.ShipDoubleRewardRes>(activity) {
                        @Override
                        public void onFailure(retrofit2.Call<AdServiceBackend.ShipDoubleRewardRes> call, Throwable t) {
                            ToastHelper.show(activityRef.get(), "网络异常:" + t.getMessage());
                        }

                        @Override
                        public void onResponse(retrofit2.Call<AdServiceBackend.ShipDoubleRewardRes> call, retrofit2.Response<AdServiceBackend.ShipDoubleRewardRes> response) {
                            if (response.isSuccessful() && response.body() != null) {
                                AdServiceBackend.ShipDoubleRewardRes res = response.body();
                                // The follow-up uses mode 0, so it has the white layout and no
                                // double button. It shows original plus extra, e.g. 100 + 100
                                // gives "+200", with the server balance, and the callback runs
                                // when this dialog closes.
                                showWithDismiss(
                                        activityRef.get(),
                                        scene,
                                        amount + res.amount,
                                        res.balance,
                                        0,
                                        "",
                                        onDismiss).show();
                                // An order is recorded only when the reply has a non-empty orderId
                                // and a positive amount3.
                                if (!TextUtils.isEmpty(res.orderId) && res.amount3 > 0) {
                                    OrderUtil.recordOrder(res.orderId, res.amount3);
                                    AppLog2.log("dbg", "shipDoubleReward orderId: res.orderId = " + res.orderId + " res.amount3 = " + res.amount3);
                                }
                            } else {
                                ToastHelper.show(activityRef.get(), "网络异常:" + response.message());
                            }
                        }
                    });
        }

        @Override
        public void onShow() {

        }

        @Override
        public void onLoadComplete(boolean skip) {
            Activity activity = activityRef.get();
            if (activity == null) {
                return; // 页面关闭了
            }
            // Toasts only in mode 1 with a non-empty tag: skip true gives the
            // no-reward-for-skipping message, false gives the load-failed message.
            if (mode == 1 && !Strings.isNullOrEmpty(tag)) {
                if (skip) {
                    ToastHelper.show(activity, "跳过广告无法获得奖励");
                } else {
                    ToastHelper.show(activity, "加载广告失败，请稍候再试");
                }
            }
            // Without the doubled reward no follow-up dialog comes, so the caller's callback runs here.
            if (onDismiss != null) {
                onDismiss.run();
            }
        }

        public WeakReference<Activity> activityRef;
        public String scene;
        public int amount;
        public int mode;
        public String tag;
        /**
         * Final, so this callback keeps the runnable it was given; the dialog field it came from
         * was cleared when double was tapped.
         */
        public final Runnable onDismiss;

        public DoubleRewardCallback(Activity activity, String scene, int amount, int mode, String tag, Runnable onDismiss) {
            activityRef = new WeakReference<>(activity);
            this.scene = scene;
            this.amount = amount;
            this.mode = mode;
            this.tag = tag;
            this.onDismiss = onDismiss;
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Logs an "onCreate" event tagged with the host activity's class name; close() logs the
        // matching "onClose".
        Reporter.report(hostActivity.getClass().getName(), "", 0,
                0, "onCreate", RewardGotDialogV2.class.getSimpleName(), null);
        View randPos1 = findViewById(R.id.rand_pos1);
        View randPos2 = findViewById(R.id.rand_pos2);
        // Randomly picks one of three layout offsets
        long a = TimeUtil.now() % 3;
        // A value of 0 hides both rand_pos views, 1 shows only rand_pos1, and anything else shows
        // only rand_pos2; e.g. a time of 1000 gives 1000 % 3 = 1.
        if (a == 0) {
            randPos1.setVisibility(View.GONE);
            randPos2.setVisibility(View.GONE);
        } else if (a == 1) {
            randPos1.setVisibility(View.VISIBLE);
            randPos2.setVisibility(View.GONE);
        } else {
            randPos1.setVisibility(View.GONE);
            randPos2.setVisibility(View.VISIBLE);
        }
        ViewGroup ad_container = findViewById(R.id.ad_container);
        ViewGroup ad_custom = findViewById(R.id.ad_custom);
        TextView tv_gold_double = findViewById(R.id.tv_gold_double);
        TextView tv_gold_got = findViewById(R.id.tv_gold_got);
        View ib_close_btn = findViewById(R.id.ib_close_btn);
        TextView tv_close_btn = findViewById(R.id.tv_close_btn);
        TextView tv_timed_lose = findViewById(R.id.tv_timed_lose);
        TextView tv_x2 = findViewById(R.id.tv_x2);
        TextView gold = findViewById(R.id.gold);
        TextView my_gold_num = findViewById(R.id.tv_my_gold_num);
        // With no textParts the gold view shows "+" plus the amount, e.g. 50 gives "+50".
        // Otherwise the pieces fill text1, gold, text3 and tv_gold_got in that order and any
        // further pieces are ignored, e.g. "A B" sets only text1 and gold.
        if (Strings.isNullOrEmpty(textParts)) {
            gold.setText("+" + rewardAmount);
        } else {
            String[] parts = textParts.split(" ");
            if (parts.length > 0) {
                TextView text1 = findViewById(R.id.text1);
                text1.setText(parts[0]);
            }
            if (parts.length > 1) {
                gold.setText(parts[1]);
            }
            if (parts.length > 2) {
                TextView text3 = findViewById(R.id.text3);
                text3.setText(parts[2]);
            }
            if (parts.length > 3) {
                TextView text4 = findViewById(R.id.tv_gold_got);
                text4.setText(parts[3]);
            }
        }
        try {
            int balanceInt = Integer.valueOf(balance);
            // The balance is shown next to balance / 10000 with at most two decimals, cut down
            // rather than rounded, e.g. 12345 displays "12345≈1.23元".
            DecimalFormat df = new DecimalFormat();
            df.setMaximumFractionDigits(2);
            df.setRoundingMode(RoundingMode.DOWN);
            my_gold_num.setText("" + balance + "≈" + df.format(balanceInt / 10000.0) + "元");
        } catch (NumberFormatException e) {
            my_gold_num.setText("");
        }

        // The got button and the close icon both end in close(); which of them is visible depends
        // on mode below.
        tv_gold_got.setOnClickListener(this::onGotClick);
        ib_close_btn.setOnClickListener(this::onCloseClick);

        // Debouncing keeps a quick double tap from starting two ads and two reward callbacks.
        tv_gold_double.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View v) {
                ToastHelper.showWithDuration(hostActivity, "广告播完后发放金币", Toast.LENGTH_SHORT);
                // The callback moves out of the dialog before dismiss(), so the dismiss listener
                // finds null. It then runs only from DoubleRewardCallback, either in
                // onLoadComplete or when the follow-up dialog closes.
                Runnable onDismiss = RewardGotDialogV2.this.onDismiss;
                RewardGotDialogV2.this.onDismiss = null;
                RewardAdManager.showRewardAd(hostActivity, "YOUR_REWARD_PLACEMENT_ID",
                        new DoubleRewardCallback(hostActivity, scene, rewardAmount, mode, rewardTag, onDismiss));
                // Calls dismiss() directly rather than close(), so no "onClose" event is reported
                // on this path.
                RewardGotDialogV2.this.dismiss();
            }
        });

        // Mode 1 offers double (with its x2 label) and the close icon and hides the got button.
        // Other modes show only the got button. The timed-lose label and close text stay invisible
        // in both.
        if (mode == 1) {
            ib_close_btn.setVisibility(View.VISIBLE);
            tv_gold_got.setVisibility(View.INVISIBLE);
            tv_gold_double.setVisibility(View.VISIBLE);
            tv_x2.setVisibility(View.VISIBLE);
            tv_timed_lose.setVisibility(View.INVISIBLE);

            ib_close_btn.setVisibility(View.VISIBLE);
            tv_close_btn.setVisibility(View.INVISIBLE);
        } else {
            tv_x2.setVisibility(View.INVISIBLE);
            tv_gold_double.setVisibility(View.INVISIBLE);
            tv_gold_got.setVisibility(View.VISIBLE);
            ib_close_btn.setVisibility(View.INVISIBLE);

            tv_timed_lose.setVisibility(View.INVISIBLE);
            tv_close_btn.setVisibility(View.INVISIBLE);
        }

        // The ad container is hidden in every mode.
        ad_container.setVisibility(View.GONE);
    }

    /**
     * Shared by the got and close buttons; reports "onClose" before dismissing, which in turn
     * triggers any dismiss listener.
     */
    public final void close() {
        Reporter.report(hostActivity.getClass().getName(), "", 0,
                0, "onClose", RewardGotDialogV2.class.getSimpleName(), null);
        dismiss();
    }
}
