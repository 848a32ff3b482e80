/*
 * Handles the close button as a user cancel: awaitingResult is cleared before dismissing, so
 * DismissListener then calls the listener's onClose.
 */
package app.redpacket.dialog;

import android.view.View;

import com.kongzue.dialog.v3.CustomDialog;

public class CloseClickListener implements View.OnClickListener {
    public final CustomDialog dialog;
    public final RedpacketPopup rpp;

    public CloseClickListener(RedpacketPopup popup, CustomDialog shownDialog) {
        rpp = popup;
        dialog = shownDialog;
    }

    @Override
    public void onClick(View v) {
        rpp.awaitingResult = false;
        dialog.doDismiss();
    }
}
