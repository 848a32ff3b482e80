package com.obbevel.mygold.service;

import java.util.List;

import m.b_2;
import m.q.f_2;
import m.q.o;
import m.q.t;

public interface GoldsServiceBackend {
    @f_2("/golds/account")
    b_2<AccountInfo> getAccountInfo();

    @f_2("/golds/orders")
    b_2<List<Order>> getOrders(@t("start") int start, @t("size") int size);

    @f_2("/golds/orders-v2")
    b_2<GetOrdersV2Res> getOrdersV2(@t("start") int start, @t("size") int size, @t("type") String type);

    @f_2("/golds/withdraw/config")
    b_2<WithdrawConfig> getWithdrawConfig();

    @o("/golds/withdraw/orders-v3")
    b_2<WithdrawResponse> withdraw(@t("rmb") int rmb, @t("privilege") String privilege);


    final class AccountInfo {
        public int golds;
        public String note;
        public int rmb;

    }

    /**
     * rmb and golds are strings here but ints in AccountInfo and WithdrawConfigItem, so values
     * cannot move between them without conversion.
     */
    final class WithdrawConfig {
        public String rmb;
        public String golds;
        public String note;
        public String username;
        public String avatar;
        public String channel;
        public String channel2;
        public String image2;
        public String name2;
        public String flag2;
        public List<WithdrawConfigItem> items;
        public List<WithdrawConfigItem> items2;
    }

    final class WithdrawConfigItem {
        public String title;
        public String desc;
        public String type;
        public String param0;
        public boolean enable;
        public String action;
        public String mpConfig;
        public String note;
        public String privilege;
        public String rmbText;
        public int rmb;
        public int flag;
        public String flagText;
        public boolean requestFollowMp;
    }

    final class WithdrawResponse {
        public int goRate;
        public boolean success;
        public String message;
        public boolean requireLogin;
    }

    final class Order {
        public int amount;
        public String amountText;
        public String desc;
        public String createdTime;
        public int status;
        public int ttl;
        public String action;
        public String button;

        /**
         * createdTime and desc default to empty strings and amount to 0. When decoding goes
         * through this constructor, absent keys keep these values, while amountText, action and
         * button stay null.
         */
        public Order() {
            this.createdTime = "";
            this.desc = "";
            this.amount = 0;
        }
    }

    class GetOrdersV2Res {
        public String name;
        public String balance;
        public String note;
        public String total;
        public List<Order> orders;
        public String mobile;

        public boolean requireIdcard;
        public String realNameAuthDesc;
        public String idcardNotice;
        public String idcardNoticeButton;
        public String realNameAuthGrant;

        /**
         * name, balance, note and total default to empty strings; orders stays null when absent.
         */
        public GetOrdersV2Res() {
            this.name = "";
            this.balance = "";
            this.note = "";
            this.total = "";

        }
    }
}
