/*
 * Static entry points for the withdraw flow, plus its two adapters. A withdraw starts in
 * startSecureWithdraw, which fetches a device security session off the main thread and then calls
 * requestWithdraw on the UI thread. A successful response opens either a calendar success dialog
 * or the progress dialog, whose dismissal may open the rewarded-video dialog. An ad error there
 * claims a task reward. The caller's runnable is passed down through these steps so a later dialog
 * can run it on dismiss.
 */
package com.obbevel.mygold.chat;

import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.util.TextInfo;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.obbevel.hbq08.R;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;
import com.obbevel.mygold.utils.Reporter;

import app.ads.RewardAdManager;
import app.ads.RewardVideoAd;
import app.event.NavigateEvent;
import app.redpacket.dialog.AppLifecycleHelper;
import app.redpacket.dialog.RewardManager;
import app.util.ApiCallback;
import app.util.ImageLoader;
import app.util.ToastHelper;

import com.kongzue.dialog.interfaces.OnDismissListener;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

import net.security.device.api.SecurityDevice;
import net.security.device.api.SecuritySession;

/**
 * Withdraw ok dialog
 */

public class WithdrawOkDialog {
    /**
     * Withdraws using the first enabled option of res.
     */
    public static void showWithdrawInfo(final AppCompatActivity activity, final String scene, final ChatsServiceBackend.GetMoneyInfoRes res, final Runnable runnable) {
        withdrawFirstEnabled(activity, scene, res, runnable);
    }

    /**
     * Forwards to claimTaskReward; ad is the string passed from the rewarded-video error callback.
     */
    public static void claimReward(final AppCompatActivity activity, final String ad) {
        claimTaskReward(activity, ad);
    }

    public static void showRewardedVideoDialog(final AppCompatActivity activity, final String scene, final ChatsServiceBackend.WithdrawRes res, final Runnable runnable) {
        showRewardedVideo(activity, scene, res, runnable);
    }

    public static void showProgressDialog(final AppCompatActivity activity, final String scene, final ChatsServiceBackend.WithdrawRes res, final Runnable runnable) {
       showWithdrawProgress(activity, scene, res, runnable);
    }

    /**
     * Sends a task reward request under the fixed key withdraw_ok with ad attached. On error 0 it
     * shows the reward toast; otherwise it shows the server message, or the fixed fallback when
     * that is empty.
     */
    public static void claimTaskReward(final AppCompatActivity activity, final String ad) {
        ChatsServiceBackend.TaskRewardReq taskRewardReq = new ChatsServiceBackend.TaskRewardReq();
        taskRewardReq.key = "withdraw_ok";
        taskRewardReq.ad = ad;
        ImageLoader.getInstance().create(ChatsServiceBackend.class).taskReward(taskRewardReq).enqueue(new ApiCallback<ChatsServiceBackend.TaskRewardRes>(activity) {
            @Override
            public void onFailure(Call<ChatsServiceBackend.TaskRewardRes> call, Throwable t) {
                ToastHelper.show(activity, "网络异常，请稍后再试");
            }

            @Override
            public void onResponse(Call<ChatsServiceBackend.TaskRewardRes> call, Response<ChatsServiceBackend.TaskRewardRes> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    ToastHelper.show(activity, "网络异常，请稍后再试");
                    return;
                }

                if (response.body().error == 0) {
                    RewardManager.showRewardToast(activity, response.body().reward, response.body().desc);
                } else if (!Strings.isNullOrEmpty(response.body().message)) {
                    ToastHelper.show(activity, response.body().message);
                } else {
                    ToastHelper.show(activity, "网络异常，请稍后再试");
                }

            }
        });
    }

    /**
     * Opens the grid dialog; WithdrawGridDialog.onBind then starts the money-info request.
     */
    public static void showWithdrawDialog(final AppCompatActivity activity, final String scene, final Runnable runnable) {
        CustomDialog.show(activity, R.layout.withdraw_ok, new WithdrawGridDialog(scene, runnable, activity));
    }

    public static void withdrawFirstEnabled(final AppCompatActivity activity, final String scene, final ChatsServiceBackend.GetMoneyInfoRes res, final Runnable runnable) {
        // A null response, null items or an empty list does nothing, and the runnable is not run.
        if (res == null || res.items == null || res.items.size() == 0) {
            return;
        }

        // Example: for items disabled, enabled, enabled, only the second is withdrawn. If no item
        // is enabled, nothing happens.
        for (ChatsServiceBackend.WithdrawConfigItem item : res.items) {
            if (!item.enable) {
                continue;
            }

            startSecureWithdraw(activity, scene, item, runnable);
            return;
        }
    }

    public static void startSecureWithdraw(final AppCompatActivity activity, final String scene, final ChatsServiceBackend.WithdrawConfigItem item, final Runnable runnable) {
        // The session is fetched on a new thread; only the request itself is sent from the UI
        // thread.
        new Thread() {
            @Override
            public void run() {
                SecuritySession securitySession = SecurityDevice.getInstance().getSession();
                // Any code other than 10000 is only reported: no withdraw is sent, no message is
                // shown and the runnable is not run.
                if (10000 != securitySession.code) {
                    Reporter.report("WithdrawOkDialog","", 0L, 0L, "getSessionFailed", "SecurityDevice",
                            ImmutableMap.of("code", Integer.toString(securitySession.code)));
                } else {
                    Reporter.report("WithdrawOkDialog","", 0L, 0L, "getSessionOk", "SecurityDevice",
                            ImmutableMap.of("session", Strings.nullToEmpty(securitySession.session)));
                    // Skips the request if the activity is finishing or destroyed by the time the
                    // session arrives.
                    if (activity.isDestroyed() || activity.isFinishing()) {
                        return;
                    }
                    activity.runOnUiThread(() -> requestWithdraw(activity, scene, item, runnable, securitySession.session));
                }
            }
        }.start();
    }

    /**
     * Builds the request from the item's rmb, privilege and speed plus the session token; the
     * callback then chooses the follow-up dialog.
     */
    public static void requestWithdraw(final AppCompatActivity activity, final String scene, final ChatsServiceBackend.WithdrawConfigItem item, final Runnable runnable, final String deviceToken) {

        ChatsServiceBackend.WithdrawReq withdrawReq = new ChatsServiceBackend.WithdrawReq();
        withdrawReq.amount = item.rmb;
        withdrawReq.privilege = item.privilege;
        withdrawReq.deviceToken = deviceToken;
        withdrawReq.speed = item.speed;

        ImageLoader.getInstance().create(ChatsServiceBackend.class).withdrawV2(withdrawReq).enqueue(new ApiCallback<ChatsServiceBackend.WithdrawRes>(activity) {
            @Override
            public void onFailure(Call<ChatsServiceBackend.WithdrawRes> call, Throwable t) {
                ToastHelper.show(activity, "网络异常，请稍后再试");
            }

            @Override
            public void onResponse(Call<ChatsServiceBackend.WithdrawRes> call, Response<ChatsServiceBackend.WithdrawRes> response) {
                if (response.body() == null || !response.isSuccessful()) {
                    ToastHelper.show(activity, "网络异常，请稍后再试");
                    return;
                }

                // On error 0, action calendar opens the success dialog and any other action opens
                // the progress dialog with the runnable.
                if (response.body().error == 0) {
                    ChatsServiceBackend.WithdrawRes res = response.body();
                    if ("calendar".equals(res.action)) {
                        CustomDialog.show(activity, R.layout.dialog_quick_withdraw_success, new CustomDialog.OnBindView() {
                            @Override
                            public void onBind(CustomDialog dialog, View contentView) {
                                contentView.findViewById(R.id.img_dialog_close).setOnClickListener(v -> dialog.doDismiss());

                                AppLifecycleHelper.setShowing(activity, true);

                                // This dismiss listener does nothing, so the calendar path never
                                // runs the runnable.
                                dialog.setOnDismissListener(new OnDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                    }
                                });

                                TextView titleView = contentView.findViewById(R.id.tv_dialog_title);
                                titleView.setText(Html.fromHtml(Strings.nullToEmpty(res.title1)));
                                TextView descView = contentView.findViewById(R.id.tv_desc);
                                // An empty title2 hides the description view; otherwise title2 is
                                // rendered as HTML.
                                if (Strings.isNullOrEmpty(res.title2)) {
                                    descView.setVisibility(View.GONE);
                                } else {
                                    descView.setText(Html.fromHtml(Strings.nullToEmpty(res.title2)));
                                }

                                TextView sure = contentView.findViewById(R.id.tv_sure);

                                sure.setText(Html.fromHtml(Strings.nullToEmpty(res.title3)));
                                sure.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
                                    @Override
                                    public void doClick(View v) {
                                        // Navigates to calendar with param0 and withdraw as the
                                        // second parameter, then closes.
                                        EventBus.getDefault().post(new NavigateEvent("calendar",
                                                res.param0,
                                                "withdraw"));
                                        dialog.doDismiss();
                                    }
                                });

                                contentView.findViewById(R.id.img_light2).setVisibility(View.INVISIBLE);
                                contentView.findViewById(R.id.img_light).setVisibility(View.INVISIBLE);
                            }
                        }).setCancelable(true)
                                .setFullScreen(true)
                                .show();
                    } else {
                        showProgressDialog(activity, scene, response.body(), runnable);
                    }
                    return;
                }

                // Any non-zero error shows message as HTML in a message dialog; the runnable is
                // not run on this path.
                MessageDialog.show(activity, "提现说明", Html.fromHtml(Strings.nullToEmpty(response.body().message)), "知道了").setOnOkButtonClickListener((baseDialog, v) -> {
                    return false;
                }).setMessageTextInfo(new TextInfo().setBold(false).setFontSize(17)
                        .setFontColor(activity.getResources().getColor(R.color.textNormal)));

            }
        });
    }

    /**
     * Offers a rewarded video after a withdraw. The runnable runs when this dialog closes,
     * whichever button closed it.
     */
    public static void showRewardedVideo(final AppCompatActivity activity, final String scene, final ChatsServiceBackend.WithdrawRes res, final Runnable runnable) {
        CustomDialog.show(activity, R.layout.dialog_rewarded_video, new CustomDialog.OnBindView() {
            @Override
            public void onBind(final CustomDialog dialog, View contentView) {
                TextView title = contentView.findViewById(butterknife.R.id.title);
                title.setText(Strings.nullToEmpty(res.title1));
                TextView desc = contentView.findViewById(R.id.desc);
                desc.setText(Strings.nullToEmpty(res.title2));
                TextView ok = contentView.findViewById(R.id.ok);

                // Clears reward params that other code may have set, such as
                // InfoButtonClickListener, and preloads the configured ad before the user taps.
                RewardManager.setRewardParams(null);
                RewardAdManager.preloadConfigAd(activity);
                // param0 money shows image1; any other value, null included, shows image2.
                if ("money".equals(res.param0)) {
                    contentView.findViewById(R.id.image2).setVisibility(View.GONE);
                    contentView.findViewById(R.id.image1).setVisibility(View.VISIBLE);
                } else {
                    contentView.findViewById(R.id.image1).setVisibility(View.GONE);
                    contentView.findViewById(R.id.image2).setVisibility(View.VISIBLE);
                }

                ok.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        // This dialog is dismissed before the ad is requested, so the runnable
                        // runs first.
                        dialog.doDismiss();
                        RewardAdManager.showRewardAd(activity, "", new RewardVideoAd.RewardVideoListener() {
                            @Override
                            public void onShow() {
                            }

                            @Override
                            public void onLoadComplete(boolean loaded) {
                                // Load results only produce toasts; the reward is claimed from
                                // onError, with msg or an empty string when msg is null.
                                if (loaded) {
                                    ToastHelper.show(activity, "视频没有看完，无法领取奖励");
                                } else {
                                    ToastHelper.show(activity, "广告还未准备好，下次再领吧");
                                }
                            }

                            @Override
                            public void onError(String msg) {
                                claimReward(activity, msg == null ? "" : msg);
                            }
                        });
                    }
                });
                ok.setText(Strings.nullToEmpty(res.title3));

                TextView close = contentView.findViewById(R.id.close);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.doDismiss();
                    }
                });
                close.setText(Strings.nullToEmpty(res.title4));

                dialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (runnable != null) {
                            runnable.run();
                        }
                    }
                });
            }
        });
    }

    /**
     * Opens the full-screen progress dialog; WithdrawProgressDialog does the binding and dismissal
     * handling.
     */
    public static void showWithdrawProgress(final AppCompatActivity activity, final String scene, final ChatsServiceBackend.WithdrawRes res,
                                            final Runnable runnable) {
        CustomDialog.show(activity, R.layout.withdraw_progress_dlg, new WithdrawProgressDialog(res, scene, activity, runnable))
                .setFullScreen(true)
                .show();
    }

    /**
     * Renders the speed sub-options, with title, desc and button shown as HTML and null treated as
     * empty.
     */
    public static final class SelectSignAdapter extends BaseQuickAdapter<ChatsServiceBackend.SignInfoItem, BaseViewHolder> {

        public SelectSignAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, ChatsServiceBackend.SignInfoItem t) {
            helper.setText(butterknife.R.id.title, Html.fromHtml(Strings.nullToEmpty(t.title)));
            helper.setText(R.id.desc, Html.fromHtml(Strings.nullToEmpty(t.desc)));
            helper.setText(R.id.button, Html.fromHtml(Strings.nullToEmpty(t.button)));
        }

    }

    /**
     * Grid adapter for withdraw options. It picks one of four layouts from each item's big and
     * colorflag fields.
     */
    public static final class QuickAdapter extends BaseQuickAdapter<ChatsServiceBackend.WithdrawConfigItem, BaseViewHolder> {

        private final static int ITEM_BIG_COLOR = 3;
        private final static int ITEM_COLOR = 1;
        private final static int ITEM_NORMAL = 2;
        private final static int ITEM_BIG = 4;

        public QuickAdapter() {
            super(0);
        }

        @Override
        public void convert(BaseViewHolder helper, ChatsServiceBackend.WithdrawConfigItem item) {
            DecimalFormat rmbFormat = new DecimalFormat();
            rmbFormat.setMaximumFractionDigits(2);

            helper.setText(R.id.tv_withdraw_option_money, Strings.nullToEmpty(item.rmbText3));
            helper.setText(R.id.tv_withdraw_option_desc, Strings.nullToEmpty(item.title));

            helper.setText(R.id.flag1, Strings.nullToEmpty(item.flag1));
            helper.setText(R.id.flag2, Strings.nullToEmpty(item.flag2));

            // flag2 is hidden when empty, while flag1 is always shown.
            helper.setVisible(R.id.flag2, !Strings.isNullOrEmpty(item.flag2));
            helper.setVisible(R.id.used, item.used);

            // Used options are dimmed to 40% opacity and show the used marker.
            helper.itemView.setAlpha(item.used ? 0.4F : 1.0F);
        }

        @Override
        public int getDefItemViewType(int position) {
            ChatsServiceBackend.WithdrawConfigItem option = getData().get(position);

            // Example: big with colorflag 1 gives 3, any other big item gives 4, a small item with
            // colorflag 1 gives 1, and the rest give 2.
            if (option.big) {
                if (option.colorflag == 1) {
                    return ITEM_BIG_COLOR;
                } else {
                    return ITEM_BIG;
                }
            }

            if (option.colorflag == 1) {
                return ITEM_COLOR;
            }
            return ITEM_NORMAL;
        }

        @Override
        public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            if (viewType == ITEM_COLOR) {
                return createBaseViewHolder(parent, R.layout.item_money_withdraw_ok_option_selected);
            } else if (viewType == ITEM_NORMAL) {
                return createBaseViewHolder(parent, R.layout.item_money_withdraw_ok_option);
            } else if (viewType == ITEM_BIG_COLOR) {
                return createBaseViewHolder(parent, R.layout.item_money_withdraw_ok_option_big_selected);
            } else if (viewType == ITEM_BIG) {
                return createBaseViewHolder(parent, R.layout.item_money_withdraw_ok_option_big);
            }

            return null;
        }
    }


}
