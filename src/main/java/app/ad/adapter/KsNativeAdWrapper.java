package app.ad.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.format.TTMediaView;
import com.bytedance.msdk.api.format.TTNativeAdView;
import com.bytedance.msdk.api.v2.GMAdConstant;
import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.nativeAd.GMCustomNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdAppInfo;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMViewBinder;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsNativeAd;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import app.ads.AsyncExecutor;

import java.util.LinkedList;
import java.util.List;

public class KsNativeAdWrapper extends GMCustomNativeAd {
    public static final String TAG = "GdtAdapter_DEMO_" + KsNativeAdWrapper.class.getSimpleName();
    public KsNativeAd ksNativeAd;
    public Context context;
    public GMAdSlotNative adSlot;
    public String viewTag = "view_tag";

    public KsNativeAdWrapper(Context context, KsNativeAd ad, GMAdSlotNative adSlot) {
        this.context = context;
        this.ksNativeAd = ad;
        this.adSlot = adSlot;

        GMNativeAdAppInfo mNativeAdAppInfo = new GMNativeAdAppInfo();
        mNativeAdAppInfo.setAppName(ad.getAppName());
        mNativeAdAppInfo.setAuthorName(ad.getCorporationName());
        mNativeAdAppInfo.setPackageSizeBytes(ad.getAppPackageSize());
        mNativeAdAppInfo.setPermissionsUrl(ad.getPermissionInfoUrl());
        mNativeAdAppInfo.setPrivacyAgreement(ad.getPermissionInfo());

        mNativeAdAppInfo.setVersionName(ad.getAppVersion());

        setNativeAdAppInfo(mNativeAdAppInfo);

        // 1: 下载类广告
        if (ad.getInteractionType() == 1) {
            setTitle(ad.getAppName());
        } else {
            setTitle(ad.getProductName());
        }
        setDescription(ksNativeAd.getAdDescription());
        setActionText(ksNativeAd.getActionDescription());
        setIconUrl(ksNativeAd.getAppIconUrl());

        List<String> mImageList = new LinkedList<>();
        List<KsImage> ksImageList = ksNativeAd.getImageList();
        if (ksImageList != null) {
            for (KsImage ksImage : ksImageList) {
                mImageList.add(ksImage.getImageUrl());
            }
        }
        setImageList(mImageList);
        setStarRating(ksNativeAd.getAppScore());
        setSource(ksNativeAd.getAdSource());
        if (ksNativeAd.getMaterialType() == 1) {
            // 视频
            setAdImageMode(5);
        } else if (ksNativeAd.getMaterialType() == 2) {
            // 单图：取第一张图作为主图
            if (ksImageList != null && !ksImageList.isEmpty()) {
                setImageUrl(ksImageList.get(0).getImageUrl());
                setImageWidth(ksImageList.get(0).getWidth());
                setImageHeight(ksImageList.get(0).getHeight());
            }
            setAdImageMode(3);
        } else if (ksNativeAd.getMaterialType() == 3) {
            // 组图
            setAdImageMode(4);
        }
        if (ksNativeAd.getInteractionType() == 1) {
            setInteractionType(4);
        } else {
            setInteractionType(3);
        }
    }

    /**
     * 返回广告是否可用
     *
     * @return 广告是否可用
     */
    @Override
    public GMAdConstant.AdIsReadyStatus isReadyStatus() {
        if (ksNativeAd != null) {
            return GMAdConstant.AdIsReadyStatus.AD_IS_READY;
        }
        return GMAdConstant.AdIsReadyStatus.AD_IS_NOT_READY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, GMViewBinder viewBinder) {
        AsyncExecutor.postToMain(new Runnable() {
            @Override
            public void run() {
                if (null != ksNativeAd && container instanceof TTNativeAdView) {
                    ksNativeAd.setBidEcpm(ksNativeAd.getECPM());
                    TTNativeAdView mMsdkNativeAdView = (TTNativeAdView) container;
                    ViewGroup viewGroup;
                    if (mMsdkNativeAdView.getChildAt(0) instanceof NativeAdContainer) {
                        viewGroup = (NativeAdContainer) mMsdkNativeAdView.getChildAt(0);
                        // 只保留带 viewTag 的子控件，移除后下标不前进
                        for (int i = 0; i < viewGroup.getChildCount(); ) {
                            View childView = viewGroup.getChildAt(i);
                            if (childView != null) {
                                Object tag = childView.getTag();
                                if (!(tag instanceof String) || !((String) tag).equals(viewTag)) {
                                    viewGroup.removeView(childView);
                                    continue;
                                }
                            }
                            i++;
                        }
                    } else {
                        // 添加广告必要的依赖控件
                        viewGroup = new NativeAdContainer(context);
                        while (mMsdkNativeAdView.getChildCount() > 0) {
                            View childView = mMsdkNativeAdView.getChildAt(0);
                            childView.setTag(viewTag);
                            int childIndex = mMsdkNativeAdView.indexOfChild(childView);
                            mMsdkNativeAdView.removeViewInLayout(childView);
                            viewGroup.addView(childView, childIndex, childView.getLayoutParams());
                        }
                        mMsdkNativeAdView.removeAllViews();
                        mMsdkNativeAdView.addView(viewGroup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    }

                    List<View> mCreativeViews = new LinkedList<>();
                    if (clickViews != null) {
                        mCreativeViews.addAll(clickViews);
                    }
                    if (creativeViews != null) {
                        mCreativeViews.addAll(creativeViews);
                    }

                    KsNativeAd.AdInteractionListener mAdInteractionListener =
                            new KsNativeAd.AdInteractionListener() {
                                @Override
                                public void onAdClicked(View view, KsNativeAd ad) {
                                    Log.d(TAG, "onVideoClicked");
                                    callNativeAdClick();
                                }

                                @Override
                                public void onAdShow(KsNativeAd ad) {
                                    Log.d(TAG, "onADExposed");
                                    //上报渠道广告展示
                                    callNativeAdShow();
                                }

                                @Override
                                public void onDownloadTipsDialogShow() {

                                }

                                @Override
                                public void onDownloadTipsDialogDismiss() {

                                }

                                @Override
                                public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                                    return false;
                                }
                            };
                    if (getActivity() != null) {
                        ksNativeAd.registerViewForInteraction(getActivity(), viewGroup, mCreativeViews, mAdInteractionListener);
                    } else {
                        ksNativeAd.registerViewForInteraction(viewGroup, mCreativeViews, mAdInteractionListener);
                    }


                    FrameLayout mediaView = (TTMediaView) mMsdkNativeAdView.findViewById(viewBinder.mediaViewId);
                    if (mediaView != null && getAdImageMode() == 5) {
                        mediaView.removeAllViews();
                        KsAdVideoPlayConfig mKsAdVideoPlayConfig = new KsAdVideoPlayConfig.Builder()
                                .dataFlowAutoStart(true)
                                .videoAutoPlayType(1)
                                .build();
                        mediaView.addView(ksNativeAd.getVideoView(context, mKsAdVideoPlayConfig), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                        ksNativeAd.setVideoPlayListener(new KsNativeAd.VideoPlayListener() {
                            @Override
                            public void onVideoPlayStart() {
                                Log.d(TAG, "onVideoStart");
                                callNativeVideoStart();
                            }

                            @Override
                            public void onVideoPlayPause() {
                                Log.d(TAG, "onVideoPause");
                                callNativeVideoPause();
                            }

                            @Override
                            public void onVideoPlayResume() {
                                Log.d(TAG, "onVideoResume");
                                callNativeVideoResume();
                            }

                            @Override
                            public void onVideoPlayComplete() {
                                Log.d(TAG, "onVideoCompleted");
                                callNativeVideoCompleted();
                            }

                            @Override
                            public void onVideoPlayError(int i, int i1) {
                                Log.i(TAG, "onVideoError errorCode = " + i + " errorMessage = " + i1);
                                callNativeVideoError(new GMCustomAdError(i, i1 + ""));
                            }

                            @Override
                            public void onVideoPlayReady() {
                            }
                        });
                    }
                }
            }
        });
    }
}
