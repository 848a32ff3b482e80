/*
 * Retrofit interface for the config and gyuid endpoints, plus the Gson-mapped types they carry.
 * Config is what AppServer fetches, caches as JSON in MMKV and rebuilds from defaults when no
 * cache exists. Fields without SerializedName map to JSON keys by their Java names, so renaming
 * one changes the wire format and drops that value from previously cached JSON.
 */
package com.obbevel.mygold.service;

import com.google.gson.annotations.SerializedName;
import com.obbevel.kdvideo.invite.model.HomeInviteDialogModel;
import com.obbevel.kdvideo.invite.model.HomePageInviteModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface AppServerBackend {
    /**
     * A path with a leading slash makes Retrofit resolve it against the host root of the base URL,
     * replacing any path in that base.
     */
    @GET("/mychat/configs/public")
    Call<Config> getConfig();

    /**
     * The body serialises as a JSON object with a single "gyuid" key; AppServer.updateGycuid fills
     * it with the gycuid value.
     */
    @POST("/auth/gyuid")
    Call<Response> updateGycuid(@Body Request request);

    final class Request {
        public String gyuid;

        public Request(String gyuid) {
            this.gyuid = gyuid;
        }
    }

    /**
     * AppServer logs the HTTP response message rather than this field.
     */
    final class Response {
        public String message;
    }

    final class Config {
        /**
         * clone is shallow: a copy shares the same allowedUrl list with the original, so changing
         * one list changes both.
         */
        public static final class Item implements Cloneable {
            public String name = "";
            public String url = "";
            public String injOnT = "";
            public String injOnF = "";
            public String injOnP = "";
            public boolean full = false;
            public String fullCond = "";
            public int color = 0;
            public boolean disable = false;
            public boolean isBaidu = false;
            public boolean isVideo = false;
            public boolean screenSensor = false;
            public boolean multiView = false;
            public boolean noWait = false;
            public ArrayList<String> allowedUrl;
            public boolean isBaiduSdk = false;
            public int baiduTyeId = 0;

            @Override
            public Item clone() throws CloneNotSupportedException {
                return (Item) super.clone();
            }
        }

        /**
         * A tab description; AppServer's defaults build these with name, type and flags such as
         * isDefault and hide.
         */
        public static final class ItemV2 {
            public String name;
            public String sonicLink;
            public String url;
            public String type;
            public String icon;
            public boolean hide;
            public String pid;
            public String param0;
            public String param1;
            public boolean isDefault;
        }


        /**
         * AppServer's defaults fill id and pkg for a single entry of wxIds.
         */
        public static class WxItem {
            public String id;
            public String pkg;

        }

        /**
         * Nested types in an interface are implicitly static, so Gson can use the implicit no-arg
         * constructor. Missing keys then keep these 4 and 60 initialisers instead of becoming 0.
         */
        public int feedAdIntervalCount = 4;
        public int feedAdIntervalTime = 60;
        public String adscope1;
        public boolean enableAdscope;
        public String videoSplashAd;
        public String uid;
        public boolean enableShanhu;
        public List<WxItem> wxIds;
        public boolean needShowClickGuide;
        public String pushid;
        public String ttSplashAd;
        /**
         * Values are typed Object; AppServer's defaults put strings here, while parsed JSON may
         * give other types.
         */
        public Map<String, Object> toponMap;
        public ArrayList<ItemV2> tabsV2;
        public boolean loginWithDevice;
        public String channel;
        public int chnInt;
        public String mSplashAd;
        public String wxOpenId;
        public boolean isShowSplashBottom;

        public String ttEndAd;
        public String ttImgFeedAdCode;
        public String mhDialogFeedAdCode;
        public boolean closeWithDraw;
        public int ksBidType;
        public String ggkFdAd;
        public int ggkFdAdNext;
        public int ggkFdAdFirst;
        public int ksvideo;
        public boolean showSampleTasks;
        public long kscode;
        public String keywords;


        public String ttDialogFeedAdCode;
        public String tuiaWallAd;
        public String aggRewardAdCode;
        public int preAdDown;
        public String qqBannerAdCode;
        public String qqSplashAd;

        public boolean enableJukan;
        public String jukanReward;
        public String goldVer;

        public boolean showRewardFlag;
        public boolean enableLive;
        public boolean enableTTLive;
        public boolean silentDownload;

        public String ttPreAd;
        public String hubSplashAd;
        public String hubRewardAdCode;
        public String dnSplashAd;
        public String dnRewardAdCode;
        public String dmAppId;
        public String dmRewardAdCode;
        public String mRewardAd;
        public boolean enableYuemeng;
        public int afkTime;
        public String showTuiaWallAd;
        public String longVideoFeedAd;
        public int longVideoInterval = 0;

        public int bannerAdStart;
        public String bannerAd;
        public int bannerAdTime;
        public int bannerAdDuration;
        public String bxmBtn1;
        public String bxmBtn2;
        /**
         * Copied into the mediation ad SDK's custom segment info by AppServer.postConfigMessage;
         * it may be null.
         */
        public Map<String, String> mInfo;


        public boolean vibrate;
        public boolean isHookPermission;

        public int reqInstallPms;
        public boolean showRewardDlgAd;
        public boolean needRequestReadWrite;
        public boolean needShowClickGuideVideoComplete;
        public boolean inadt;
        public boolean need_idcard;
        public boolean hooklocation;
        public boolean enableVoiceAd;
        /**
         * SerializedName maps these snake_case JSON keys onto the Java field names.
         */
        @SerializedName("invite_entrance_icon")
        public HomePageInviteModel homePageInviteModel;
        @SerializedName("home_invite_dialog_config")
        public HomeInviteDialogModel homeInviteDialogModel;


        public int ttPreAdInterval;
        public String toponDialogAdCode;
        public String toponFeedV2AdCode;
        public String toponFeedAdCode;
        public boolean enableOneway;
        public boolean enableYuwan;
        public boolean enableService;
    }
}
