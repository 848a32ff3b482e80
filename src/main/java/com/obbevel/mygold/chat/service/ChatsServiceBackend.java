package com.obbevel.mygold.chat.service;

import com.obbevel.mygold.model.OrderModel;
import com.obbevel.mygold.service.TasksServiceBackend;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The chat, red-packet, sign-in and wallet API of the app's server.
 */
public interface ChatsServiceBackend {
    @GET("/mychat/enters")
    Call<GetChatEntersRes> getChatEnters(@Query("start") int start, @Query("size") int size);

    @GET("/mychat/tasks")
    Call<GetChatEntersRes> getTasks(@Query("start") int start, @Query("size") int size);

    @POST("/mychat/enters/delete")
    Call<BaseRes> delChat(@Body DeleteChatReq req);

    @GET("/mychat/users/me")
    Call<GetUserInfoRes> getUserInfo();

    @GET("/mychat/notices")
    Call<GetNoticesRes> getNotices(@Query("alive") int alive);

    @GET("/mychat/money/logs")
    Call<GetMoneyLogsRes> getMoneyLogs(@Query("start") int start, @Query("size") int size);

    @GET("/mychat/withdraw/info")
    Call<GetMoneyInfoRes> getWithdrawInfo();

    @GET("/mychat/withdraw/info-v2")
    Call<GetMoneyInfoRes> getWithdrawInfoV2();

    @GET("/mychat/withdraw/info-v3")
    Call<GetMoneyInfoRes> getWithdrawInfoV3(@Query("scene") String scene);

    @POST("/mychat/withdraw")
    Call<WithdrawRes> withdraw(@Body WithdrawReq req);

    @POST("/mychat/withdraw-v2")
    Call<WithdrawRes> withdrawV2(@Body WithdrawReq req);

    @POST("/mychat/tasks/reward")
    Call<TaskRewardRes> taskReward(@Body TaskRewardReq req);

    @GET("/mychat/rewards")
    Call<GetRewardRes> getReward(@Query("taskId") String taskId, @Query("limit") String limit);

    @GET("/mychat/redpackets")
    Call<GetRedpacketRes> getRedpacket(@Query("id") String id, @Query("opened") boolean opened,
                                       @Query("rewardId") String rewardId, @Query("param0") String param0,
                                       @Query("param1") String param1);

    @POST("/mychat/redpackets/open")
    Call<OpenRedpacketRes> openRedpacket(@Query("id") String id, @Query("useHp") boolean useHp, @Query("style") int style);

    @POST("/mychat/rewards/report")
    Call<ReportRewardRes> reportReward(@Body ReportRewardReq req);

    @GET("/mychat/rooms/info")
    Call<GetInfoRes> getRoomInfo(@Query("type") String type, @Query("id") String id, @Query("preview") boolean preview);

    @GET("/mychat/rooms/messages")
    Call<GetMessagesRes> getMessages(@Query("type") String type, @Query("id") String id,
                                     @Query("offset") int offset, @Query("count") int count);

    @POST("/mychat/rooms/active")
    Call<Void> updateActiveStatus(@Query("type") String type, @Query("id") String id, @Query("active") int active);

    @GET("/mychat/rooms/signin")
    Call<GetSignInInfoRes> getSignInInfo(@Query("type") String type, @Query("id") String id, @Query("key") String key);

    @POST("/mychat/rooms/signin")
    Call<SignInRes> signIn(@Body SignInReq req);

    @POST("/mychat/rooms/messages")
    Call<NewMessageRes> postMessages(@Body NewMessage message);

    @POST("/mychat/rooms/members/delete")
    Call<BaseRes> deleteMembers(@Body DeleteMembersReq req);

    @POST("/mychat/rooms/messages/delete")
    Call<BaseRes> delMessage(@Body DeleteMessageReq req);

    @POST("/mychat/rooms/report")
    Call<Void> sendTipOff(@Body SendReportReq req);

    @GET("/mychat/rooms/share")
    Call<GetShareRes> getShareInfo(@Query("type") String type, @Query("id") String id);

    @GET("/mychat/sign/select")
    Call<GetSelectSignInfoRes> getSelectSignInfo();

    @GET("/mychat/sign/v3")
    Call<GetSignV3Info> getSignV3Info(@Query("key") String key);

    class BaseRes {
        public int error;
        public String message;
    }

    final class DeleteChatReq {
        public String roomType;
        public String roomId;
    }

    final class GetChatEntersRes extends BaseRes {
        public String abortText;
        public String action;
        public String param0;
        public String param1;
        public String name;
        public String avatar;
        public String uid;
        public String scoreText;
        public int progress;
        public String level;
        public String money;
        public List<ChatEnter> items;
        public List<OrderModel> orderlist;
    }

    final class ChatEnter {
        public String action;
        public String param0;
        public String param1;
        public String time;
        public String desc;
        public String count;
        public String image;
        public String title;
        public String type;
        public boolean owner;
        public int style;
        public int progress;
        public List<TasksServiceBackend.PacketInfo> packets;
    }

    final class GetUserInfoRes extends BaseRes {
        public String name;
        public String uid;
        public String money;
        public String avatar;
    }

    final class GetNoticesRes extends BaseRes {
        public List<NoticeItem> items;
    }

    final class NoticeItem {
        public String type;
        public String action;
        public String param0;
        public String param1;
        public String title;
        public String desc;
        public String button;
        public String desc2;
    }

    final class GetMoneyLogsRes extends BaseRes {
        public boolean enableWithdraw;
        public String money;
        public String note;
        public String moreNote;
        public boolean v2;
        public List<MoneyLog> items;
    }

    final class MoneyLog {
        public String title;
        public String amountText;
        public int amount;
        public String desc;
        public boolean remind;
        public String time;
    }

    final class GetMoneyInfoRes extends BaseRes {
        public int amount;
        public int max;
        public int min;
        public boolean enableWithdraw;
        public boolean decrActive;
        public String defaultMessage;
        public String moreNote;
        public String moreNote2;
        public String money;
        public String note;
        public String name;
        public String button;
        public String reAskTitle;
        public String reAskOk;
        public String reAskCancel;
        public String title0;
        public String title1;
        public String title2;
        public String title3;
        public String title4;
        public String desc;
        public boolean hot;
        public boolean descIcon;
        public String action;
        public String param0;
        public String param1;
        public List<WithdrawConfigItem> items;
    }

    final class WithdrawConfigItem {
        public String rmb;
        public String rmbText;
        public String rmbText3;
        public String title;
        public String note;
        public String note1;
        public String flagText;
        public String flag1;
        public String flag2;
        public String privilege;
        public String action;
        public String param0;
        public String button;
        public String speed;
        public int flag;
        public int progress;
        public int colorflag;
        public boolean enable;
        public boolean used;
        public boolean big;
        public boolean requireAd;
        public List<SignInfoItem> items;
    }

    final class SignInfoItem {
        public String title;
        public String desc;
        public String button;
        public String type;
    }

    final class WithdrawReq {
        public String amount;
        public String deviceToken;
        public String privilege;
        public String speed;
    }

    final class WithdrawRes extends BaseRes {
        public String orderId;
        public int rmb;
        public int amount3;
        public String button;
        public String url;
        public String action;
        public String title1;
        public String title2;
        public String title3;
        public String title4;
        public String param0;
        public String userName;
        public String lvFlag;
        public String noticeTitle;
        public String noticeDesc;
    }

    final class TaskRewardReq {
        public String key;
        public String ad;
    }

    final class TaskRewardRes extends BaseRes {
        public String reward;
        public String desc;
    }

    final class GetRewardRes extends BaseRes {
        public String title;
        public String desc;
        public String button;
        public String action;
        public String param0;
        public String param1;
        public int style;
    }

    class GetRedpacketRes extends BaseRes {
        public int state;
        public int style;
        public String id;
        public String action;
        public String avatar;
        public String title;
        public String desc;
        public String more;
        public String button2;
        public boolean requireAd;
        public String requireAdTitle;
        public String requireAdMessage;
        public String requireAdOk;
        public String requireAdCancel;
        public String useHpTitle;
        public String useHpMessage;
        public String useHpOk;
        public String useHpCancel;
        public String reward;
        public String unit;
        public String balance;
        public List<RedPacketRecode> recodes;
        public String resBt1;
        public String resBt1Act;
        public String resBt1P0;
        public String resBt1P1;
        public String resBt2;
        public String resBt2Flag;
        public String resBt2Act;
        public String resBt2P0;
        public String resBt2P1;
    }

    final class OpenRedpacketRes extends GetRedpacketRes {
        public String orderId;
        public int amount3;
        public List<OrderModel> orderlist;
    }

    final class RedPacketRecode {
        public String uid;
        public String avatar;
        public String name;
        public String time;
        public String reward;
    }

    final class AdRecode {
        public String adInfo;
        public String roomType;
        public String roomId;
        public String msgId;
        public String adPos;
        public String msgUid;
        public int time;
    }

    final class ReportRewardReq {
        public List<String> recodes;
    }

    final class ReportRewardRes extends BaseRes {
        public int type;
        public int level;
        public String noticeTitle;
        public String noticeDesc;
        public String username;
        public String lvFlag;
        public String lvTitle;
        public String lvDesc;
        public String reward2;
        public String desc;
        public Map<String, String> mInfo;
        public int levelRequire;
        public String balance;
        public int xp;
        public int levelPass;
        public String reward;
        public String tips;
        public String tipsId;
        public String rewardNum;
        public int progress;
    }

    /** A room as the chat room screen shows it: its boxes, tips, ads and permission note. */
    final class GetInfoRes extends BaseRes {
        public String type;
        public String id;
        public boolean useV3;
        public boolean preLoadAd;
        public String dlgBottomAd;
        public boolean showWithdraw;
        public boolean finger0;
        public boolean finger1;
        public boolean finger2;
        public boolean finger3;
        public boolean finger4;
        public boolean showTasks;
        public boolean taskHot;
        public String taskAction;
        public String taskParam0;
        public String taskParam1;
        public boolean showSign;
        public boolean signHot;
        public String signTitle;
        public String signDesc;
        public String signAction;
        public String signParam0;
        public String signParam1;
        public String sgTip;
        public String wdTip;
        public String savingAction;
        public String savingParam0;
        public String savingParam1;
        public boolean savingHot;
        public String savingTitle;
        public String savingDesc;
        public String level;
        public String balance;
        public int progress;
        public String taskName;
        public String taskDesc;
        public String msgFeedAd;
        public boolean showQttAd;
        public String qttAdCode;
        public boolean feedAdMuted;
        public long feedAdInterval;
        public List<Tool> tools;
        public int reqPms;
        public String pmsTitle;
        public String pmsReward;
        public String pmsDesc;
        public String pmsTitle2;
        public String pmsDesc2;
        public String videoStartAd;
        public String videoStopAd;
        public boolean owner;
        public String rewardCancelAd;
        public boolean noAd4Opened;
        public String dlgCloseAd;
        public String voiceDlgAd;
    }

    final class Message {
        public int offset;
        public String type;
        public String name;
        public String text;
        public String desc;
        public String value;
        public String action;
        public String param0;
        public String param1;
        public String file;
        public String avatar;
        public String from;
        public String roomType;
        public String roomId;
        public int width;
        public int height;
        public int duration;
        public boolean self;
        public boolean showAd;
    }

    final class GetMessagesRes extends BaseRes {
        public String title;
        public List<Message> items;
        public boolean reset;
        public String roomId;
        public String roomType;
        public int delayFetch;
    }

    final class GetSignInInfoRes extends BaseRes {
        public boolean showAd;
        public String title;
        public String desc;
        public String amount;
        public String button;
        public String calendar;
    }

    final class SignInReq {
        public String roomId;
        public String roomType;
        public String key;
    }

    final class SignInRes extends BaseRes {
        public String amount;
    }

    final class NewMessage {
        public String roomId;
        public String roomType;
        public String type;
        public String text;
        public String value;
        public String file;
        public int duration;
        public int width;
        public int height;
        public String withMsgId;
    }

    final class NewMessageRes extends BaseRes {
    }

    final class DeleteMembersReq {
        public String roomType;
        public String roomId;
        public String member;
    }

    final class DeleteMessageReq {
        public String roomType;
        public String roomId;
        public int offset;
    }

    final class SendReportReq {
        public String roomId;
        public String roomType;
        public String desc;
        public String type;
        public Map<Integer, Message> messages;
    }

    final class GetShareRes extends BaseRes {
        public String text;
    }

    final class GetSelectSignInfoRes extends BaseRes {
        public String amount;
        public String name;
        public List<SignInfoItem> items;
    }

    final class GetSignV3Info extends BaseRes {
        public String orderId;
        public int amount3;
        public int type;
        public String title;
        public String button;
        public String tip;
        public String action;
        public String param0;
        public String param1;
        public List<SignV3Item> items;
    }

    final class SignV3Item {
        public String name;
        public String title;
        public String desc;
        public String note;
        public int progress;
        public boolean done;
        public boolean today;
    }

    final class Tool {
        public String name;
        public String image;
        public String action;
        public String param0;
        public String param1;
    }

    final class RequireQttFAdRes {
        public String title;
    }
}
