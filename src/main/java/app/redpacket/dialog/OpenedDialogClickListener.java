/*
 * Handles the more link shown when the fetched state is not 0. It sets awaitingResult so the
 * dismiss skips onClose, closes the popup and opens RedPacketOpenedDialog with the same res,
 * listener and ad manager.
 */
package app.redpacket.dialog;

import com.kongzue.dialog.v3.CustomDialog;
import android.view.View;

import com.obbevel.mygold.chat.RedPacketOpenedDialog;

import butterknife.internal.DebouncingOnClickListener;

public class OpenedDialogClickListener extends DebouncingOnClickListener {
    public final CustomDialog dialog;
    public final RedpacketPopup rpp;

    public OpenedDialogClickListener(RedpacketPopup popup, CustomDialog shownDialog) {
        super();
        rpp = popup;
        dialog = shownDialog;
    }

    @Override
    public void doClick(View v) {
        rpp.awaitingResult = true;
        dialog.doDismiss();
        RedPacketOpenedDialog.show(rpp.activity, rpp.res, rpp.listener,rpp.adManager);
    }
}
