/*
 * Drives one rewarded-video request through the TaurusX RewardedVideoAd SDK object and maps its
 * callbacks onto the base class lifecycle. doShow either reuses the SDK object or creates it,
 * attaches a listener and loads it. The listener shows the ad once it has loaded if a show is
 * wanted, reports each event with the ad info JSON, and grants the reward once. On close it calls
 * complete if a reward was seen and cancel otherwise, and showRequested makes the SDK's show run
 * at most once per instance.
 */
package com.obbevel.mygold.ad;

import android.app.Activity;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.obbevel.mygold.Application;
import com.taurusx.ads.core.api.ad.RewardedVideoAd;
import com.taurusx.ads.core.api.listener.AdError;
import com.taurusx.ads.core.api.listener.newapi.RewardedVideoAdListener;
import com.taurusx.ads.core.api.model.ILineItem;
import com.taurusx.ads.core.api.model.Network;
import com.taurusx.ads.core.api.model.SecondaryLineItem;

import app.utils.AppLog2;
import app.ads.AdInfoSerializer;
import app.redpacket.dialog.RewardManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class MRewardAdV2 extends BaseRewardAd {
    public String adUnitId2;
    public RewardedVideoAd rewardedVideoAd;
    /**
     * Set just before each call to the SDK's show and never cleared, so an instance shows at most
     * once.
     */
    public boolean showRequested;
    /**
     * Holds the latest showWhenReady passed to doShow, so onAdLoaded sees a show request made
     * during loading. For example, load(false) followed by load(true) before loading ends sets
     * this to true, and the ad shows when onAdLoaded fires.
     */
    public boolean showWhenReady = false;
    /**
     * A random value for each SDK object that ties together the info JSON of all events from one
     * load.
     */
    public String requestId;

    public MRewardAdV2(String adUnitId2) {
        this.adUnitId2 = adUnitId2;
    }

    @Override
    public void destroy() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
        }
        this.rewardedVideoAd = null;
    }

    @Override
    public void doShow(@NonNull Activity activity, boolean showWhenReady) {
        // A finished instance, or a null or empty unit id, skips all SDK work and falls through to
        // the cancel at the end.
        boolean abort = isFailed() || Strings.isNullOrEmpty(adUnitId2);
        if (!abort) {
            this.showWhenReady = showWhenReady;

            // When an SDK object already exists, a repeat call only tries to show it and never
            // reloads.
            if (rewardedVideoAd != null) {
                if (rewardedVideoAd.isReady() && showWhenReady && !showRequested) {
                    showRequested = true;
                    rewardedVideoAd.show(activity, scene);
                }
                return;
            }

            rewardedVideoAd = new RewardedVideoAd(activity);
            requestId = UUID.randomUUID().toString();
            rewardedVideoAd.setAdUnitId(adUnitId2);
            rewardedVideoAd.setADListener(new RewardedVideoAdListener() {
                // State kept per listener: onRewarded or onVideoCompleted sets rewarded, and
                // onAdClosed reads it. playStartTime stays 0 until onAdShown, so a clock reported
                // before then equals the whole elapsedRealtime.
                boolean rewarded = false;
                long playStartTime;

                @Override
                public void onAdClicked(ILineItem lineItem) {
                    Map<String, String> map = new HashMap<>();
                    String info = AdInfoSerializer.buildAdInfoJson(lineItem, requestId, "RewardedVideo", adUnitId2);
                    map.put("info", info);
                    map.put("clock", "" + (SystemClock.elapsedRealtime() - playStartTime));
                    map.putAll(RewardManager.getRewardParams());
                    report("show", "onRewardedVideoAdPlayClicked", map);
                    MRewardAdV2.this.reportClick();

                    Application.requireInstallPermission();
                }

                @Override
                public void onAdClosed(ILineItem lineItem) {
                    Map<String, String> map = new HashMap<>();
                    String info = AdInfoSerializer.buildAdInfoJson(lineItem, requestId, "RewardedVideo", adUnitId2);
                    map.put("info", info);
                    map.put("clock", "" + (SystemClock.elapsedRealtime() - playStartTime));
                    map.putAll(RewardManager.getRewardParams());
                    report("show", "onRewardedVideoAdClosed", map);
                    // Closing after a reward callback completes the request with this event's
                    // info, and closing without one cancels it.
                    if (rewarded) {
                        MRewardAdV2.this.complete(info);
                    } else {
                        MRewardAdV2.this.cancel();
                    }

                }

                @Override
                public void onAdFailedToLoad(AdError adError) {
                    if (adError != null) {
                        report("show", "onError", ImmutableMap.of("msg", adError.toString(), "blockedCode", adError.getBlockedCode() + ""));
                    }
                    // A load failure ends the request through cancel, which posts onLoadComplete
                    // with the current shown flag if the request was not already finished.
                    MRewardAdV2.this.cancel();
                }

                @Override
                public void onAdLoaded(ILineItem lineItem) {
                    // onLoaded runs before the show so that loaded is set and, when no show is
                    // pending, the timer is cleared.
                    MRewardAdV2.this.onLoaded();
                    if (MRewardAdV2.this.showWhenReady && rewardedVideoAd != null &&
                            !showRequested) {
                        showRequested = true;
                        rewardedVideoAd.show(activity, scene);
                    }
                }

                @Override
                public void onAdShown(ILineItem lineItem) {
                    double ecpm = 0;
                    // MOBRAIN line items carry their eCPM on the secondary line item, and without
                    // one the value stays 0.
                    if (lineItem.getNetwork() == Network.MOBRAIN) {
                        SecondaryLineItem secondaryLineItem = lineItem.getSecondaryLineItem();
                        if (null != secondaryLineItem) {
                            ecpm = secondaryLineItem.geteCPM();
                        }
                    } else {
                        ecpm = lineItem.getEcpm();
                    }

                    AppLog2.log("xxq", "onAdShown: \u5355\u72ec eCPM = " + ecpm);

                    playStartTime = SystemClock.elapsedRealtime();
                    Map<String, String> map = new HashMap<>();
                    String info = AdInfoSerializer.buildAdInfoJson(lineItem, requestId, "RewardedVideo", adUnitId2);
                    map.put("info", info);
                    map.putAll(RewardManager.getRewardParams());
                    report("show", "onRewardedVideoAdPlayStart", map);
                    // onShown stops the timeout and marks the base as shown; it runs after
                    // playStartTime is set so later clock values count from here.
                    onShown();
                }

                @Override
                public void onRewardFailed(ILineItem lineItem) {
                    Map<String, String> map = new HashMap<>();
                    String info = AdInfoSerializer.buildAdInfoJson(lineItem, requestId, "RewardedVideo", adUnitId2);
                    map.put("info", info);
                    map.put("clock", "" + (SystemClock.elapsedRealtime() - playStartTime));
                    report("show", "onRewardFailed", map);
                }

                @Override
                public void onRewarded(ILineItem lineItem, RewardedVideoAd.RewardItem rewardItem) {
                    Map<String, String> map = new HashMap<>();
                    String info = AdInfoSerializer.buildAdInfoJson(lineItem, requestId, "RewardedVideo", adUnitId2);
                    map.put("info", info);
                    map.put("name", rewardItem.getType());
                    map.put("amount", "" + rewardItem.getAmount());
                    map.put("clock", "" + (SystemClock.elapsedRealtime() - playStartTime));
                    map.putAll(RewardManager.getRewardParams());
                    report("show", "onRewardVerify", map);
                    // The rewarded flag makes the record and reward report run once, even when
                    // both onRewarded and onVideoCompleted fire.
                    if (!rewarded) {
                        RewardManager.recordAdShow(info);
                        RewardManager.reportReward2(activity);
                    }
                    rewarded = true;
                }

                @Override
                public void onVideoCompleted(ILineItem lineItem) {
                    String info = AdInfoSerializer.buildAdInfoJson(lineItem, requestId, "RewardedVideo", adUnitId2);
                    Map<String, String> map = new HashMap<>();
                    map.put("info", info);
                    map.put("clock", "" + (SystemClock.elapsedRealtime() - playStartTime));
                    report("show", "onRewardedVideoAdPlayEnd", map);
                    if (!rewarded) {
                        RewardManager.recordAdShow(info);
                        RewardManager.reportReward2(activity);
                    }
                    rewarded = true;
                }

                @Override
                public void onVideoStarted(ILineItem lineItem) {
                    Map<String, String> map = new HashMap<>();
                    String info = AdInfoSerializer.buildAdInfoJson(lineItem, requestId, "RewardedVideo", adUnitId2);
                    map.put("info", info);
                    map.put("clock", "" + (SystemClock.elapsedRealtime() - playStartTime));
                    report("show", "onVideoStarted", map);
                }
            });
            // If the new SDK object already reports ready, it is shown here when a show is wanted,
            // without loading. Otherwise loadAd is called and onAdLoaded does the show.
            if (rewardedVideoAd.isReady()) {
                if (showWhenReady && !showRequested) {
                    showRequested = true;
                    rewardedVideoAd.show(activity, scene);
                }
            } else {
                rewardedVideoAd.loadAd();
            }
        }
        if (!abort) {
            return;
        }
        // Reached only on the abort path. cancel does nothing when the request is already
        // finished, so a finished instance just clears its timer.
        this.cancel();
    }

    @Override
    public String getPlacementId() {
        return "";
    }
}
