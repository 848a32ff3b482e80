/*
 * Retrofit interface for the gold account: balance, paged order history in two response shapes,
 * withdraw options and withdraw requests. Gson fills each response type through its public fields.
 * Order and GetOrdersV2Res set empty defaults in their constructors, so keys missing from the JSON
 * stay empty instead of null.
 */
package com.obbevel.mygold.service;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface GoldsServiceBackend {
    @GET("/golds/account")
    Call<AccountInfo> getAccountInfo();

    @GET("/golds/orders")
    Call<List<Order>> getOrders(@Query("start") int start, @Query("size") int size);

    @GET("/golds/orders-v2")
    Call<GetOrdersV2Res> getOrdersV2(@Query("start") int start, @Query("size") int size, @Query("type") String type);

    @GET("/golds/withdraw/config")
    Call<WithdrawConfig> getWithdrawConfig();

    @POST("/golds/withdraw/orders-v3")
    Call<WithdrawResponse> withdraw(@Query("rmb") int rmb, @Query("privilege") String privilege);


    final class AccountInfo {
        public int golds;
        public String note;
        public int rmb;

    }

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

    /**
     * requireLogin and success are reported separately, so a failed request may also ask the user
     * to log in.
     */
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
         * Gson uses this constructor before filling fields, so missing keys leave desc and
         * createdTime as "" and amount as 0.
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
         * These four strings start empty for the same reason; orders and the remaining fields stay
         * null when absent.
         */
        public GetOrdersV2Res() {
            this.name = "";
            this.balance = "";
            this.note = "";
            this.total = "";

        }
    }
}
