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

    /** Real-name check of the user's ID card. */
    @POST("/auth/idcard")
    Call<BaseRes> verifyIdCard(@Body IdCardRequest request);

    /** Binds the inviter's code to the user. */
    @POST("/auth/invite")
    Call<BaseRes> bindInviteCode(@Body InviteCodeRequest request);

    class BaseRes {
        public int error;
        public String message;
    }

    final class IdCardRequest {
        public String name;
        public String idcard;
    }

    final class InviteCodeRequest {
        public String code;
    }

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
