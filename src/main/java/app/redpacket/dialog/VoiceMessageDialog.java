package app.redpacket.dialog;

import android.app.Activity;
import android.net.Uri;
import android.widget.TextView;

import com.kongzue.dialog.v3.CustomDialog;
import com.lqr.audio.AudioPlayManager;
import com.obbevel.hbq08.R;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;

import app.ads.InterstitialAdSlot;

/**
 * The menu of a chat message: plays a voice message, and offers reply (1), thumbs up (2) and thumbs
 * down (3). When the room names an ad for it, the ad shows once the menu closes.
 */
public class VoiceMessageDialog {
    public interface ActionListener {
        void onAction(int action);
    }

    private static CustomDialog current;

    public static void show(Activity activity, ChatsServiceBackend.Message message, String adUnit, ActionListener listener, boolean autoPlay) {
        dismiss();
        if (autoPlay && "voice".equals(message.type) && message.file != null) {
            AudioPlayManager.getInstance().startPlay(activity, Uri.parse(message.file));
        }
        current = CustomDialog.show(activity, R.layout.dialog_voice_message, (dialog, view) -> {
            ((TextView) view.findViewById(R.id.text)).setText(message.text);
            view.findViewById(R.id.reply).setOnClickListener(v -> listener.onAction(1));
            view.findViewById(R.id.like).setOnClickListener(v -> listener.onAction(2));
            view.findViewById(R.id.dislike).setOnClickListener(v -> listener.onAction(3));
            view.findViewById(R.id.close).setOnClickListener(v -> dialog.doDismiss());
        }).setOnDismissListener(() -> {
            AudioPlayManager.getInstance().stopPlay();
            if (adUnit != null && !adUnit.isEmpty()) {
                InterstitialAdSlot.showAd(activity, "voice", adUnit);
            }
        });
    }

    public static void dismiss() {
        if (current != null) {
            current.doDismiss();
            current = null;
        }
    }
}
