package com.obbevel.mygold.chat;

import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.util.TextInfo;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.obbevel.hbq08.R;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.ui.BaseFragment;
import com.tencent.mmkv.MMKV;

import app.ads.NativeFeedAdManager;
import lib.core.main.chat.MessageSender;
import app.util.ApiCallback;
import app.util.ImageLoader;
import app.core.shared.util.PermissionChecker;
import app.utils.ScreenUtils;
import app.util.ServiceAware;
import lib.app.core.util.StatusBarUtils;
import app.util.ToastHelper;
import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.v3.Notification;
import com.orhanobut.logger.Logger;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

public class ChatRoomFragment extends BaseFragment implements NativeFeedAdManager.FeedLoadListener, ServiceAware {
    private static final String KEY_DOUBLE_CHECK_SHOW = "doubleCheckShow";
    private static final String KEY_DOUBLE_CHECK_CANCEL = "doubleCheckCancel";
    private static final String KEY_DOUBLE_CHECK_CLOSE = "doubleCheckClose";
    private static final String KEY_QTT_FLOAT_TYPE = "QttPullAliveAd";
    private static final String KEY_REQUIRE_PERMISSION = "requirePermission";
    private static final String KEY_PUSH_ENABLED = "pushEnabled";
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms.
     */
    private static final long DAY_MS = 24 * 60 * 60 * 1000;
    /**
     * Suffixed with roomInfo.reqPms, for example "checkPermissionTime:1".
     */
    private static final String MMKV_CHECK_PERMISSION_TIME = "checkPermissionTime:";

    public static boolean sharedFlag;

    public TextView titleView ;
    public RecyclerView messageList ;
    public View headerView;
    public View footerView;
    public View bottomBar;
    public View rootView;
    public View adContainer;
    public TextView replyLabel ;
    public EditText inputEditText ;
    public Notification adLoader;
    public NativeFeedAdManager feedAdLoader;


    public MessageSender messageSender ;
    public QuickAdapter messageAdapter ;
    public EmojisQuickAdapter emojiAdapter ;

    public ChatsServiceBackend.GetInfoRes roomInfo ;

    /**
     * History is inserted at the head, which a LinkedList does without shifting.
     */
    public List<ChatsServiceBackend.Message> messages = new LinkedList<>() ;

    public boolean active = true ;
    public boolean dismissed ;
    public long adClickTime ;
    public boolean autoScroll = true ;
    public String roomType ;
    public String roomId ;
    public TextView referenceText ;
    public View emptyView;

    /**
     * Sent as-is as the messages of a report.
     */
    public Map<Integer, ChatsServiceBackend.Message>  messageCache = new HashMap<>() ;
    public ChatsServiceBackend.Message lastMessage ;
    public String defaultShareText ;
    public boolean isDialogShown = false;

    public CustomDialog floatAdDialog;


    public boolean isKeyboardShown;
    public boolean adShown = false;
    public ChatsServiceBackend.RequireQttFAdRes qttAdRes;

    /**
     * Filled by Gson from the sign-in calendar JSON, so field names must match its keys.
     */
    public static class CalendarInfo {
        public String title ;
        public int start ;
        public int end ;
        public String type ;
        public String rule ;
        public String local ;
        public String desc ;
    }

    public CalendarInfo calendarInfo = null ;


    /**
     * "modify" entries are dropped. The rest are prepended in their given order to both the list
     * and the adapter, so positions in the two stay aligned.
     */
    public final void addHistoryMessages(List<ChatsServiceBackend.Message> moreMessages) {
        List<ChatsServiceBackend.Message> old = new LinkedList<>();
        for (ChatsServiceBackend.Message message: moreMessages) {
            if ("modify".equals(message.type))
                continue;

            old.add(message);
        }
        this.messages.addAll(0, old);
        messageAdapter.addData(0, old);
    }

    public final void showReplyPreview(ChatsServiceBackend.Message item) {
        lastMessage = item ;
        String replyText = Strings.nullToEmpty(item.name) + ": ";
        // Unknown types show only the "name: " prefix. The whole preview is parsed as HTML.
        if ("text".equals(item.type)) {
            replyText += item.text;
        } else if ("voice".equals(item.type)) {
            replyText += "[语音]";
        } else if ("redpacket".equals(item.type)) {
            replyText += "[红包]";
        } else if ("image".equals(item.type)) {
            replyText += "[图片]";
        } else if ("video".equals(item.type)) {
            replyText += "[视频]";
        }
        referenceText.setText(Html.fromHtml(replyText));
        emptyView.setVisibility(View.VISIBLE);
        inputEditText.requestFocus();
        // Deferred by 100 ms so it runs after the requestFocus call above.
        inputEditText.postDelayed(() -> {
            showKeyboard() ;
        }, 100);

    }

    /**
     * Width and height must be non-zero, since every ratio below divides by them. Both go through
     * ScreenUtils.j before clamping, and the result goes back through ScreenUtils.a. Minimums
     * apply first and maximums after, so a max overrides a conflicting min. Example with width
     * 100, height 200, min 50×300, max 400×500: w starts at 100. The height would then be 200,
     * which is under 300, so w becomes 150 and h becomes 300. With forceVertical, 300 > 150 ×
     * 1.337, so w widens to about 224.
     */
    public final Size calculateImageSize(int width, int height, int min_width, int min_height, int max_width, int max_height, boolean forceVertical) {
        width = ScreenUtils.pxToDp(getContext(), width);
        height = ScreenUtils.pxToDp(getContext(), height);
        float w = width ;
        float h ;

        if (w < min_width) {
            w = min_width ;
        }
        if (height * w / width < min_height) {
            // 等比缩放宽度
            w = min_height * (float) width / height;
        }

        if (w > max_width) {
            w = max_width ;
        }
        // 等比缩放高度
        h = height * w / width ;
        // The height cap rescales width, so the result can end up narrower than min_width.
        if (h > max_height) {
            // 等比缩放宽度
            w = (float) width * max_height / height;
            h = max_height ;
        }

        // 竖图高宽比不超过 1.337
        if (forceVertical) {
            // Widening here runs after the max_width check, so w can exceed max_width.
            if (h > w * 1.337) {
                w = (float) (h / 1.337);
            }
        }

        w = ScreenUtils.dpToPx(getActivity(), w) ;
        h = ScreenUtils.dpToPx(getActivity(), h) ;
        return new Size((int)w, (int)h) ;

    }


    public void exitFullScreen() {
        if (isHidden()) {
            return;
        }
        StatusBarUtils.setLightStatusBar(getActivity(), true);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    /**
     * reqPms 0 never shows the note. For 1 and 2 the note is hidden once the requirement is met;
     * otherwise the code falls through to the daily reminder. Any other value always falls
     * through.
     */
    public final void refreshPermissionNote() {

        if (!AppServer.hasBaseLogged()) {
            return;
        }

        if (roomInfo == null) {
            return;
        }

        if (roomInfo.reqPms == 0) {
            return;
        }

        if (roomInfo.reqPms == 1) {
            if (PermissionChecker.a(getActivity())) {
                View noteBox = rootView.findViewById(R.id.note_box);

                // Only a visible note triggers the report and the service start, so a repeat
                // refresh does not report again.
                if (noteBox.getVisibility() == View.VISIBLE) {
                    noteBox.setVisibility(View.GONE);
                    report(KEY_PUSH_ENABLED, KEY_REQUIRE_PERMISSION, null);

                    if (AppServer.getConfig(getActivity()).enableService) {
                        ChatService.startChatService(getActivity());
                    }
                }

                return;
            }
        }

        if (roomInfo.reqPms == 2) {
            boolean allowInstall = true ;
            // Before Android O there is no per-app install permission, so it counts as granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                allowInstall = getActivity().getPackageManager().canRequestPackageInstalls();
            }
            if (allowInstall) {
                rootView.findViewById(R.id.note_box).setVisibility(View.GONE);
                return;
            }
        }

        // Multi-process mode makes values written by other processes of the app visible here.
        MMKV mmkv = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null) ;
        // The key holds one timestamp per reqPms value. A missing key reads as 0, so the note is
        // shown.
        long checkTime = mmkv.getLong(MMKV_CHECK_PERMISSION_TIME + roomInfo.reqPms, 0) ;
        if (System.currentTimeMillis() > (checkTime + DAY_MS)) {
            ((TextView)rootView.findViewById(R.id.note_title)).setText(Html.fromHtml(Strings.nullToEmpty(roomInfo.pmsTitle)));
            // An empty reward hides the money view, but the text is still set.
            if (Strings.isNullOrEmpty(roomInfo.pmsReward)) {
                rootView.findViewById(R.id.money).setVisibility(View.GONE);
                ((TextView)rootView.findViewById(R.id.money_note)).setText(Html.fromHtml(Strings.nullToEmpty(roomInfo.pmsReward)));
            } else {
                rootView.findViewById(R.id.money).setVisibility(View.VISIBLE);
                ((TextView)rootView.findViewById(R.id.money_note)).setText(Html.fromHtml(Strings.nullToEmpty(roomInfo.pmsReward)));
            }
            ((TextView)rootView.findViewById(R.id.note_desc)).setText(Html.fromHtml(Strings.nullToEmpty(roomInfo.pmsDesc)));

            rootView.findViewById(R.id.note_box).setVisibility(View.VISIBLE);
        }

    }

    /**
     * The clicked flag is stored and the ad UI is hidden before the null checks, so this happens
     * even when the method returns false. It returns true only once the dialog has been built.
     */
    public final boolean showQttFloatAd() {
        MMKV mmkv = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null);
        mmkv.putBoolean("qttadClicked", true);

        adClickTime = 0;
        adContainer.setVisibility(View.GONE);
        rootView.findViewById(R.id.ad_finger).setVisibility(View.GONE);
        if (roomInfo == null || qttAdRes == null) {
            return false;
        }

        FrameLayout floatAdFrame = (FrameLayout) rootView.findViewById(R.id.float_ad);
        View itemView = floatAdFrame.getChildAt(0);
        if (null == itemView) {
            return false;
        }

        // The ad view must be detached from float_ad before it is added to the dialog. Android
        // rejects adding a child that still has a parent.
        floatAdFrame.removeAllViews();

        // 广告视图移入二次确认弹窗
        floatAdDialog = CustomDialog.build((AppCompatActivity) getActivity(), R.layout.qtt_float_ad_double_check,
                new CustomDialog.OnBindView() {
                    @Override
                    public void onBind(CustomDialog dialog, View view) {
                        report(KEY_DOUBLE_CHECK_SHOW, KEY_QTT_FLOAT_TYPE, null);

                        TextView title = (TextView) view.findViewById(R.id.desc);
                        if (getQttAdRes(ChatRoomFragment.this) != null) {
                            String name = getQttAdRes(ChatRoomFragment.this).title;
                            // The layout's own desc text is kept when the title is null or empty.
                            if (!Strings.isNullOrEmpty(name)) {
                                title.setText(Html.fromHtml(getQttAdRes(ChatRoomFragment.this).title));
                            }
                        }

                        LinearLayout adContainer = (LinearLayout) view.findViewById(R.id.ad_container);
                        adContainer.addView(itemView, new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.WRAP_CONTENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT));

                        dialog.z(new OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                report(KEY_DOUBLE_CHECK_CLOSE, KEY_QTT_FLOAT_TYPE, null);
                            }
                        });
                        View close = view.findViewById(R.id.close);
                        close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.doDismiss();
                                report(KEY_DOUBLE_CHECK_CANCEL, KEY_QTT_FLOAT_TYPE, null);
                            }
                        });
                    }
                });

        return true;
    }


    public final void showWithdrawPin(String type, String text, String privateInfo) {
        if (text == null) {
            return;
        }

        // Gson throws on malformed JSON, and that exception is not caught here.
        ChatsServiceBackend.WithdrawConfigItem item = new Gson().fromJson(text, ChatsServiceBackend.WithdrawConfigItem.class);

        WithdrawOkDialog.startSecureWithdraw(
                (AppCompatActivity) getActivity(),
                "pin",
                item,
                () -> scheduleRefresh2()
        );
    }


    public final void deleteMember(String uid) {
        ChatsServiceBackend.DeleteMembersReq req = new ChatsServiceBackend.DeleteMembersReq();
        req.roomType = roomType;
        req.roomId = roomId;
        req.member = uid;

        // On success the session is restarted through onSessionStart. The server message is
        // toasted whether or not error is 0.
        ImageLoader.getInstance().create(ChatsServiceBackend.class).deleteMembers(req).enqueue(new ApiCallback<ChatsServiceBackend.BaseRes>(getActivity()) {
            @Override
            public void onFailure(retrofit2.Call<ChatsServiceBackend.BaseRes> call, Throwable t) {
                ToastHelper.show(getActivity(), "网络异常，请稍后再试");
            }

            @Override
            public void onResponse(retrofit2.Call<ChatsServiceBackend.BaseRes> call, Response<ChatsServiceBackend.BaseRes> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().error == 0) {
                        onSessionStart(ChatRoomFragment.this);
                    }
                    ToastHelper.show(getActivity(), "" + response.body().message);
                } else {
                    ToastHelper.show(getActivity(), "网络异常，请稍后再试");
                }
            }
        });
    }

    public final void deleteMessage(ChatsServiceBackend.Message item) {
        ChatsServiceBackend.DeleteMessageReq req = new ChatsServiceBackend.DeleteMessageReq();
        req.roomType = roomType;
        req.roomId = roomId;
        req.offset = item.offset;

        ImageLoader.getInstance().create(ChatsServiceBackend.class).delMessage(req).enqueue(new ApiCallback<ChatsServiceBackend.BaseRes>(getActivity()) {
            @Override
            public void onFailure(retrofit2.Call<ChatsServiceBackend.BaseRes> call, Throwable t) {
                ToastHelper.show(getActivity(), "网络异常，请稍后再试");
            }

            @Override
            public void onResponse(retrofit2.Call<ChatsServiceBackend.BaseRes> call, Response<ChatsServiceBackend.BaseRes> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().error == 0) {
                        // The flag is cleared before onSessionStart so the reload runs with it
                        // off.
                        setFirstLoad(ChatRoomFragment.this, false) ;
                        onSessionStart(ChatRoomFragment.this);
                    }
                    // Unlike deleteMember, an empty server message shows no toast.
                    if (!Strings.isNullOrEmpty(response.body().message)) {
                        ToastHelper.show(getActivity(), "" + response.body().message);
                    }
                } else {
                    ToastHelper.show(getActivity(), "网络异常，请稍后再试");
                }
            }
        });
    }

    public final void releaseDialog() {

        dismissed = true ;

        // Nulling after release means a second call skips it. The dismissed flag is set either
        // way.
        if (adLoader != null) {
            adLoader.i();
            adLoader = null;
        }
    }

    public final void onNewMessage(ChatMessage message) {
        // active mirrors autoScroll at the time each message arrives.
        if (autoScroll) {
            active = true;
        } else {
            active = false;
        }

        loadMessages();
    }

    public final void submitReport() {
        RadioGroup radios = (RadioGroup) rootView.findViewById(R.id.radios);
        // With nothing checked the id is -1, findViewById returns null, and the user is asked to
        // choose.
        RadioButton radioButton = (RadioButton) radios.findViewById(radios.getCheckedRadioButtonId());
        if (radioButton == null) {
            ToastHelper.show(getActivity(), "请选择投诉内容的类型");
            return;
        }
        ChatsServiceBackend.SendReportReq req = new ChatsServiceBackend.SendReportReq();
        EditText editText = (EditText) rootView.findViewById(R.id.report_text_input);

        req.roomId = roomId;
        req.roomType = roomType;
        req.desc = editText.getText().toString();
        // The type sent is the button's visible label.
        req.type = radioButton.getText().toString();
        req.messages = messageCache;

        ImageLoader.getInstance().create(ChatsServiceBackend.class).sendTipOff(req).enqueue(new ApiCallback<Void>(getActivity()) {
            @Override
            public void onFailure(retrofit2.Call<Void> call, Throwable t) {
                ToastHelper.show(getActivity(), "网络异常请稍后再试");
            }

            @Override
            public void onResponse(retrofit2.Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    scrollToLatest(ChatRoomFragment.this);
                    ToastHelper.show(getActivity(), "我们已收到你的投诉，感谢你的支持");
                } else {
                    ToastHelper.show(getActivity(), "网络异常请稍后再试");
                }
            }
        });
    }

    public final void signIn(ChatsServiceBackend.Message message, ChatsServiceBackend.GetSignInInfoRes info) {
        ChatsServiceBackend.SignInReq req = new ChatsServiceBackend.SignInReq();
        req.roomId = roomId;
        req.roomType = roomType;
        req.key = message.param0;

        ImageLoader.getInstance().create(ChatsServiceBackend.class).singIn(req).enqueue(new ApiCallback<ChatsServiceBackend.SignInRes>(getActivity()) {
            @Override
            public void onFailure(retrofit2.Call<ChatsServiceBackend.SignInRes> call, Throwable t) {
                ToastHelper.show(getActivity(), "网络异常，请稍后再试");
            }

            @Override
            public void onResponse(retrofit2.Call<ChatsServiceBackend.SignInRes> call, Response<ChatsServiceBackend.SignInRes> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().error == 0) {
                        // The read state is recorded as 1 on success, or as the server's error
                        // code otherwise.
                        persistReadState(message, 1);
                        if (!Strings.isNullOrEmpty(info.calendar)) {
                            MessageDialog.show((AppCompatActivity) getActivity(), "签到成功", "获得" + response.body().amount + "活跃度", "明天提醒我", "关闭")
                                    .setOnOkButtonClickListener((dialog, view) -> {
                                        // The calendar JSON is parsed only when the user picks the
                                        // reminder button.
                                        calendarInfo = new Gson().fromJson(info.calendar, CalendarInfo.class);
                                        setLoadingState(ChatRoomFragment.this, true);
                                        return false;
                                    })
                                    .setOnCancelButtonClickListener((dialog, view) -> false)
                                    .setMessageTextInfo(new TextInfo().setBold(false).setFontSize(17).setFontColor(getResources().getColor(R.color.main_color)))
                                    .setButtonPositiveTextInfo(new TextInfo().setBold(false).setFontColor(getResources().getColor(R.color.main_color)))
                                    .setButtonTextInfo(new TextInfo().setBold(false).setFontColor(Color.rgb(128,128,128)));
                        } else {
                            MessageDialog.show((AppCompatActivity) getActivity(), "签到成功", "获得" + response.body().amount + "活跃度", "关闭")
                                    .setOnOkButtonClickListener((dialog, view) -> false)
                                    .setMessageTextInfo(new TextInfo().setBold(false).setFontSize(17).setFontColor(getResources().getColor(R.color.main_color)))
                                    .setButtonPositiveTextInfo(new TextInfo().setBold(false).setFontColor(Color.rgb(128,128,128)));
                        }
                    } else {
                        persistReadState(message, response.body().error);
                        if (!Strings.isNullOrEmpty(response.body().message)) {
                            ToastHelper.show(getActivity(), response.body().message);
                        }
                    }
                    // Runs on both success and server error so the message redraws with its new
                    // state.
                    getMessageAdapter(ChatRoomFragment.this).notifyDataSetChanged();
                } else {
                    ToastHelper.show(getActivity(), "网络异常，请稍后再试");
                }
            }
        });
    }


    public final void setAutoScroll(boolean value) {
        autoScroll = value ;

        if (autoScroll) {
            Logger.d("autoScroll on");
        } else {
            // Turning auto-scroll back on does not hide the footer.
            footerView.setVisibility(View.VISIBLE);
            Logger.d("autoScroll off");
        }
    }
    public final void notifyClose() {
        // A close listener is optional; without one this does nothing.
        if (closeListener != null) {
            closeListener.onClose(this);
        }
    }


}
