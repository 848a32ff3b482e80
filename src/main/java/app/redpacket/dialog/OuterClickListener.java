package app.redpacket.dialog;

import android.view.View;

import g.j.a.c.b_2;

/**
 * Tap outside the card clears awaitingResult before g, so the dismissal reports onClose.
 */
public class OuterClickListener implements View.OnClickListener {
    public final b_2 dialog;
    public final RedpacketPopup rpp;
    public OuterClickListener(RedpacketPopup a, b_2 b) {
        rpp =a;
        dialog = b;
    }

    @Override
    public void onClick(View v) {
        RedpacketPopup.setAwaitingResult(rpp, false);
        dialog.g();
    }
}
