package app.utils;

import android.content.Context;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPWidget;

import org.greenrobot.eventbus.EventBus;

import app.main.core.event.AdInitedEvent;
import app.main.core.event.ServiceInitedEvent;

/**
 * Holds the ad and content SDKs once they are started.
 */
public class AdManager {
    private static final AdManager instance = new AdManager();

    private volatile boolean ready;

    public static AdManager getInstance() {
        return instance;
    }

    /** Starts the content SDK; the video tab builds its feed once it hears it is ready. */
    public void init(Context context) {
        DPSdk.init(context);
        ready = true;
        EventBus.getDefault().post(new ServiceInitedEvent());
        EventBus.getDefault().post(new AdInitedEvent());
    }

    public boolean isReady() {
        return ready;
    }

    public IDPWidget createDrawWidget(DPWidgetDrawParams params) {
        return DPSdk.factory().createDraw(params);
    }
}
