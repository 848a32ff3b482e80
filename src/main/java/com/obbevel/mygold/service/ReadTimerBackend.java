package com.obbevel.mygold.service;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ReadTimerBackend {
    @GET("/mychat/video/home")
    Call<VideoHomeInfoRes> getVideoHomeInfo();

    final class VideoHomeInfoRes {
        public boolean useV3;
        public boolean showWithdraw;
        public boolean showTasks;
        public boolean showSign;
        public boolean signHot;
        public boolean taskHot;
        public boolean finger1;
        public boolean finger2;
        public boolean finger3;
        public String signTitle;
        public String signDesc;
        public String sgTip;
        public String wdTip;
        public String balance;
        public String taskName;
        public String taskDesc;
        public String taskAction;
        public String taskParam0;
        public String taskParam1;
        public String signAction;
        public String signParam0;
        public String signParam1;
        public String autoAction;
        public String autoParam0;
        public String autoParam1;
        public String level;
        public int progress;
    }
}
