package com.obbevel.mygold.service;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AdServiceBackend {
    /** Pays the reward again after the user watched the doubling video. */
    @POST("/mychat/rewards/double")
    Call<ShipDoubleRewardRes> shipDoubleReward(@Body ShipDoubleRewardReq req);

    final class ShipDoubleRewardReq {
        public int amount;
        public String scene;
    }

    final class ShipDoubleRewardRes {
        public int error;
        public String message;
        public int amount;
        public int balance;
        public String orderId;
        public int amount3;
    }
}
