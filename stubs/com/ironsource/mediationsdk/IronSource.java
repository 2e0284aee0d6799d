// Stand-in for the IronSource mediation SDK (com.ironsource.sdk:mediationsdk, not served here): plain ads
// that load once the SDK is initialised; an interstitial shows and closes at once; a rewarded video, available
// after init, is shown, grants its reward and closes; a banner is a plain bar reading "Ad". Each step is
// logged; listener calls come on the main thread.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Arrays;
import java.util.List;

public class IronSource {

    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL, OFFERWALL, BANNER }

    static final Handler mainThread = new Handler(Looper.getMainLooper());
    private static List<AD_UNIT> adUnits = Arrays.asList();
    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedVideoListener;
    private static boolean interstitialReady;

    static void log(String message) {
        Log.d("AdsStandIn", message);
    }

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        IronSource.adUnits = Arrays.asList(adUnits);
        log("IronSource initialized for " + IronSource.adUnits);
        if (isRewardedVideoAvailable() && rewardedVideoListener != null) {
            mainThread.post(() -> rewardedVideoListener.onRewardedVideoAvailabilityChanged(true));
        }
    }

    public static void onResume(Activity activity) {
        log("IronSource resumed");
    }

    public static void onPause(Activity activity) {
        log("IronSource paused");
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        mainThread.post(() -> {
            InterstitialListener listener = interstitialListener;
            if (listener == null) return;
            if (!adUnits.contains(AD_UNIT.INTERSTITIAL)) {
                listener.onInterstitialAdLoadFailed(new IronSourceError(508, "Interstitial was not initialized"));
                return;
            }
            interstitialReady = true;
            log("IronSource interstitial loaded");
            listener.onInterstitialAdReady();
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        if (!interstitialReady) return;
        interstitialReady = false;
        log("IronSource interstitial shown and closed");
        mainThread.post(() -> {
            InterstitialListener listener = interstitialListener;
            if (listener == null) return;
            listener.onInterstitialAdOpened();
            listener.onInterstitialAdShowSucceeded();
            listener.onInterstitialAdClosed();
        });
    }

    /** The SDK loads rewarded videos by itself after init, so availability is reported to a new listener. */
    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
        if (isRewardedVideoAvailable()) {
            mainThread.post(() -> listener.onRewardedVideoAvailabilityChanged(true));
        }
    }

    public static boolean isRewardedVideoAvailable() {
        // An ad is ready only once the app listens for its result, as a real one takes a while to load.
        return adUnits.contains(AD_UNIT.REWARDED_VIDEO) && rewardedVideoListener != null;
    }

    public static void showRewardedVideo() {
        if (!isRewardedVideoAvailable()) return;
        log("IronSource rewarded video shown, rewarded and closed");
        mainThread.post(() -> {
            RewardedVideoListener listener = rewardedVideoListener;
            if (listener == null) return;
            Placement placement = new Placement("DefaultRewardedVideo");
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoAdStarted();
            listener.onRewardedVideoAdEnded();
            listener.onRewardedVideoAdRewarded(placement);
            listener.onRewardedVideoAdClosed();
        });
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        if (!adUnits.contains(AD_UNIT.BANNER)) {
            mainThread.post(() -> banner.onLoadFailed(new IronSourceError(606, "Banner was not initialized")));
            return;
        }
        log("IronSource banner loaded");
        banner.showAd();
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        banner.removeAllViews();
    }
}
