/*
 * Cleans up when the red packet dialog closes. It resets shake detection, removes the popup from
 * the event registry, detaches the feed-ad listener and starts loading the next ad. Last, it
 * reports onClose only when no open result is pending.
 */
package app.redpacket.dialog;

import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.v3.CustomDialog;
import app.client.core.sensor.ShakeDetector;
import app.client.core.util.EventRegistry;

public class DismissListener implements OnDismissListener {
    public final CustomDialog.OnBindView listener;
    public final RedpacketPopup rpp;
    public DismissListener(RedpacketPopup popup, CustomDialog.OnBindView bindView) {
        rpp = popup;
        listener = bindView;
    }

    @Override
    public void onDismiss() {
        ShakeDetector.reset();
        EventRegistry.unregister(listener);

        if (rpp.adManager != null) {
            // Detaches the listener set in onBind before the new load starts.
            rpp.adManager.setListener(null);
            rpp.adManager.loadAd(rpp.activity);
        }

        if (rpp.listener != null && !rpp.awaitingResult) {
            rpp.listener.onClose();
        }
    }
}
