/*
 * Fetches a red packet and runs the open request for its popup. requestRedpacket shows a wait
 * dialog and asks the backend for the packet. Any parsed body goes to showRedpacket or
 * showRedpacketForScene, which build a full-screen CustomDialog bound to a RedpacketPopup. The
 * popup later calls openRedpacketFromDialog. Its callback dismisses into RedPacketOpenedDialog on
 * state 0, restores the open control on state 10, or shows the error text in place, and then
 * records any returned orders.
 */
package app.redpacket.dialog;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.obbevel.hbq08.R;
import com.obbevel.mygold.chat.RedPacketOpenedDialog;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.utils.Reporter;

import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import app.util.ApiCallback;
import app.utils.AppLog2;
import app.util.ImageLoader;
import app.client.core.util.OrderUtil;
import app.client.core.util.TimeUtil;
import app.util.ToastHelper;
import app.ads.NativeFeedAdManager;
import app.ads.RewardAdManager;

import retrofit2.Response;

import java.util.Map;

public class RedpacketDialog {

    /**
     * Callers may pass null for this listener; each call made in this package checks for null
     * first.
     */
    public interface RedpacketListener {
        /**
         * 拆红包结果
         */
        void onResult(int state, String message);

        /**
         * 广告展示时回调
         */
        void onAdShow();

        /**
         * 红包弹窗关闭
         */
        void onClose();
    }

    private static final String TAG = "RedpackDialog";

    /**
     * Sends one analytics event under this class's tag, with an empty label and zero numeric
     * fields. value names the event and toValue its context, for example "OnDragEndOk" with
     * "RedpackDialog".
     */
    public static void reportEvent(String value, String toValue, Map<String, String> params) {
        Reporter.report(TAG, "", 0, 0, value, toValue, params);
    }
    /**
     * Builds room and message params for the reward step, then loads the packet whose id is
     * message.param0. Null room fields become empty strings because ImmutableMap.of rejects null
     * values. The offset is turned into text by string concatenation.
     */
    public static void requestRedpacketFromMessage(final AppCompatActivity activity, final String scene, final ChatsServiceBackend.Message message,
                                                   final RedpacketListener listener, NativeFeedAdManager adManager) {
        Map<String, String> params = ImmutableMap.of(
                "roomType", Strings.nullToEmpty(message.roomType),
                "roomId", Strings.nullToEmpty(message.roomId),
                "msgId", "" + message.offset,
                "msgUid", Strings.nullToEmpty(message.from));

        RewardManager.setRewardParams(params);
        requestRedpacket(activity, message.param0, scene, listener,adManager);
    }

    /**
     * Passes an empty scene, which RedpacketPopup later hands to AppServer.getRewardSceneId when a
     * reward ad is shown.
     */
    public static void requestRedpacketSimple(final AppCompatActivity activity, String id, final RedpacketListener listener, NativeFeedAdManager adManager) {
        requestRedpacket(activity, id, "", listener ,adManager);
    }

    /**
     * Fetches the packet, then shows the popup. Every outcome, onFailure included, calls doDismiss on
     * the dialog from WaitDialog.show exactly once; a new branch must do the same.
     */
    public static void requestRedpacket(final AppCompatActivity activity, final String id, final String scene,
                                        final RedpacketListener listener, final NativeFeedAdManager adManager) {
        TipDialog loading = WaitDialog.show(activity, "");

        // The placement id from the reward-ad config is sent with the fetch, along with false and
        // two empty strings.
        String rewardId = RewardAdManager.getRewardPlacementId(AppServer.getConfig(activity).mRewardAd);

        ImageLoader.getInstance().create(ChatsServiceBackend.class)
                .getRedpacket(id, false, rewardId, "", "")
                .enqueue(new ApiCallback<ChatsServiceBackend.GetRedpacketRes>(activity) {
                    @Override
                    public void onResponse(retrofit2.Call<ChatsServiceBackend.GetRedpacketRes> call, Response<ChatsServiceBackend.GetRedpacketRes> response) {
                        ChatsServiceBackend.GetRedpacketRes packetRes = response.body();
                        // A failed status or an empty body goes to the toast branch. A parsed body
                        // is shown even when its state is not 0.
                        if (response.isSuccessful() && packetRes != null) {
                            if(packetRes.state == 0){
                                // Action "vad" goes through showRedpacket, which checks that the
                                // activity is alive and drops the scene. Other state-0 actions
                                // first preload the configured reward ad and keep the scene.
                                if ("vad".equals(packetRes.action)) {
                                    loading.doDismiss();
                                    showRedpacket(activity,id,packetRes,listener, adManager);
                                }
                                else {
                                    loading.doDismiss();
                                    RewardAdManager.preloadConfigAd(activity);
                                    showRedpacketForScene(activity,id, scene,response.body(),listener
                                            , adManager
                                    );
                                }
                            }
                            else{
                                // A non-zero state still opens the popup; onBind then shows
                                // res.message and calls onResult with that state.
                                loading.doDismiss();
                                showRedpacketForScene(activity,id,scene,packetRes,listener, adManager);
                            }
                        } else {
                            // When isSuccessful() is false or the body is null, the user gets the same
                            // network toast as onFailure.
                            loading.doDismiss();
                            ToastHelper.show(activity, "网络异常请稍后再试");
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<ChatsServiceBackend.GetRedpacketRes> call, Throwable t) {
                        ToastHelper.show(activity, "网络异常请稍后再试");
                        loading.doDismiss();
                    }
                });
    }

    /**
     * Shows the popup with an empty scene; nothing appears if the activity is finishing or
     * destroyed.
     */
    public static void showRedpacket(AppCompatActivity activity, String id,
                                     ChatsServiceBackend.GetRedpacketRes res, RedpacketListener listener, NativeFeedAdManager nativeAdManager) {
        showDialogIfAlive(activity, id, res, listener, nativeAdManager);
    }

    /**
     * Shows the popup under the given scene, without the activity liveness check that
     * showRedpacket makes.
     */
    public static void showRedpacketForScene(AppCompatActivity activity, String id, String scene,
                                             ChatsServiceBackend.GetRedpacketRes res, RedpacketListener listener, NativeFeedAdManager nativeAdManager) {
        showDialog(activity, id, scene, res, listener , nativeAdManager);
    }

    /**
     * Builds a cancelable, full-screen dialog from the redpacket_new layout. The new
     * RedpacketPopup, passed as OnBindView, wires all views and listeners when the layout is
     * bound.
     */
    public static void showDialog(final AppCompatActivity activity, final String id, final String scene,
                                  final ChatsServiceBackend.GetRedpacketRes res, final RedpacketListener listener,
                                  final NativeFeedAdManager adManager) {
        CustomDialog dialog = CustomDialog.build(activity, R.layout.redpacket_new,
                new RedpacketPopup(res,activity,scene,listener,adManager)).setCancelable(true).setFullScreen(true);
        dialog.show();
    }

    public static void showDialogIfAlive(AppCompatActivity activity, String id,
                                         ChatsServiceBackend.GetRedpacketRes res, RedpacketListener listener, NativeFeedAdManager nativeAdManager) {
        if (activity.isFinishing() || activity.isDestroyed()) return;
        showDialog(activity, id, "", res, listener, nativeAdManager);
    }

    /**
     * Entry point for the popup and AdCallback, forwarded unchanged. style is the handleAction
     * value, and useHp is true only from AdCallback.onError.
     */
    public static void openRedpacketFromDialog(final AppCompatActivity activity, final CustomDialog dialog, final View main,
                                        final ChatsServiceBackend.GetRedpacketRes res, final RedpacketListener listener, final boolean useHp,final NativeFeedAdManager adManager,
                                        final int style) {
        openRedpacket2(activity, dialog, main, res, listener, useHp,adManager, style);
    }

    /**
     * Sends the open request for res.id. setCancelable(false) is set before the call and set back to
     * true on failure and on any state other than 0 and 10. State 0 calls doDismiss instead, and state
     * 10 leaves the dialog not cancelable.
     */
    public static void openRedpacket2(final AppCompatActivity activity, final CustomDialog dialog, final View main,
                                  final ChatsServiceBackend.GetRedpacketRes res, final RedpacketListener listener, final boolean useHp,final NativeFeedAdManager adManager,
                                       final int style) {
        // Start time, used so that the coin shows for about 500 ms before a state-0 result
        // switches dialogs.
        final long current = TimeUtil.now();
        dialog.setCancelable(false);
        ImageLoader.getInstance().create(ChatsServiceBackend.class).openRedpacket(res.id, useHp, style)
                .enqueue(new ApiCallback<ChatsServiceBackend.OpenRedpacketRes>(activity) {
                    @Override
                    public void onResponse(retrofit2.Call<ChatsServiceBackend.OpenRedpacketRes> call, Response<ChatsServiceBackend.OpenRedpacketRes> response) {
                        // A bad response only makes the dialog cancelable again and shows a toast;
                        // the coin and the hidden controls stay as they were.
                        if (!response.isSuccessful() || response.body() == null) {
                            dialog.setCancelable(true);
                            ToastHelper.show(activity, "网络异常，请稍后再试");
                            return;
                        }
                        final ChatsServiceBackend.OpenRedpacketRes result = response.body();
                        // The listener hears every parsed result, 10 included, before any view
                        // changes.
                        if (listener != null) {
                            listener.onResult(result.state, result.message);
                        }
                        // State 10 hides the coin and restores the control for result.style (0
                        // button, 1 drag, 2 shake). The second button is also restored when the
                        // request used style 1. Title and desc then go to MessageDialog.show, and the early
                        // return skips order recording.
                        if (result.state == 10) {
                            View viewA = main.findViewById(R.id.open_red_packet);
                            View viewA2 = main.findViewById(R.id.open_red_packet2);
                            View viewB = main.findViewById(R.id.dragable_area);
                            View viewC = main.findViewById(R.id.shake_open);
                            View viewD = main.findViewById(R.id.coin_rotate);
                            viewD.setVisibility(View.INVISIBLE);
                            if (style == 1) {
                                viewA2.setVisibility(View.VISIBLE);
                            }
                            if(result.style == 0){
                                viewA.setVisibility(View.VISIBLE);
                            }
                            else if(result.style == 1){
                                viewB.setVisibility(View.VISIBLE);
                            }
                            else if(result.style == 2){
                                viewC.setVisibility(View.VISIBLE);
                            }
                            MessageDialog.show(activity, Html.fromHtml(result.title), Html.fromHtml(result.desc));
                            return;
                        } else if (result.state == 0) {

                            // For example, an answer after 200 ms is not over 500, so the switch
                            // is posted about 300 ms later. An answer after 700 ms switches at
                            // once.
                            long delta = TimeUtil.now() - current;
                            if (delta > 500) {
                                dialog.doDismiss();
                                AppLifecycleHelper.markRedpacketOpened(activity);
                                RedPacketOpenedDialog.show(activity, result, listener,adManager);
                            } else {
                                main.postDelayed(() -> {
                                    dialog.doDismiss();
                                    AppLifecycleHelper.markRedpacketOpened(activity);
                                    RedPacketOpenedDialog.show(activity, result, listener,adManager);
                                }, Math.min(500, 500 - (TimeUtil.now() - current)));
                            }
                        } else {
                            // Any other state ends the attempt in place. The dialog becomes
                            // closable again, every control and the coin are hidden, the more text
                            // shows, taking the server's text if there is any, and desc shows the
                            // message.
                            dialog.setCancelable(true);
                            TextView more = main.findViewById(R.id.more);
                            more.setVisibility(View.VISIBLE);

                            if (!Strings.isNullOrEmpty(result.more)) {
                                more.setVisibility(View.VISIBLE);
                                more.setText(result.more);
                            }

                            TextView desc = main.findViewById(R.id.desc);
                            View viewA = main.findViewById(R.id.open_red_packet);
                            View viewA2 = main.findViewById(R.id.open_red_packet2);
                            View viewB = main.findViewById(R.id.dragable_area);
                            View viewC = main.findViewById(R.id.shake_open);
                            View viewD = main.findViewById(R.id.coin_rotate);

                            viewA.setVisibility(View.INVISIBLE);
                            viewA2.setVisibility(View.GONE);
                            viewB.setVisibility(View.INVISIBLE);
                            viewC.setVisibility(View.INVISIBLE);
                            viewD.setVisibility(View.INVISIBLE);
                            desc.setText(Strings.nullToEmpty(result.message));
                        }


                        // Orders are recorded for state 0 and for error states only, since state
                        // 10 returned earlier. A single order needs an id and a positive amount3.
                        if(!TextUtils.isEmpty(result.orderId) && result.amount3 > 0){
                            OrderUtil.recordOrder(result.orderId,result.amount3);
                            AppLog2.log("xxq","openRedpacket orderId: res.orderId = " + result.orderId + " res.amount3 = " + result.amount3);
                        }

                        // The list form is recorded separately and can run in addition to the
                        // single order.
                        if(result.orderlist != null && result.orderlist.size() > 0)
                            OrderUtil.recordOrders(result.orderlist);
                    }

                    @Override
                    public void onFailure(retrofit2.Call<ChatsServiceBackend.OpenRedpacketRes> call, Throwable t) {
                        dialog.setCancelable(true);
                        ToastHelper.show(activity, "网络异常，请稍后再试");
                    }
                });
    }
}
