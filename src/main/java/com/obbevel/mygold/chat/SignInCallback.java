/*
 * Handles the reply to a sign-in info request from the chat room, with the loading dialog
 * dismissed on every outcome. A successful body with error 0 may preload a reward ad config and
 * then shows the sign-in result dialog through SignInDialogBinder. A nonzero error updates the
 * message's read state from the error code, refreshes the message list and shows the server's
 * message. Non-2xx replies, empty bodies and transport failures all show a network-error toast.
 */
package com.obbevel.mygold.chat;

import android.app.Activity;
import android.text.Html;
import android.view.Gravity;

import androidx.appcompat.app.AppCompatActivity;

import com.google.common.base.Strings;
import com.obbevel.hbq08.R;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;

import com.kongzue.dialog.util.TextInfo;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.CustomDialog;
import app.util.ApiCallback;
import app.util.ToastHelper;
import app.ads.RewardAdManager;

import retrofit2.Call;
import retrofit2.Response;

public class SignInCallback extends ApiCallback<ChatsServiceBackend.GetSignInInfoRes> {
    public final ChatRoomFragment fragment;
    public final TipDialog loadingDialog;
    public final ChatsServiceBackend.Message message;
    public SignInCallback(ChatRoomFragment fragment, Activity activity, TipDialog loadingDialog, ChatsServiceBackend.Message message) {
        super(activity);
        this.fragment = fragment;
        this.loadingDialog = loadingDialog;
        this.message = message;
    }

    @Override
    public void onResponse(Call<ChatsServiceBackend.GetSignInInfoRes> call, Response<ChatsServiceBackend.GetSignInInfoRes> response) {
        loadingDialog.doDismiss();
        if (response.isSuccessful() && response.body() != null) {
            ChatsServiceBackend.GetSignInInfoRes signInfoRes = response.body();
            if(signInfoRes.error == 0) {
                // showAd only decides whether a preload starts; the result dialog is shown either
                // way.
                if (signInfoRes.showAd) {
                    RewardAdManager.preloadConfigAd(fragment.getActivity());
                }

                CustomDialog.build((AppCompatActivity) fragment.getActivity(), R.layout.dialog_chat_sign_res,
                    new SignInDialogBinder(this, signInfoRes)).show();
            }else{
                // The error code is written into the message's state, so notifyDataSetChanged is
                // needed for the list to redraw that message.
                ChatRoomFragment.setReadState(message, signInfoRes.error);
                fragment.messageAdapter.notifyDataSetChanged();
                // The prompt appears only for a non-empty server message, which is rendered as
                // HTML in the brand color with a single dismiss button.
                if(!Strings.isNullOrEmpty(response.body().message)){
                    MessageDialog.show((AppCompatActivity) fragment.getActivity(), "提示", Html.fromHtml(response.body().message))
                            .setMessageTextInfo(new TextInfo().setFontSize(17).setFontColor(fragment.getResources().getColor(R.color.main_color)))
                            .setOkButton("知道了");
                }
            }
        } else {
            // Reached for an HTTP error status or a successful reply without a body.
            ToastHelper.show(fragment.getActivity(), "网络异常，请稍后再试");
        }
    }


    @Override
    public void onFailure(Call<ChatsServiceBackend.GetSignInInfoRes> call, Throwable t) {
        loadingDialog.doDismiss();
        ToastHelper.show(fragment.getActivity(), "网络异常，请稍后再试");
    }
}
