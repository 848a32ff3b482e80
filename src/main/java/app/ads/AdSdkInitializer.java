/*
 * Starts the ad SDK once per process and, once it reports success, initialises AdManager.
 * ensureInit creates the single instance. Its constructor builds the SDK config from fixed
 * settings plus the silentDownload flag in AppServer's config, then calls TTAdSdk.init. The
 * success callback runs AdManager setup on the AsyncExecutor pool rather than on the callback's
 * own thread, and a failure is only logged with its code and message.
 */
package app.ads;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.qq.e.R;
import com.obbevel.mygold.Application;
import com.obbevel.mygold.service.AppServer;

import com.orhanobut.logger.Logger;
import app.utils.AdManager;

public class AdSdkInitializer {
    public static AdSdkInitializer instance;

    public AdSdkInitializer(Context context) {
        TTAdConfig.Builder builder = new TTAdConfig.Builder()
                .appId("PANGLE_APP_ID")
                .supportMultiProcess(false)
                .useTextureView(true)
                .appName(context.getResources().getString(R.string.app_name))
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true)
                .debug(false)
                .needClearTaskReset()
                .asyncInit(false);

        // With silentDownload on, a fixed list of network-type codes is passed; otherwise the call
        // gets no codes at all.
        if (AppServer.getConfig(context).silentDownload) {
            builder.directDownloadNetworkType(4, 3, 5, 6);
        } else {
            builder.directDownloadNetworkType();
        }

        TTAdSdk.init(context, builder.build(), new TTAdSdk.InitCallback() {
            @Override
            public void fail(int i, String s) {
                Logger.d("TTAdSdk init fail" + i + "," + s);
            }

            @Override
            public void success() {
                AsyncExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("TTAdSdk init ok");
                        AdManager.getInstance().init(Application.get());
                    }
                });
            }
        });
    }

    public static void ensureInit(Context context) {
        // Only the first call builds the instance and starts the SDK; later calls do nothing, even
        // when they pass a different Context.
        if (instance == null) {
            instance = new AdSdkInitializer(context);
        }
    }
}
