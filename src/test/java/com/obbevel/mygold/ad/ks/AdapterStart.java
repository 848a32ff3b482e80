package com.obbevel.mygold.ad.ks;

import android.content.Context;
import android.view.View;

import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomInitConfig;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.ad.custom.init.GMCustomAdapterConfiguration;
import com.bytedance.msdk.api.v2.ad.custom.nativeAd.GMCustomBaseNativeAd;
import com.bytedance.msdk.api.v2.ad.custom.nativeAd.GMCustomNativeAd;
import com.bytedance.msdk.api.v2.ad.custom.nativeAd.GMCustomNativeAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.obbevel.mygold.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/**
 * The Kuaishou adapter's start. It plays the mediation SDK's part and no more: it creates the adapter
 * classes by the names the SDK is configured with, initialises the network, loads a self-rendered and an
 * express slot with the ad config -Dks.slot (1001), renders the express ad, and prints the ads they deliver
 * through the Kuaishou stand-in. Run through the README's adapter command, not as part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AdapterStart {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        GMCustomAdapterConfiguration network = (GMCustomAdapterConfiguration)
                Class.forName("com.obbevel.mygold.ad.ks.KsCustomerConfig").getDeclaredConstructor().newInstance();
        network.initializeADN(context, new GMCustomInitConfig(System.getProperty("ks.app", "ks-app-1")), new HashMap<>());
        System.out.println("network " + network.getNetworkSdkVersion() + ", adapter " + network.getAdapterSdkVersion());
        for (boolean express : new boolean[]{false, true}) {
            GMCustomNativeAdapter adapter = (GMCustomNativeAdapter)
                    Class.forName("com.obbevel.mygold.ad.ks.KsCustomerNative").getDeclaredConstructor().newInstance();
            adapter.setRenderType(express, 1);
            adapter.load(context, new GMAdSlotNative(true, new HashMap<>()), new GMCustomServiceConfig(System.getProperty("ks.slot", "1001")));
            Backend.idleUntil(() -> !adapter.getLoadedAds().isEmpty() || adapter.getLoadError() != null);
            System.out.println("== " + (express ? "express" : "self-rendered") + " slot");
            if (adapter.getLoadError() != null) {
                System.out.println("  load failed: " + adapter.getLoadError().code + " " + adapter.getLoadError().message);
            }
            for (GMCustomBaseNativeAd ad : adapter.getLoadedAds()) {
                GMCustomNativeAd nativeAd = (GMCustomNativeAd) ad;
                System.out.println("  " + ad.getClass().getSimpleName() + ": " + nativeAd.getTitle() + ", image mode "
                        + nativeAd.getAdImageMode() + ", price " + ad.getBiddingPrice());
                if (express) {
                    // The SDK renders an express ad and waits for the adapter's render callback before it takes the view.
                    nativeAd.render();
                    Backend.idleUntil(() -> nativeAd.getLastEvent().startsWith("render"));
                    View view = nativeAd.getExpressView();
                    System.out.println("  " + nativeAd.getLastEvent() + ", express view " + (view == null ? null : view.getClass().getSimpleName()));
                }
            }
        }
    }
}
