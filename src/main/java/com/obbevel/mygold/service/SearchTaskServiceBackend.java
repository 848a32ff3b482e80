package com.obbevel.mygold.service;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SearchTaskServiceBackend {
    @GET("/mychat/search/tasks")
    Call<TaskInfo> getTaskInfo(@Query("double") int doubleReward);

    @POST("/mychat/search/complete")
    Call<CompleteRes> completePage(@Body CompleteReq req);

    final class TaskInfo {
        public String reward;
        public String desc;
        public String progressText;
        public int progress;
        public List<SearchWord> words;
    }

    final class SearchWord {
        public String word;
        public String url;
        public String note;
        public int interval;
        public int flag;
    }

    final class CompleteReq {
        public String word;
        public String title;
        public String url;
    }

    final class CompleteRes {
        public String desc;
        public String message;
        public boolean done;
        public String reward;
    }
}
