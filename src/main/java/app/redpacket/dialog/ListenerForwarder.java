/*
 * Wraps the popup's listener for open requests. Code 10 only clears awaitingResult and is not
 * passed on. Other codes are stored into res and forwarded, and code 0 also sets awaitingResult so
 * the dismiss that follows does not report onClose. onAdShow and onClose pass straight through
 * when a listener exists.
 */
package app.redpacket.dialog;

public class ListenerForwarder implements RedpacketDialog.RedpacketListener {
    public final RedpacketPopup rpp;
    public ListenerForwarder(RedpacketPopup popup) {
        rpp = popup;
    }

    @Override
    public void onResult(int code, String message) {
        if (code == 10) {
            rpp.awaitingResult = false;
        } else {
            if (code == 0) {
                rpp.awaitingResult = true;
            }
            rpp.res.state = code;
            rpp.res.message = message;
            if (rpp.listener != null) {
                rpp.listener.onResult(code, message);
            }
        }
    }

    @Override
    public void onAdShow() {
        if (rpp.listener != null) {
            rpp.listener.onAdShow();
        }
    }

    @Override
    public void onClose() {
        if (rpp.listener != null) {
            rpp.listener.onClose();
        }
    }
}
