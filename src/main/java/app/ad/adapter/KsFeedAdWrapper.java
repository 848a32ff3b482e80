package app.ad.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.bytedance.msdk.api.v2.GMAdConstant;
import com.bytedance.msdk.api.v2.ad.custom.nativeAd.GMCustomNativeAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.kwad.sdk.api.KsFeedAd;

import app.ads.AsyncExecutor;

public class KsFeedAdWrapper extends GMCustomNativeAd {
    public static final String TAG = "b";
    public KsFeedAd ksFeedAd;
    public Context context;
    public View expressView;

    public KsFeedAdWrapper(Context context, KsFeedAd ksFeedAd, GMAdSlotNative slot) {
        this.ksFeedAd = ksFeedAd;
        this.context = context;
    }

    @Override
    public View getExpressView() {
        return expressView;
    }

    /**
     * 返回广告是否可用
     *
     * @return 广告是否可用
     */
    @Override
    public GMAdConstant.AdIsReadyStatus isReadyStatus() {
        if (ksFeedAd != null) {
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
        Log.i(TAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
    }

    @Override
    public void render() {
        AsyncExecutor.postToMain(new Runnable() {
            @Override
            public void run() {
                ksFeedAd.setBidEcpm(ksFeedAd.getECPM());
                ksFeedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                    @Override
                    public void onDownloadTipsDialogShow() {
                    }

                    @Override
                    public void onDownloadTipsDialogDismiss() {
                    }

                    @Override
                    public void onAdClicked() {
                        //上报渠道广告点击
                        callNativeAdClick();
                    }

                    @Override
                    public void onAdShow() {
                        //上报渠道广告展示
                        callNativeAdShow();
                    }

                    @Override
                    public void onDislikeClicked() {
                        //回传给聚合
                        callNativeDislikeShow();
                    }
                });
                expressView = ksFeedAd.getFeedView(context);
                callNativeRenderSuccess(-1, -2);
            }
        });
    }

    @Override
    public boolean hasDislike() {
        return false;
    }
}
