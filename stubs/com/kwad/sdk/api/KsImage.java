/*
 * Stand-in for the Kuaishou ad SDK (com.kwad.sdk), an ad service, not rebuilt: a scene with a
 * position id loads one plain ad; a scene without one fails.
 */
package com.kwad.sdk.api;

public class KsImage {
    private final String url;

    KsImage(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return url;
    }

    public int getWidth() {
        return 720;
    }

    public int getHeight() {
        return 405;
    }
}
