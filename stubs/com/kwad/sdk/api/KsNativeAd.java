/*
 * Stand-in for the Kuaishou ad SDK (com.kwad.sdk), an ad service, not rebuilt: a scene with a
 * position id loads one plain ad; a scene without one fails.
 */
package com.kwad.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kwad.sdk.api.model.AdExposureFailedReason;

import java.util.Collections;
import java.util.List;

/** A self-rendered ad: its texts, and show and click reports on the views it is given. */
public class KsNativeAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();

        boolean handleDownloadDialog(DialogInterface.OnClickListener listener);
    }

    public interface VideoPlayListener {
        void onVideoPlayStart();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayComplete();

        void onVideoPlayError(int what, int extra);

        void onVideoPlayReady();
    }

    private final long posId;
    private int bidEcpm;
    private AdExposureFailedReason lossReason;
    private VideoPlayListener videoPlayListener;

    KsNativeAd(long posId) {
        this.posId = posId;
    }

    public int getECPM() { return 100; }
    public void setBidEcpm(int ecpm) { bidEcpm = ecpm; }
    public String getAppName() { return "快手应用"; }
    public String getCorporationName() { return "快手"; }
    public long getAppPackageSize() { return 0L; }
    public String getPermissionInfoUrl() { return ""; }
    public String getPermissionInfo() { return ""; }
    public String getAppVersion() { return "1.0"; }
    public int getInteractionType() { return 2; }
    public String getProductName() { return "快手广告 " + posId; }
    public String getAdDescription() { return "快手自渲染广告"; }
    public String getActionDescription() { return "查看详情"; }
    public String getAppIconUrl() { return ""; }
    public List<KsImage> getImageList() { return Collections.singletonList(new KsImage("")); }
    public float getAppScore() { return 4.5f; }
    public String getAdSource() { return "kuaishou"; }
    public int getMaterialType() { return 2; }

    public void reportAdExposureFailed(int status, AdExposureFailedReason reason) {
        lossReason = reason;
    }

    public void registerViewForInteraction(Activity activity, ViewGroup container, List<View> clickViews, AdInteractionListener listener) {
        registerViewForInteraction(container, clickViews, listener);
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, AdInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> listener.onAdClicked(v, this));
        }
        listener.onAdShow(this);
    }

    public View getVideoView(Context context, KsAdVideoPlayConfig config) {
        TextView view = new TextView(context);
        view.setText(getProductName());
        view.setBackgroundColor(Color.DKGRAY);
        view.setTextColor(Color.WHITE);
        return view;
    }

    public void setVideoPlayListener(VideoPlayListener listener) {
        videoPlayListener = listener;
    }
}
