package com.obbevel.mygold.service;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface TasksServiceBackend {
    /** Tells the server a calendar reminder of this type was added. */
    @POST("/mychat/tasks/calendar")
    Call<Void> updateCalendar(@Query("type") String type);

    final class PacketInfo {
        public int state;
        public String reward;
        public String button;
        public String title;
        public String desc;
    }

    final class TaskRewardRes {
        public int error;
        public String message;
    }
}
