/*
 * Mediation adapter configuration that reports KsAdSDK's version and initializes that SDK on
 * AsyncExecutor. The SdkConfig is built from the mediation config's app id and the app_name string
 * resource. callInitSuccess signals completion after KsAdSDK.init returns.
 */
package com.obbevel.mygold.ad.ks;

import android.content.Context;

import androidx.annotation.Keep;

import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomInitConfig;
import com.bytedance.msdk.api.v2.ad.custom.init.GMCustomAdapterConfiguration;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.qq.e.R;

import app.ads.AsyncExecutor;

import java.util.Map;

@Keep
public class KsCustomerConfig extends GMCustomAdapterConfiguration {
    private static final String TAG = "KsCustomerConfig";

    @Override
    public String getNetworkSdkVersion() {
        return KsAdSDK.getSDKVersion();
    }

    @Override
    public void initializeADN(final Context context, final GMCustomInitConfig config, final Map<String, Object> extras) {
        // Init runs through AsyncExecutor instead of on the calling thread, so success is reported
        // from inside the runnable.
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                KsAdSDK.init(context, new SdkConfig.Builder()
                        .appId(config.getAppId())
                        .appName(context.getString(R.string.app_name))
                        .showNotification(true)
                        .debug(false)
                        .build());

                callInitSuccess();
            }
        });
    }

    @Override
    public String getAdapterSdkVersion() {
        // This is a fixed adapter version, separate from the network SDK version returned above.
        return "1.0.0";
    }
}
