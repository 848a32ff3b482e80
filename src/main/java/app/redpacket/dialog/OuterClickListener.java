/*
 * A tap outside the card closes the popup as a user cancel: awaitingResult is cleared first, so
 * DismissListener calls the listener's onClose.
 */
package app.redpacket.dialog;

import android.view.View;

import com.kongzue.dialog.v3.CustomDialog;

public class OuterClickListener implements View.OnClickListener {
    public final CustomDialog dialog;
    public final RedpacketPopup rpp;
    public OuterClickListener(RedpacketPopup popup, CustomDialog shownDialog) {
        rpp = popup;
        dialog = shownDialog;
    }

    @Override
    public void onClick(View v) {
        rpp.awaitingResult = false;
        dialog.doDismiss();
    }
}
