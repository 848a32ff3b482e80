/*
 * Runs the main button of the withdraw grid dialog according to the response's action. showSelect
 * acts on the highlighted grid option, and withdrawInner withdraws using the first enabled option
 * of the response. Any other non-empty action is posted as a NavigateEvent with param0 and param1.
 */
package com.obbevel.mygold.chat;

import android.view.View;

import com.google.common.base.Strings;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;

import butterknife.internal.DebouncingOnClickListener;

import app.event.NavigateEvent;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

public class MoneyInfoOkClickListener extends DebouncingOnClickListener {
    public final MoneyInfoCallback moneyInfoCallback;
    public final Response<ChatsServiceBackend.GetMoneyInfoRes> response;

    public MoneyInfoOkClickListener(MoneyInfoCallback moneyInfoCallback, Response<ChatsServiceBackend.GetMoneyInfoRes> response) {
        this.moneyInfoCallback = moneyInfoCallback;
        this.response = response;
    }

    @Override
    public void doClick(View view) {
        // An empty or null action skips every branch and only closes the dialog.
        if (!Strings.isNullOrEmpty(response.body().action)) {
            if ("showSelect".equals(response.body().action)) {
                WithdrawGridDialog.dispatchSelectedItem(moneyInfoCallback.gridDialog, moneyInfoCallback.gridDialog.activity, moneyInfoCallback.dialog);
                // Returns without dismissing; handleSelectedItem decides whether and when the grid
                // dialog closes.
                return;
            } else if ("withdrawInner".equals(response.body().action)) {
                // Removing the dismiss listener first keeps the grid's runnable from running on
                // this dismiss; the runnable is handed to the withdraw flow instead.
                moneyInfoCallback.dialog.setOnDismissListener(null);
                WithdrawOkDialog.showWithdrawInfo(moneyInfoCallback.gridDialog.activity, moneyInfoCallback.gridDialog.scene, response.body(), moneyInfoCallback.gridDialog.runnable);
            } else {
                EventBus.getDefault().post(new NavigateEvent(response.body().action, response.body().param0, response.body().param1));
            }
        }
        moneyInfoCallback.dialog.doDismiss();
    }
}
