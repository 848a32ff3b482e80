package app.redpacket.dialog;

import android.view.View;

import com.obbevel.mygold.chat.RedPacketOpenedDialog;

import butterknife.internal.DebouncingOnClickListener;

/**
 * "More" on a packet that can't be opened: awaitingResult is set before g so DismissListener does
 * not report onClose for this hand-off.
 */
public class OpenedDialogClickListener extends DebouncingOnClickListener {
    public final g.j.a.c.b_2 dialog;
    public final RedpacketPopup rpp;

    public OpenedDialogClickListener(RedpacketPopup a, g.j.a.c.b_2 b) {
        super();
        rpp = a;
        dialog = b;
    }

    @Override
    public void a(View v) {
        RedpacketPopup.setAwaitingResult(rpp,true);
        dialog.g();
        RedPacketOpenedDialog.show(rpp.activity, rpp.res, rpp.listener,rpp.adManager);
    }
}
