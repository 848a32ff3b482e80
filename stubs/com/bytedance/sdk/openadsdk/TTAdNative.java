/*
 * Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), an ad service, not rebuilt.
 */
package com.bytedance.sdk.openadsdk;

import java.util.List;

public interface TTAdNative {
    interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    void loadStream(AdSlot slot, FeedAdListener listener);
}
