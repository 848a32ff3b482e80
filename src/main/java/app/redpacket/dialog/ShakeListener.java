/*
 * Handles a detected shake. It resets the detector and, if the activity is still alive, vibrates
 * for 100 ms. Then, on the UI thread, it replaces the shake area with the open button, refreshes
 * the second button from res.button2 and calls handleAction(0).
 */
package app.redpacket.dialog;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;

import com.google.common.base.Strings;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;

import app.client.core.sensor.ShakeDetector;

public class ShakeListener implements ShakeDetector.ShakeCallback {
    public final RedpacketPopup rpp;
    public ShakeListener(RedpacketPopup popup) {
        rpp = popup;
    }

    private void showShakeResult(ChatsServiceBackend.GetRedpacketRes res) {
        RedpacketDialog.reportEvent("OnShake", TAG, null);

        rpp.shakeArea.setVisibility(View.INVISIBLE);
        rpp.openButton.setVisibility(View.VISIBLE);

        if (Strings.isNullOrEmpty(res.button2)) {
            rpp.secondaryButton.setVisibility(View.GONE);
        } else {
            rpp.secondaryButton.setVisibility(View.VISIBLE);
            rpp.secondaryButton.setText(res.button2);
        }

        rpp.handleAction(0);
    }

    @Override
    public void onShake() {
        // The reset runs before the liveness check, so it happens even when the rest is skipped.
        ShakeDetector.reset();
        if (!rpp.activity.isDestroyed() && !rpp.activity.isFinishing()) {
            Vibrator vibrator = null;
            try {
                vibrator = (Vibrator) rpp.activity.getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) vibrator.vibrate(100);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // runOnUiThread runs the view changes at once on the UI thread and posts them from any
            // other thread.
            rpp.activity.runOnUiThread(() -> showShakeResult(rpp.res));
        }
    }

    private static final String TAG = "RedpackDialog";
}
