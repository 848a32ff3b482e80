/*
 * Debounced second button; a click calls handleAction(1), which skips the reward-ad requirement
 * and may show the useHp confirmation.
 */
package app.redpacket.dialog;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

public class SecondaryClickListener extends DebouncingOnClickListener {
    public final RedpacketPopup rpp;

    public SecondaryClickListener(RedpacketPopup popup) {
        super();
        rpp = popup;
    }

    @Override
    public void doClick(View v) {
        rpp.handleAction(1);
    }
}
