/*
 * Handles the sign-info request's reply and opens the sign dialog. Both `onFailure` and
 * `onResponse` dismiss the loading dialog before anything else, so it closes on every reply. A
 * failure, a non-success status or a null body shows a fixed toast. A non-zero error shows the
 * server message, or the fixed text when the message is empty. Error 0 first records an order when
 * one is present, then shows the full-screen dialog through `SignV3DialogHolder`. The holder keeps
 * this callback so `source` and `mainActivity` stay reachable.
 */
package com.obbevel.mygold;

import android.app.Activity;
import android.text.TextUtils;

import com.google.common.base.Strings;
import com.obbevel.hbq08.R;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;

import app.util.ApiCallback;
import app.utils.AppLog2;
import app.client.core.util.OrderUtil;
import app.util.ToastHelper;

import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.TipDialog;

import retrofit2.Call;
import retrofit2.Response;

public class SignV3InfoCallback extends ApiCallback<ChatsServiceBackend.GetSignV3Info> {
    public final MainActivityV2 mainActivity;
    public final TipDialog loadingDialog;
    /**
     * Kept only so `SignV3AdCallback` can post it with the `signv3` navigation event when an ad
     * fails.
     */
    public final String source;

    public SignV3InfoCallback(MainActivityV2 mainActivity, Activity activity, TipDialog loadingDialog, String source) {
        super(activity);
        this.mainActivity = mainActivity;
        this.loadingDialog = loadingDialog;
        this.source = source;
    }

    @Override
    public void onFailure(Call<ChatsServiceBackend.GetSignV3Info> call, Throwable throwable) {
        this.loadingDialog.doDismiss();
        ToastHelper.show(mainActivity, "网络异常，请稍后再试");
    }

    @Override
    public void onResponse(Call<ChatsServiceBackend.GetSignV3Info> call, Response<ChatsServiceBackend.GetSignV3Info> response) {
        this.loadingDialog.doDismiss();
        if (!response.isSuccessful() || response.body() == null) {
            ToastHelper.show(mainActivity, "网络异常，请稍后再试");
        } else if (response.body().error != 0) {
            // Unlike `RewardInfoCallback`, an empty message still gives the user the fixed toast
            // rather than nothing.
            if (!Strings.isNullOrEmpty(response.body().message)) {
                ToastHelper.show(mainActivity, response.body().message);
            } else {
                ToastHelper.show(mainActivity, "网络异常，请稍后再试");
            }
        } else {
            ChatsServiceBackend.GetSignV3Info res = response.body();
            // Both conditions are needed. For example, a non-empty `orderId` with `amount3` equal
            // to 0 is neither recorded nor logged.
            if (!TextUtils.isEmpty(res.orderId) && res.amount3 > 0) {
                OrderUtil.recordOrder(res.orderId, res.amount3);
                AppLog2.log("xxq", "getSignV3Info orderId: res.orderId = " + res.orderId
                        + " res.amount3 = " + res.amount3);
            }

            CustomDialog dialog = CustomDialog.show(mainActivity, R.layout.dialog_signv3, new SignV3DialogHolder(this, response.body()))
                    .setFullScreen(true);
            dialog.show();
        }
    }
}
