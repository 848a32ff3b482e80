/*
 * Stand-in for an embedded attribution SDK (we.studio.embed), an analytics service, not rebuilt.
 */
package we.studio.embed;

import android.content.Context;

public class EmbedSDK {
    public static void reportWithDrawFail(Context context, String orderId, int rmb, String scene, String message) {
    }
}
