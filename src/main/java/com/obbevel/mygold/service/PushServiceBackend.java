package com.obbevel.mygold.service;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface PushServiceBackend {
    @POST("/auth/gtuid")
    Call<Void> updatePushToken(@Body UpdatePushTokenRequest request);

    final class UpdatePushTokenRequest {
        public String gtuid;

        public UpdatePushTokenRequest(String gtuid) {
            this.gtuid = gtuid;
        }
    }
}
