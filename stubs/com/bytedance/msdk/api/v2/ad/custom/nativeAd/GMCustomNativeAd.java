/*
 * Stand-in for the GroMore mediation SDK (com.bytedance.msdk), an ad service, not rebuilt: the host
 * side of a custom ad-network adapter, so the app's Kuaishou adapter can be loaded and run.
 */
package com.bytedance.msdk.api.v2.ad.custom.nativeAd;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.v2.GMAdConstant;
import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdAppInfo;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMViewBinder;

import java.util.List;

/**
 * A native ad the adapter hands the host: its texts and images, and the events it reports. The host
 * keeps the last event so it can tell what happened to the ad.
 */
public class GMCustomNativeAd extends GMCustomBaseNativeAd {
    private GMNativeAdAppInfo appInfo;
    private String title;
    private String description;
    private String actionText;
    private String iconUrl;
    private List<String> imageList;
    private double starRating;
    private String source;
    private int adImageMode;
    private String imageUrl;
    private int imageWidth;
    private int imageHeight;
    private int interactionType;
    private Activity activity;
    private String lastEvent = "";

    public View getExpressView() {
        return null;
    }

    public GMAdConstant.AdIsReadyStatus isReadyStatus() {
        return GMAdConstant.AdIsReadyStatus.AD_IS_NOT_READY;
    }

    public void render() {
    }

    public boolean hasDislike() {
        return false;
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, GMViewBinder viewBinder) {
    }

    public void onDestroy() {
        lastEvent = "destroy";
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public Activity getActivity() {
        return activity;
    }

    /** The last event the adapter reported, as the host keeps it. */
    public String getLastEvent() {
        return lastEvent;
    }

    public void setNativeAdAppInfo(GMNativeAdAppInfo info) { appInfo = info; }
    public void setTitle(String title) { this.title = title; }
    public String getTitle() { return title; }
    public void setDescription(String description) { this.description = description; }
    public void setActionText(String actionText) { this.actionText = actionText; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public void setImageList(List<String> imageList) { this.imageList = imageList; }
    public void setStarRating(double starRating) { this.starRating = starRating; }
    public void setSource(String source) { this.source = source; }
    public void setAdImageMode(int mode) { adImageMode = mode; }
    public int getAdImageMode() { return adImageMode; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public void setImageWidth(int width) { imageWidth = width; }
    public void setImageHeight(int height) { imageHeight = height; }
    public void setInteractionType(int type) { interactionType = type; }

    public void callNativeAdClick() { lastEvent = "click"; }
    public void callNativeAdShow() { lastEvent = "show"; }
    public void callNativeDislikeShow() { lastEvent = "dislike"; }
    public void callNativeRenderSuccess(float width, float height) { lastEvent = "render success " + width + " x " + height; }
    public void callNativeVideoStart() { lastEvent = "videoStart"; }
    public void callNativeVideoPause() { lastEvent = "videoPause"; }
    public void callNativeVideoResume() { lastEvent = "videoResume"; }
    public void callNativeVideoCompleted() { lastEvent = "videoCompleted"; }
    public void callNativeVideoError(GMCustomAdError error) { lastEvent = "videoError"; }
}
