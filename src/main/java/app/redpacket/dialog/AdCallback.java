/*
 * Reacts to reward-video events for one red packet popup. When the ad fails, it switches the popup
 * to its spinning-coin state and sends the open request itself, with useHp true and style 0. A
 * load result or the ad starting first cancels the loading toast that showRewardAd created. The
 * start is then forwarded to the popup's listener.
 */
package app.redpacket.dialog;

import android.view.View;
import android.widget.Toast;

import app.ads.RewardVideoAd;

import com.kongzue.dialog.v3.CustomDialog;
import app.util.ToastHelper;

public class AdCallback implements RewardVideoAd.RewardVideoListener {
    public final CustomDialog dialog;
    public final RedpacketPopup rpp;
    public final Toast toast;

    public AdCallback(RedpacketPopup popup, CustomDialog shownDialog, Toast loadingToast) {
        rpp = popup;
        dialog = shownDialog;
        toast = loadingToast;
    }

    @Override
    public void onError(String message) {

        rpp.dragArea.setVisibility(View.INVISIBLE);
        rpp.openButton.setVisibility(View.INVISIBLE);
        rpp.secondaryButton.setVisibility(View.GONE);
        rpp.shakeArea.setVisibility(View.INVISIBLE);
        rpp.coinView.setVisibility(View.VISIBLE);

        // Marks a result as pending, so the dismiss that follows a successful open does not make
        // DismissListener report onClose.
        rpp.awaitingResult = true;

        RedpacketDialog.openRedpacketFromDialog(rpp.activity, dialog, rpp.rootView, rpp.res, rpp.listener, true, rpp.adManager, 0);

        AppLifecycleHelper.clearRedpacketOpened();
    }

    @Override
    public void onLoadComplete(boolean ok) {
        // Either load outcome ends the loading toast first; ok only picks which hint the user
        // sees.
        toast.cancel();
        if (!ok) {
            ToastHelper.show(rpp.activity, "广告还没有准备好，请稍后再试");
        } else {
            ToastHelper.show(rpp.activity, "广告播放完成才能获得奖励哦");
        }
    }

    @Override
    public void onShow() {
        toast.cancel();

        if (rpp.listener != null) {
            rpp.listener.onAdShow();
        }
    }
}
