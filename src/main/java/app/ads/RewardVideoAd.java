package app.ads;

import android.app.Activity;

import androidx.annotation.NonNull;

public interface RewardVideoAd {
    String getPlacementId();

    /**
     * With show false the ad is only loaded; the preload path then passes a null listener.
     */
    void load(@NonNull Activity activity, String source, String extra, RewardVideoListener listener, boolean show);

    boolean isReady();

    boolean isFailed();

    boolean isLoading();

    void destroy();

    public interface RewardVideoListener {
        void onLoadComplete(boolean success);

        void onError(String message);

        void onShow();
    }
}
