/*
 * Handles the reward-info request's reply. A transport failure, a non-success HTTP status or a
 * null body all show the same fixed toast. A body with a non-zero error shows a message dialog
 * only when its message is non-empty. Error 0 opens the reward dialog bound by
 * `RewardDialogHolder`.
 */
package com.obbevel.mygold;

import android.app.Activity;

import com.google.common.base.Strings;
import com.obbevel.hbq08.R;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;

import app.util.ApiCallback;
import app.util.ToastHelper;

import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.MessageDialog;

import retrofit2.Call;
import retrofit2.Response;

public class RewardInfoCallback extends ApiCallback<ChatsServiceBackend.GetRewardRes> {
    public final MainActivityV2 mainActivity;

    public RewardInfoCallback(MainActivityV2 mainActivity, Activity activity) {
        super(activity);
        this.mainActivity = mainActivity;
    }

    @Override
    public void onFailure(Call<ChatsServiceBackend.GetRewardRes> call, Throwable throwable) {
        ToastHelper.show(mainActivity, "网络异常，请稍后再试");
    }

    @Override
    public void onResponse(Call<ChatsServiceBackend.GetRewardRes> call, Response<ChatsServiceBackend.GetRewardRes> response) {
        // The null-body check must come before any read of `error`, or the `else if` would
        // dereference null.
        if (!response.isSuccessful() || response.body() == null) {
            ToastHelper.show(mainActivity, "网络异常，请稍后再试");
        } else if (response.body().error != 0) {
            // A non-zero error with an empty message shows nothing at all. A non-empty message
            // goes through MessageDialog.show with a fixed title and button text instead of a toast.
            if (!Strings.isNullOrEmpty(response.body().message)) {
                MessageDialog.show(mainActivity, "提示", response.body().message, "确定");
            }
        } else {
            // Passing `this` lets the holder and its listeners reach `mainActivity`. The dialog is
            // cancelable and full screen.
            CustomDialog dialog = CustomDialog.show(mainActivity, R.layout.dialog_quick_withdraw_success, new RewardDialogHolder(this, response.body()))
                    .setCancelable(true)
                    .setFullScreen(true);
            dialog.show();
        }
    }
}
