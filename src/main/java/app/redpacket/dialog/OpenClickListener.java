/*
 * Debounced main open button; a click calls handleAction(0), which may first ask for login or a
 * reward ad.
 */
package app.redpacket.dialog;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

public class OpenClickListener extends DebouncingOnClickListener {
    public final RedpacketPopup rpp;

    public OpenClickListener(RedpacketPopup popup) {
        super();
        rpp = popup;
    }

    @Override
    public void doClick(View v) {
        rpp.handleAction(0);
    }
}
