package com.obbevel.mygold.chat;

import android.view.View;

import com.google.common.base.Strings;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;

import e.b.b_2;

import app.common.core.event.NavigateEvent;

import k.b.a.c_2;

import m.l_2;

public class MoneyInfoOkClickListener extends b_2 {
    public final MoneyInfoCallback moneyInfoCallback;
    public final l_2<ChatsServiceBackend.GetMoneyInfoRes> response;

    public MoneyInfoOkClickListener(MoneyInfoCallback moneyInfoCallback, l_2<ChatsServiceBackend.GetMoneyInfoRes> response) {
        this.moneyInfoCallback = moneyInfoCallback;
        this.response = response;
    }

    @Override
    public void a(View view) {
        if (!Strings.isNullOrEmpty(response.a().action)) {
            if ("showSelect".equals(response.a().action)) {
                WithdrawGridDialog.dispatchSelectedItem(moneyInfoCallback.gridDialog, moneyInfoCallback.gridDialog.activity, moneyInfoCallback.dialog);
                return;
            } else if ("withdrawInner".equals(response.a().action)) {
                moneyInfoCallback.dialog.z(null);
                WithdrawOkDialog.showWithdrawInfo(moneyInfoCallback.gridDialog.activity, moneyInfoCallback.gridDialog.scene, response.a(), moneyInfoCallback.gridDialog.runnable);
            } else {
                c_2.c().l(new NavigateEvent(response.a().action, response.a().param0, response.a().param1));
            }
        }
        moneyInfoCallback.dialog.g();
    }
}
