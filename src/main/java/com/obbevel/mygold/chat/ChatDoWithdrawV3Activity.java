/*
 * Shows a withdrawal screen that fetches the user's balance and a list of withdrawal tiers,
 * renders each tier as a step in a vertical timeline, and submits a withdrawal when an enabled
 * tier's button is tapped. loadData fills the header, footer and adapter from the server response
 * and stores it in moneyInfo. A tap goes to verifyDeviceAndWithdraw, which gets a device session
 * on a background thread and then calls submitWithdraw on the UI thread. A withdrawal response
 * always triggers loadData again, so the tiers show the updated state after either a success or a
 * failure dialog.
 */
package com.obbevel.mygold.chat;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.obbevel.hbq08.R;
import com.obbevel.mygold.Application;
import com.obbevel.mygold.BaseActivity;
import com.obbevel.mygold.WebviewActivityPlus;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;
import com.tencent.mmkv.MMKV;

import app.util.ApiCallback;
import app.utils.AppLog2;
import app.util.ImageLoader;
import app.client.core.util.OrderUtil;
import app.util.ToastHelper;

import com.kongzue.dialog.util.TextInfo;
import com.kongzue.dialog.v3.MessageDialog;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

import net.security.device.api.SecurityDevice;
import net.security.device.api.SecuritySession;

import we.studio.embed.EmbedSDK;

public class ChatDoWithdrawV3Activity extends BaseActivity {
    /**
     * Latest balance and tier response. It is null until the first successful loadData, and the
     * help dialog and the fallback amount in submitWithdraw both check it before use.
     */
    public ChatsServiceBackend.GetMoneyInfoRes moneyInfo;

    public QuickAdapter adapter;
    public View footerView;

    /**
     * Binds one withdrawal tier per row, and reads and writes the outer activity's fingerShown so
     * the finger hint appears on at most one row per activity instance.
     */
    public final class QuickAdapter extends BaseQuickAdapter<ChatsServiceBackend.WithdrawConfigItem, BaseViewHolder> {
        public QuickAdapter(@Nullable List<ChatsServiceBackend.WithdrawConfigItem> data) {
            super(R.layout.item_money_withdraw_option_v3, data);
        }

        /**
         * Every branch below sets visibility and colours explicitly in both directions, because
         * rows are recycled and would otherwise keep state from the tier they showed before.
         */
        @Override
        public void convert(BaseViewHolder helper, final ChatsServiceBackend.WithdrawConfigItem item) {

            // Tier amount and title are server strings rendered as HTML, so markup in them is
            // shown as formatted text.
            helper.setText(R.id.tv_withdraw_option_money, Html.fromHtml(item.rmbText));
            helper.setText(R.id.tv_withdraw_option_desc, Html.fromHtml(item.title));
            TextView button = helper.getViewOrNull(R.id.button);
            button.setEnabled(item.enable);
            
            // 提现手指动画
            LottieAnimationView fingerView = helper.getViewOrNull(R.id.withdraw_finger);
            // The hint plays only on the first enabled row bound while the persisted
            // "withdrawFinger2" flag is still false; once fingerShown is true, later rows fall
            // through to the else branch.
            if (item.enable && !ChatDoWithdrawV3Activity.this.fingerShown && ! MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).getBoolean("withdrawFinger2", false)) {
                ChatDoWithdrawV3Activity.this.fingerShown = true;
                fingerView.setVisibility(View.VISIBLE);
                fingerView.playAnimation();
            } else {
                // A recycled row may still be playing the hint from an earlier binding, so it is
                // stopped and hidden here.
                if (fingerView.getVisibility() == View.VISIBLE) {
                    fingerView.cancelAnimation();
                    fingerView.setVisibility(View.GONE);
                }
            }

            if (item.enable) {
                button.setTypeface(null, Typeface.BOLD);
            } else {
                button.setTypeface(null, Typeface.NORMAL);
            }
            button.setText(item.flagText);
            button.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    // Any tap persists the flag across processes, so the hint never appears again
                    // after the first withdrawal attempt.
                    MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).putBoolean("withdrawFinger2", true).commit();
                    if (fingerView.getVisibility() == View.VISIBLE) {
                        fingerView.setVisibility(View.GONE);
                        fingerView.cancelAnimation();
                    }
                    // The item captured at bind time is passed on, so the request uses this row's
                    // amount and privilege.
                    verifyDeviceAndWithdraw(item);
                }
            });

            // The first row hides its upper connector so the timeline starts at the first icon.
            if (helper.getPosition() == 0) {
                helper.setVisible(R.id.line_top, false);
            } else {
                helper.setVisible(R.id.line_top, true);
            }

            // 最后一项（列表末尾还有一个 footer）
            if (helper.getPosition() == helper.getBindingAdapter().getItemCount() - 2) {
                // The adapter count includes the footer, so the last tier sits at count minus two;
                // with three tiers plus the footer the count is 4 and the tier at position 2 hides
                // its lower connector.
                helper.setVisible(R.id.line_bottom, false);
            } else {
                helper.setVisible(R.id.line_bottom, true);
            }

            // Flag 2 or above is a reachable tier, shown with the light icon and the tap button.
            // Below 2 the row is greyed out and shows either a progress bar or a disabled button.
            if (item.flag >= 2) {
                helper.setImageDrawable(R.id.icon, ChatDoWithdrawV3Activity.this.getResources().getDrawable(R.drawable.progressbar_bg_light));
                helper.setBackgroundColor(R.id.line_top, ChatDoWithdrawV3Activity.this.getResources().getColor(R.color.color_withdraw_v3_line_light));
                if (item.flag == 2) {
                    helper.setBackgroundColor(R.id.line_bottom, ChatDoWithdrawV3Activity.this.getResources().getColor(R.color.color_withdraw_v3_line_light));
                } else if (item.flag == 3) {
                    // Flag 3 keeps the light top connector but greys the bottom one, so the light
                    // part of the timeline ends at this row. Flags above 3 leave the bottom colour
                    // untouched.
                    helper.setBackgroundColor(R.id.line_bottom, ChatDoWithdrawV3Activity.this.getResources().getColor(R.color.color_withdraw_v3_line_grey));
                }

                helper.setVisible(R.id.button, true);
                helper.setVisible(R.id.progress_box, false);
                helper.setVisible(R.id.tipbox, false);
                helper.setVisible(R.id.button_disable, false);
            } else {
                // Greyed rows hide the tap button entirely, so only flag 2 and above can start a
                // withdrawal.
                helper.setVisible(R.id.button, false);
                helper.setImageDrawable(R.id.icon, ChatDoWithdrawV3Activity.this.getResources().getDrawable(R.drawable.progressbar_bg_grey));
                helper.setBackgroundColor(R.id.line_top, ChatDoWithdrawV3Activity.this.getResources().getColor(R.color.color_withdraw_v3_line_grey));
                helper.setBackgroundColor(R.id.line_bottom, ChatDoWithdrawV3Activity.this.getResources().getColor(R.color.color_withdraw_v3_line_grey));

                // Flag 1 means the tier is in progress: item.progress fills the bar and flagText
                // becomes the tip.
                if (item.flag == 1) {
                    helper.setVisible(R.id.button_disable, false);
                    helper.setVisible(R.id.tipbox, true);
                    helper.setVisible(R.id.progress_box, true);

                    ProgressBar pb = helper.findView(R.id.progress);
                    pb.setProgress(item.progress);
                }  else {
                    // Any other flag below 2, such as 0 or a negative value, shows the disabled
                    // button with no progress or tip.
                    helper.setVisible(R.id.button_disable, true);
                    helper.setVisible(R.id.progress_box, false);
                    helper.setVisible(R.id.tipbox, false);
                }
                helper.setText(R.id.tip, item.flagText);

                // Checked after the flag branch, so an empty flagText hides the tip box even for
                // flag 1.
                if (Strings.isNullOrEmpty(item.flagText)) {
                    helper.setVisible(R.id.tipbox, false);
                }
            }
        }
    }
    
    /**
     * Per-instance guard that the adapter sets on the first row that shows the finger hint. It
     * resets only when a new activity is created.
     */
    public boolean fingerShown = false;

    public int selectedIndex = -1;
    public RecyclerView optionList;
    public TextView messageView;

    /**
     * Gets the security session off the main thread and then hops back to the UI thread to submit.
     * If the session code is not the success value, it only reports the code and shows the user
     * nothing.
     */
    public final void verifyDeviceAndWithdraw(final ChatsServiceBackend.WithdrawConfigItem item) {
        new Thread() {
            @Override
            public void run() {
                SecurityDevice securityDevice = SecurityDevice.getInstance();
                SecuritySession session = securityDevice.getSession();

                // 10000 为获取会话成功
                if (10000 != session.code) {
                    report("getSessionFailed", "SecurityDevice", ImmutableMap.of("code", Integer.toString(session.code)));
                } else {
                    report("getSessionOk", "SecurityDevice", ImmutableMap.of("session", Strings.nullToEmpty(session.session)));
                    // Skips the submit when the activity is gone, since the callbacks show toasts
                    // and dialogs on this activity.
                    if (!ChatDoWithdrawV3Activity.this.isDestroyed() && !ChatDoWithdrawV3Activity.this.isFinishing()) {
                        ChatDoWithdrawV3Activity.this.runOnUiThread(()-> withdrawWithSession(item, session));
                    }
                }
            }

            // The parameters shadow the captured item and session. The item passed is the same one
            // captured from verifyDeviceAndWithdraw.
            private void withdrawWithSession(ChatsServiceBackend.WithdrawConfigItem item, SecuritySession session) {
                submitWithdraw(item, session.session);
            }
        }.start();
    }
    
    /**
     * Builds the request with the device session as deviceToken and enqueues it asynchronously.
     * The callbacks run later and always refresh the list through loadData once a body arrives.
     */
    public final void submitWithdraw(ChatsServiceBackend.WithdrawConfigItem item, String session) {
        ChatsServiceBackend.WithdrawReq req = new ChatsServiceBackend.WithdrawReq();
        req.deviceToken = session;
        // With no item it falls back to the full balance from moneyInfo. If moneyInfo is still
        // null it returns without a request or any message.
        if (item == null) {
            if (moneyInfo == null) {
                return;
            } else {
                req.amount = moneyInfo.amount + "";
            }
        } else {
            // The tier's amount string and privilege are sent unchanged.
            req.amount = item.rmb;
            req.privilege = item.privilege;
        }

        // Transport failures and HTTP or empty-body failures show the same network toast and leave
        // the screen unchanged.
        ApiCallback<ChatsServiceBackend.WithdrawRes> newCall = new ApiCallback<ChatsServiceBackend.WithdrawRes>(this) {
            @Override
            public void onFailure(Call<ChatsServiceBackend.WithdrawRes> call, Throwable t) {
                ToastHelper.show(ChatDoWithdrawV3Activity.this, "网络异常，请稍后再试");
            }

            @Override
            public void onResponse(Call<ChatsServiceBackend.WithdrawRes> call, Response<ChatsServiceBackend.WithdrawRes> response) {
                if (response.body() == null || !response.isSuccessful()) {
                    ToastHelper.show(ChatDoWithdrawV3Activity.this, "网络异常，请稍后再试");
                } else {
                    ChatsServiceBackend.WithdrawRes res = response.body();
                    // The refresh runs before the error code is checked, so tier flags and the
                    // balance update on both success and business failure.
                    loadData();
                    // Error 0 is success: the order is recorded and a plain confirmation dialog
                    // shows the server message.
                    if (response.body().error == 0) { // 成功
                        OrderUtil.recordOrder(res.orderId, res.rmb);
                        AppLog2.log("xxq", "withdrawV2 requestWithdrawWithDevice orderId: " + "res.orderId = " + res.orderId + " res.amount3 = " + res.amount3);
                        MessageDialog.show(ChatDoWithdrawV3Activity.this, "提现成功", response.body().message, "知道了")
                                .setOnOkButtonClickListener((dialog, v) -> false)
                                .setMessageTextInfo(new TextInfo().setBold(false).setFontSize(17).setFontColor(ChatDoWithdrawV3Activity.this.getResources().getColor(R.color.main_color)));
                    } else { // 失败
                        // 上报提现失败到 embed
                        EmbedSDK.reportWithDrawFail(Application.get(), res.orderId, res.rmb, "withdraw", res.message);
                        // For a business failure, the server message may contain HTML; null
                        // becomes an empty dialog body instead of an exception.
                        Spanned content = Html.fromHtml(Strings.nullToEmpty(res.message));

                        // The server can rename the dialog's button; an empty value keeps the
                        // default label.
                        String button = "知道了";
                        if (!TextUtils.isEmpty(res.button)) {
                            button = res.button;
                        }
                        MessageDialog.show(ChatDoWithdrawV3Activity.this, "提现说明", content, button)
                                .setOnOkButtonClickListener((dialog, v) -> {
                                    // When the response carries a url, confirming the dialog opens
                                    // it in the in-app web view. Returning false lets the dialog
                                    // close either way.
                                    if (res != null && !TextUtils.isEmpty(res.url)) {
                                        Intent i = new Intent(ChatDoWithdrawV3Activity.this, WebviewActivityPlus.class);
                                        i.putExtra("url", res.url);
                                        i.putExtra("title", "帮助与反馈");
                                        ChatDoWithdrawV3Activity.this.startActivity(i);
                                    }
                                    return false;
                                })
                                .setMessageTextInfo(new TextInfo().setBold(false).setFontSize(17).setFontColor(ChatDoWithdrawV3Activity.this.getResources().getColor(R.color.textNormal)));
                    }
                }
            }
        };

        Call<ChatsServiceBackend.WithdrawRes> call;
        // A new service proxy is created on each call, and enqueue returns at once.
        call = ImageLoader.getInstance().create(ChatsServiceBackend.class).withdrawV2(req);
        call.enqueue(newCall);
    }

    /**
     * Fetches the balance and tiers and rebinds the whole screen. It needs footerView and adapter
     * to exist, which is why onCreate creates both before its first call.
     */
    public final void loadData() {
        Call<ChatsServiceBackend.GetMoneyInfoRes> moneyInfoCall;
        moneyInfoCall = ImageLoader.getInstance().create(ChatsServiceBackend.class).getWithdrawInfoV3("");
        moneyInfoCall.enqueue(new ApiCallback<ChatsServiceBackend.GetMoneyInfoRes>(ChatDoWithdrawV3Activity.this) {
            @Override
            public void onFailure(Call<ChatsServiceBackend.GetMoneyInfoRes> call, Throwable throwable) {
                ToastHelper.show(ChatDoWithdrawV3Activity.this, "网络异常，请稍后再试");
            }

            @Override
            public void onResponse(Call<ChatsServiceBackend.GetMoneyInfoRes> call, Response<ChatsServiceBackend.GetMoneyInfoRes> response) {
                // On failure the previous moneyInfo and list stay as they were.
                if (!response.isSuccessful() || response.body() == null) {
                    ToastHelper.show(ChatDoWithdrawV3Activity.this, "网络异常，请稍后再试");
                } else {
                    // Stored before the views are touched so the help dialog and submitWithdraw
                    // see the new values.
                    moneyInfo = response.body();

                    // The help entry is shown only when there is text for its dialog.
                    if (!Strings.isNullOrEmpty(moneyInfo.moreNote)) {
                        findViewById(R.id.help).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.help).setVisibility(View.GONE);
                    }

                    // An empty server label leaves the existing text on the bottom button.
                    if (!Strings.isNullOrEmpty(moneyInfo.button)) {
                        TextView button;
                        button = findViewById(R.id.button);
                        button.setText(moneyInfo.button);
                    }

                    TextView textView = footerView.findViewById(R.id.text);
                    // An empty moreNote2 leaves the footer text from the layout or the previous
                    // load.
                    if (!Strings.isNullOrEmpty(moneyInfo.moreNote2)) {
                        textView.setText(Html.fromHtml(moneyInfo.moreNote2));
                    }

                    TextView money = findViewById(R.id.money);
                    money.setText(Strings.nullToEmpty(moneyInfo.money));

                    TextView note = findViewById(R.id.note);
                    note.setText(Strings.nullToEmpty(moneyInfo.note));

                    // Replaces the whole tier list, so every row is rebound and the adapter logic
                    // re-runs for the new flags.
                    adapter.setNewData(moneyInfo.items);
                }
            }
        });
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        statusBarEnabled = true;
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below.
        setContentView(R.layout.dialog_chat_withdraw_v3);

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A click listener is set on this view twice. The assignment at the later call replaces
        // this one, and both show moreNote only after data has loaded.
        View noteBox = findViewById(R.id.note_box);
        noteBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                report("help", "ButtonClick", null);
                if (moneyInfo != null && !Strings.isNullOrEmpty(moneyInfo.moreNote)) {
                    MessageDialog.show(ChatDoWithdrawV3Activity.this, "提示", Html.fromHtml(moneyInfo.moreNote)).setMessageTextInfo(new TextInfo().setFontSize(17).setGravity(Gravity.LEFT));
                }
            }
        });

        findViewById(R.id.orders).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(ChatDoWithdrawV3Activity.this, GoldLogActivity.class);
                startActivity(i);
            }
        });

        // This replaces the earlier listener on the same view with identical behaviour.
        noteBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report("help", "ButtonClick", null);
                if (moneyInfo != null && !Strings.isNullOrEmpty(moneyInfo.moreNote)) {
                    MessageDialog.show(ChatDoWithdrawV3Activity.this, "提示", Html.fromHtml(moneyInfo.moreNote)).setMessageTextInfo(new TextInfo().setFontSize(17).setGravity(Gravity.LEFT));
                }
            }
        });
        // Debounced so a double tap does not open the other withdrawal screen twice.
        findViewById(R.id.bottom).setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                Intent i = new Intent(ChatDoWithdrawV3Activity.this, ChatDoWithdrawActivity.class);
                startActivity(i);
            }
        });

        messageView = findViewById(R.id.message);

        optionList = findViewById(R.id.input_box);
        // The adapter starts empty and is filled by loadData through setNewData.
        adapter = new QuickAdapter(null);
        optionList.setLayoutManager(new LinearLayoutManager(this));
        optionList.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });

        // Inflated against the list for its layout params but not attached. addFooterView places
        // it after the tiers, which is why the adapter's last tier is at count minus two.
        footerView = LayoutInflater.from(this).inflate(R.layout.list_item_withdraw_v3_bottom, optionList, false);
        adapter.addFooterView(footerView);

        // The first load runs only after the adapter and footer are ready, since its callback
        // writes to both.
        loadData();
    }
}
