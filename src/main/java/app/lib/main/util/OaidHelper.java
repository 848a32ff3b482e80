package app.lib.main.util;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;

public class OaidHelper {
    /** Asks the MSA SDK for the device's OAID; the listener hears the answer. */
    public static void request(Context context, IIdentifierListener listener) {
        MdidSdkHelper.InitSdk(context, true, listener);
    }
}
