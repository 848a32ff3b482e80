package com.obbevel.mygold.ad.ks;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.obbevel.mygold.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** Job 26: the Kuaishou adapter loads through the mediation host in the render mode the slot asks for. */
@RunWith(RobolectricTestRunner.class)
public class KsCustomerNativeTest {
    private KsCustomerNative load(boolean express) throws InterruptedException {
        KsCustomerNative adapter = new KsCustomerNative();
        adapter.setRenderType(express, 1);
        adapter.load(RuntimeEnvironment.getApplication(), new GMAdSlotNative(true, new HashMap<>()), new GMCustomServiceConfig("1001"));
        // The adapter loads on the main thread by way of a pool thread.
        Backend.idleUntil(() -> adapter.ad != null || adapter.expressAd != null);
        return adapter;
    }

    @Test
    public void aSelfRenderedSlotGetsANativeAd() throws Exception {
        KsCustomerNative adapter = load(false);
        assertNotNull(adapter.ad);
        assertNull(adapter.expressAd);
    }

    @Test
    public void anExpressSlotGetsAFeedAd() throws Exception {
        KsCustomerNative adapter = load(true);
        assertNull(adapter.ad);
        // Rendered as the SDK renders it, the express ad gives its view with the render callback.
        adapter.expressAd.render();
        Backend.idleUntil(() -> adapter.expressAd.getLastEvent().startsWith("render"));
        assertNotNull(adapter.expressAd.getExpressView());
    }
}
