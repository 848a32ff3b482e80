package app.redpacket.dialog;

import android.view.View;

import e.b.b_2;

/**
 * Second button; the only control that opens as style 1.
 */
public class SecondaryClickListener extends b_2 {
    public final RedpacketPopup rpp;

    public SecondaryClickListener(RedpacketPopup a) {
        super();
        rpp = a;
    }

    @Override
    public void a(View v) {
        RedpacketPopup.performAction(rpp,1);
    }
}
