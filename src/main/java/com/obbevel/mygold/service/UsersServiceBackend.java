package com.obbevel.mygold.service;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface UsersServiceBackend {
    /** Signs this device in, creating its user on the first call. */
    @POST("/auth/device")
    Call<LoginResponse> loginWithDevice();

    @POST("/auth/aliyunceng")
    Call<Void> updateAliYunceng(@Body UpdateAliYuncengRequest request);

    final class LoginResponse {
        public String token;
        public String uid;
        public boolean isNew;
        public String message;
        public String rmb;
        public String error;
        public UserInfo userInfo;
    }

    final class UserInfo {
        public String cmGameAccount;
    }

    final class UpdateAliYuncengRequest {
        public String deviceToken;
    }
}
