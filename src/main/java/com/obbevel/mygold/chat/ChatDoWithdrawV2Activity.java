/*
 * Shows the withdrawal options fetched from the server in a two-column grid, lets the user pick
 * one, and submits a withdrawal for its amount. onCreate wires the views and calls loadData. The
 * loadData response fills the header texts and the adapter, then selects the first option through
 * applySelection. Tapping submit, after an optional confirmation dialog, runs
 * acquireDeviceSession, which fetches a device session on a worker thread and hands its token to
 * submitWithdraw on the UI thread. The adapter reads selectedIndex to mark the chosen cell, and
 * requesting keeps the button disabled while a request is in flight.
 */
package com.obbevel.mygold.chat;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.obbevel.hbq08.R;
import com.obbevel.mygold.Application;
import com.obbevel.mygold.BaseActivity;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;

import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.TextInfo;
import com.kongzue.dialog.v3.MessageDialog;
import app.util.ImageLoader;
import app.util.ApiCallback;
import app.util.ToastHelper;
import app.client.core.util.OrderUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

import net.security.device.api.SecurityDevice;
import net.security.device.api.SecuritySession;

import we.studio.embed.EmbedSDK;

public class ChatDoWithdrawV2Activity extends BaseActivity {
    public RecyclerView optionList;
    public ChatsServiceBackend.GetMoneyInfoRes moneyInfo;
    public TextView messageText;
    public View submitButton;
    /**
     * A value of -1 means no option is chosen yet; acquireDeviceSession does nothing until
     * applySelection sets it.
     */
    public int selectedIndex = -1;
    public QuickAdapter optionAdapter;
    /**
     * True from the start of a withdrawal attempt until a failure path clears it. On success it
     * stays true, so applySelection cannot re-enable the button before the activity finishes.
     */
    public boolean requesting;

    /**
     * Returns early when nothing is selected, then makes the blocking session call off the UI
     * thread. A failure code is reported and the button state is restored. A success hands the
     * token to submitWithdraw unless the activity is already closing, in which case requesting
     * stays set.
     */
    public final void acquireDeviceSession() {
        if (selectedIndex < 0) return;
        ChatsServiceBackend.WithdrawConfigItem item = optionAdapter.getItem(selectedIndex);
        if (item == null) return;
        // The button is disabled before the worker thread starts, and stays so while the request
        // runs, so neither a repeated tap nor a new choice can start a second withdrawal.
        submitButton.setEnabled(false);
        requesting = true;
        new Thread() {
            @Override
            public void run() {
                SecuritySession session = SecurityDevice.getInstance().getSession();
                // 10000 means the device session was obtained successfully
                if (10000 != session.code) {
                    report("getSessionFailed", "SecurityDevice", ImmutableMap.of("code", Integer.toString(session.code)));
                    // Views may only be changed on the UI thread, so the reset is posted there
                    // rather than done on the worker thread.
                    runOnUiThread(() -> {
                        requesting = false;
                        submitButton.setEnabled(true);
                    });
                    return;
                }
                report("getSessionOk", "SecurityDevice", ImmutableMap.of("session", Strings.nullToEmpty(session.session)));
                if (isDestroyed() || isFinishing()) return;
                ChatDoWithdrawV2Activity.this.runOnUiThread(() -> {
                    submitWithdraw(session.session);
                });
            }
        }.start();
    }

    /**
     * Reads the option at selectedIndex when the token arrives, so the amount comes from the
     * selection current at that moment. Only a successful HTTP response with a body and error 0
     * counts as done: the order is recorded and the dialog's OK button closes the activity. Every
     * other outcome clears requesting and re-enables the button so the user can retry.
     */
    public final void submitWithdraw(String deviceToken) {
        ChatsServiceBackend.WithdrawConfigItem item = optionAdapter.getItemOrNull(selectedIndex);
        if (item == null) return;
        ChatsServiceBackend.WithdrawReq req = new ChatsServiceBackend.WithdrawReq();
        req.amount = item.rmb;
        req.deviceToken = deviceToken;
        ImageLoader.getInstance().create(ChatsServiceBackend.class)
                .withdrawV2(req)
                .enqueue(new ApiCallback<ChatsServiceBackend.WithdrawRes>(this) {
                    @Override
                    public void onResponse(Call<ChatsServiceBackend.WithdrawRes> call, Response<ChatsServiceBackend.WithdrawRes> response) {
                        if (null != response.body() && response.isSuccessful()) {
                            ChatsServiceBackend.WithdrawRes result = response.body();
                            if (response.body().error == 0) {
                                OrderUtil.recordOrder(result.orderId, result.rmb);
                                MessageDialog.show(ChatDoWithdrawV2Activity.this, "提现成功", response.body().message, "确定")
                                        .setOnOkButtonClickListener((BaseDialog dialog, View view) -> {
                                                    ChatDoWithdrawV2Activity.this.finish();
                                                    return false;
                                                }
                                        ).setMessageTextInfo(new TextInfo().setBold(false).setFontSize(17).setFontColor(getResources().getColor(R.color.main_color)));
                            } else {
                                // A refusal from the server is reported with the order id, amount
                                // and server message before that message is shown to the user.
                                EmbedSDK.reportWithDrawFail(Application.get(), result.orderId, result.rmb, "withdraw", result.message);
                                requesting = false;
                                submitButton.setEnabled(true);
                                MessageDialog.show(ChatDoWithdrawV2Activity.this, "提现失败", Strings.nullToEmpty(response.body().message), "确定")
                                        .setOnOkButtonClickListener((BaseDialog dialog, View view) -> false
                                        ).setMessageTextInfo(new TextInfo().setBold(false).setFontSize(17).setFontColor(getResources().getColor(R.color.main_color)));
                            }
                        } else {
                            // A non-2xx status or an empty body is handled the same way as a
                            // transport failure in onFailure.
                            requesting = false;
                            submitButton.setEnabled(true);
                            ToastHelper.show(ChatDoWithdrawV2Activity.this, "网络异常，请稍后再试");
                        }
                    }

                    @Override
                    public void onFailure(Call<ChatsServiceBackend.WithdrawRes> call, Throwable t) {
                        requesting = false;
                        submitButton.setEnabled(true);
                        ToastHelper.show(ChatDoWithdrawV2Activity.this, "网络异常，请稍后再试");
                    }
                });
    }

    /**
     * selectedIndex is stored before the lookup, so a position with no item still changes the
     * selection but leaves the button and note unchanged. notifyDataSetChanged rebinds every cell
     * so convert moves the highlight; for example, tapping position 3 after 0 unselects cell 0 and
     * selects cell 3.
     */
    public final void applySelection(int position) {
        selectedIndex = position;
        ChatsServiceBackend.WithdrawConfigItem item = optionAdapter.getItemOrNull(position);
        if (item == null) return;
        optionAdapter.notifyDataSetChanged();
        // Submission is allowed only for options the server marks as enabled, and not while a
        // withdrawal is being requested.
        submitButton.setEnabled(item.enable && !requesting);
        messageText.setText(Strings.nullToEmpty(item.note));
    }

    /**
     * Fetches the balance and option list once. On success it fills the header views, replaces the
     * adapter data and selects the first option. With an empty list, applySelection(0) finds no
     * item, so the submit button stays disabled as set in onCreate. A failure only shows a toast
     * and nothing retries.
     */
    public final void loadData() {
        ImageLoader.getInstance().create(ChatsServiceBackend.class)
                .getWithdrawInfoV2()
                .enqueue(new ApiCallback<ChatsServiceBackend.GetMoneyInfoRes>(this) {

                    @Override
                    public void onFailure(Call<ChatsServiceBackend.GetMoneyInfoRes> call, Throwable t) {
                        ToastHelper.show(ChatDoWithdrawV2Activity.this, "网络异常，请稍后再试");
                    }

                    @Override
                    public void onResponse(Call<ChatsServiceBackend.GetMoneyInfoRes> call, Response<ChatsServiceBackend.GetMoneyInfoRes> response) {
                        if (!response.isSuccessful() || response.body() == null) {
                            ToastHelper.show(ChatDoWithdrawV2Activity.this, "网络异常，请稍后再试");
                            return;
                        }
                        moneyInfo = response.body();
                        // The help marker is visible only when there is extra text for the
                        // note_box dialog to show.
                        if (!Strings.isNullOrEmpty(moneyInfo.moreNote)) {
                            findViewById(R.id.help).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.help).setVisibility(View.GONE);
                        }
                        ((TextView) findViewById(R.id.money)).setText(Strings.nullToEmpty(moneyInfo.money));
                        ((TextView) findViewById(R.id.note)).setText(Strings.nullToEmpty(moneyInfo.note));
                        ((TextView) findViewById(R.id.name)).setText(Strings.nullToEmpty(moneyInfo.name));
                        optionAdapter.setNewData(moneyInfo.items);
                        applySelection(0);
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        statusBarEnabled = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_chat_withdraw_v2);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.note_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report("help", "ButtonClick", null);
                if (moneyInfo != null && !Strings.isNullOrEmpty(moneyInfo.moreNote)) {
                    MessageDialog.show(ChatDoWithdrawV2Activity.this, "提示", Html.fromHtml(moneyInfo.moreNote))
                            .setMessageTextInfo(new TextInfo().setFontSize(17).setGravity(Gravity.LEFT));
                }
            }
        });
        submitButton = findViewById(R.id.button);
        // Stays disabled until loadData selects an option that is enabled.
        submitButton.setEnabled(false);
        messageText = findViewById(com.kwad.sdk.R.id.message);
        optionList = findViewById(R.id.input_box);
        // Starts with no data; loadData supplies the items.
        optionAdapter = new QuickAdapter(null);
        optionList.setLayoutManager(new GridLayoutManager(this, 2));
        optionList.setAdapter(optionAdapter);
        optionAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                applySelection(position);
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty reAskTitle makes the server-supplied confirmation dialog a required
                // step. Only its OK button goes on to acquireDeviceSession, and cancel just
                // reports the event. Without that title the withdrawal starts at once.
                if (moneyInfo != null && !Strings.isNullOrEmpty(moneyInfo.reAskTitle)) {
                    MessageDialog.show(ChatDoWithdrawV2Activity.this, "提醒", moneyInfo.reAskTitle, moneyInfo.reAskOk, moneyInfo.reAskCancel)
                            .setOnOkButtonClickListener((BaseDialog dialog, View view) -> {
                                        report("onClose", "withdraw", null);
                                        acquireDeviceSession();
                                        return false;
                                    }
                            ).setOnCancelButtonClickListener((BaseDialog dialog, View view) -> {
                                        report("onCancel", "withdraw", null);
                                        return false;
                                    }
                            ).setMessageTextInfo(new TextInfo().setBold(false).setFontSize(17))
                            .setButtonPositiveTextInfo(new TextInfo().setBold(false).setFontColor(Color.rgb(0x80, 0x80, 0x80)))
                            .setButtonTextInfo(new TextInfo().setBold(false).setFontColor(getResources().getColor(R.color.main_color)));

                    return;
                }
                acquireDeviceSession();
            }
        });
        loadData();
    }

    /**
     * Binds one option cell: the amount text, an optional description hidden when title is empty,
     * at most one of three badges, and the selected state.
     */
    public final class QuickAdapter extends BaseQuickAdapter<ChatsServiceBackend.WithdrawConfigItem, BaseViewHolder> {
        public QuickAdapter(List<ChatsServiceBackend.WithdrawConfigItem> data) {
            super(R.layout.item_money_withdraw_option, data);
        }

        @Override
        public void convert(BaseViewHolder helper, ChatsServiceBackend.WithdrawConfigItem item) {
            helper.setText(R.id.tv_withdraw_option_money, item.rmbText);
            helper.setGone(R.id.tv_withdraw_option_desc, Strings.isNullOrEmpty(item.title));
            helper.setText(R.id.tv_withdraw_option_desc, item.title);
            int[] flags = new int[]{R.id.flag1, R.id.flag2, R.id.flag3};
            for (int i = 0; i < flags.length; i++) {
                int flag = flags[i];
                // flag picks which badge shows, counting from 1. For example, flag 2 with
                // non-empty flagText shows flag2 and hides flag1 and flag3. A flag of 0, a value
                // above 3, or empty text hides all three.
                if (item.flag == i + 1 && !Strings.isNullOrEmpty(item.flagText)) {
                    helper.setText(flag, item.flagText);
                    helper.setVisible(flag, true);
                } else {
                    helper.setVisible(flag, false);
                }
            }
            // Compared with the adapter position so the highlight follows applySelection after
            // each full rebind.
            if (selectedIndex == helper.getAdapterPosition()) {
                helper.itemView.setSelected(true);
            } else {
                helper.itemView.setSelected(false);
            }
        }
    }

}
