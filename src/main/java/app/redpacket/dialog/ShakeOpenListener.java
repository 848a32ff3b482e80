/*
 * Tap handler on the shake area for style 3. It resets the shake detector and calls
 * handleAction(0), the same open path a shake uses.
 */
package app.redpacket.dialog;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import app.client.core.sensor.ShakeDetector;

public class ShakeOpenListener extends DebouncingOnClickListener {
    public final RedpacketPopup rpp;
    public ShakeOpenListener(RedpacketPopup popup) {
        super();
        rpp = popup;
    }

    @Override
    public void doClick(View v) {
        ShakeDetector.reset();
        rpp.handleAction(0);
    }
}
