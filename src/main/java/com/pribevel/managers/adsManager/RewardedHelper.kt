/*
 * Loads and shows rewarded video ads from IronSource, AdMob and Facebook, and reports each outcome
 * through that network's callback interface. Failed AdMob and Facebook loads are retried on the
 * main dispatcher of the caller's scope, 500 ms apart, and each network keeps its own try counter,
 * which a successful load or destroy resets. The AdMob ad waits in a private field between load
 * and show, so showAdmobRewardedAd can only play something after loadAdmobRewardedAd has
 * succeeded. Each listener keeps a local isRewarded flag, so its close or dismiss callback can say
 * whether the reward callback fired. destroy cancels the stored retry and frees the Facebook ad.
 */
package com.pribevel.managers.adsManager

import android.app.Activity
import android.content.Context
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.RewardedVideoAd
import com.facebook.ads.RewardedVideoAdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.pribevel.picsquiz.R
import com.pribevel.utils.AppLogger
import com.pribevel.utils.access.AccessManager
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement
import com.ironsource.mediationsdk.sdk.RewardedVideoListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Suppress("DEPRECATION")
object RewardedHelper {
    /**
     * Set only by a successful load, and cleared on load failure and once the ad is on screen, so
     * one loaded ad can be shown at most once.
     */
    private var rewardedAd: com.google.android.gms.ads.rewarded.RewardedAd? = null
    /**
     * Callers can read it, but only this object assigns it, and every loadFacebookRewardedAd call
     * replaces it, retries included.
     */
    var facebookRewardedAd: com.facebook.ads.RewardedVideoAd? = null
        private set
    /**
     * The AdMob and Facebook retry paths both write here, so each new retry replaces the stored
     * handle and destroy cancels only the one held at that time.
     */
    private var retryJob: Job? = null

    /**
     * A retry is scheduled only while the count is below 5: a first attempt plus at most five
     * retries, six loads in all. An outside call made later, while the count is still 5, gets one
     * attempt and no retry.
     */
    private var admobLoadTries = 0
    private var facebookLoadTries = 0

    // IRONSOURCE
    fun loadIronSourceRewardedAd(callback: IronSourceRewardCallback) {
        // Each call installs a new listener with its own flag, which only
        // onRewardedVideoAdRewarded sets; this method makes no load or show call itself.
        var isRewarded = false
        IronSource.setRewardedVideoListener(object : RewardedVideoListener {
            override fun onRewardedVideoAdOpened() {}

            override fun onRewardedVideoAdShowFailed(error: IronSourceError?) {
                AppLogger.logDebug(
                    "AdsManager-> RewardedHelper-> createAndLoadIronSourceRewardedAd: " +
                            "onRewardedVideoAdShowFailed-> Error: ${error?.errorMessage}"
                )
                // A failed show is reported through onFailed; this path does not call onClosed.
                callback.onFailed()
            }

            override fun onRewardedVideoAdStarted() {}

            override fun onRewardedVideoAvailabilityChanged(p0: Boolean) {}

            override fun onRewardedVideoAdClicked(p0: Placement?) {
                AppLogger.logDebug(
                    "AdsManager-> RewardedHelper-> createAndLoadIronSourceRewardedAd: " +
                            "onRewardedVideoAdClicked"
                )
            }

            override fun onRewardedVideoAdEnded() {}

            override fun onRewardedVideoAdClosed() {
                AppLogger.logDebug(
                    "AdsManager-> RewardedHelper-> createAndLoadIronSourceRewardedAd:" +
                            " onRewardedVideoAdClosed"
                )
                // Passes along whether the reward callback fired on this listener before the
                // close.
                callback.onClosed(isRewarded)
            }

            override fun onRewardedVideoAdRewarded(p0: Placement?) {
                AppLogger.logDebug(
                    "AdsManager-> RewardedHelper->" +
                            " createAndLoadIronSourceRewardedAd: onRewardedVideoAdRewarded"
                )
                // The flag is set before notifying the caller, so a later onClosed reports true.
                isRewarded = true
                callback.onRewarded()
            }

        })
    }

    // ADMOB
    fun loadAdmobRewardedAd(context: Context, applicationScope: CoroutineScope) {
        val adRequest = AdRequest.Builder().build()
        // In test mode a fixed unit ID is used; otherwise the ID comes from string resources.
        val adUnitId = if (AccessManager.isTestMode()) {
            "ca-app-pub-3940256099942544/5224354917"
        } else {
            context.getString(R.string.admob_reward_ad_unit_id)
        }

        RewardedAd.load(context, adUnitId, adRequest, object : RewardedAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                AppLogger.logDebug(
                    "AdsManager-> RewardedHelper-> createAndLoadAdmobRewardedAd-> onAdFailedToLoad:" +
                            " ${adError.message} "
                )
                // Clearing the field makes showAdmobRewardedAd fail at once instead of using a
                // stale ad.
                rewardedAd = null
                if (admobLoadTries < 5) {
                    AppLogger.logDebug(
                        "AdsManager-> RewardedHelper-> createAndLoadAdmobRewardedAd FAIL!" +
                                " numberOfAdMobRewardedLoadingTry: ${admobLoadTries + 1}"
                    )
                    // The counter is raised inside the coroutine, so a retry cancelled during its
                    // 500 ms delay leaves the count unchanged. Example: the first failure at count
                    // 0 schedules a retry, which runs at count 1.
                    retryJob = applicationScope.launch(Dispatchers.Main) {
                        delay(500)
                        admobLoadTries = admobLoadTries.inc()
                        // The retry reuses the same context and scope and builds a new AdRequest.
                        loadAdmobRewardedAd(context, applicationScope)
                    }
                }
            }

            override fun onAdLoaded(ad: RewardedAd) {
                AppLogger.logDebug("AdsManager-> RewardedHelper-> createAndLoadAdmobRewardedAd-> onAdLoaded")
                rewardedAd = ad
                // Resetting here gives the next run of failures the full five retries.
                admobLoadTries = 0
            }
        })
    }

    fun showAdmobRewardedAd(
        activity: Activity?,
        callback: AdmobRewardCallback
    ) {
        var isRewarded = false
        // If either the activity or a loaded ad is missing, onFailedToShow is called at once and
        // nothing is shown.
        if (activity != null && rewardedAd != null) {
            rewardedAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdShowedFullScreenContent() {
                    AppLogger.logDebug(
                        "AdsManager-> RewardedHelper-> showAdmobRewardedAd" +
                                "-> onAdShowedFullScreenContent "
                    )
                    // Cleared as soon as the ad appears, so a new load is needed before the next
                    // show.
                    rewardedAd = null
                }

                override fun onAdDismissedFullScreenContent() {
                    AppLogger.logDebug(
                        "AdsManager-> RewardedHelper-> showAdmobRewardedAd" +
                                "-> onAdDismissedFullScreenContent"
                    )
                    // Reports true only if the reward lambda passed to show ran before the
                    // dismissal.
                    callback.onDismissed(isRewarded)
                }

                override fun onAdFailedToShowFullScreenContent(adError: com.google.android.gms.ads.AdError) {
                    AppLogger.logDebug(
                        "AdsManager-> RewardedHelper-> showAdmobRewardedAd" +
                                "-> onAdFailedToShowFullScreenContent"
                    )
                    callback.onFailedToShow()
                }
            }
            // The reward lambda sets the flag that onAdDismissedFullScreenContent later reads.
            rewardedAd?.show(activity) {
                isRewarded = true
                callback.onRewarded()
            }
        } else callback.onFailedToShow()
    }

    /**
     * Rewarded AdMob ads report failure, a granted reward and dismissal, with the reward state,
     * through this interface.
     */
    interface AdmobRewardCallback {
        fun onFailedToShow()
        fun onRewarded()
        fun onDismissed(rewarded: Boolean)
    }

    // FACEBOOK

    fun loadFacebookRewardedAd(context: Context, applicationScope: CoroutineScope, callback: VideoRewardCallback) {
        // Every call, each retry included, starts with a fresh flag, but all of them report to the
        // same callback.
        var isRewarded = false
        // A new ad object is created on each call, including retries, and stored for callers to
        // show.
        facebookRewardedAd =
            RewardedVideoAd(context, context.getString(R.string.facebook_reward_ad_unit_id))
        val rewardedVideoAdListener = object : RewardedVideoAdListener {
            override fun onAdLoaded(ad: Ad) {
                AppLogger.logDebug(
                    "AdsManager-> RewardedHelper-> createAndLoadFacebookRewardedAd-> onAdLoaded: " +
                            "$ad "
                )
                // Resets the Facebook count so later failures get the full retry budget.
                facebookLoadTries = 0
            }

            override fun onAdClicked(ad: Ad) {
                AppLogger.logDebug(
                    "AdsManager-> RewardedHelper-> createAndLoadFacebookRewardedAd-> onAdClicked: " +
                            "$ad "
                )
            }

            override fun onLoggingImpression(ad: Ad) {
                AppLogger.logDebug(
                    "AdsManager-> RewardedHelper-> createAndLoadFacebookRewardedAd-> onLoggingImpression: " +
                            "$ad "
                )
            }

            override fun onError(ad: Ad, adError: AdError) {
                AppLogger.logDebug(
                    "AdsManager-> RewardedHelper-> createAndLoadFacebookRewardedAd-> onError: " +
                            "${adError.errorMessage} "
                )
                // Same limit as AdMob: a first attempt plus at most five retries, each 500 ms
                // after the last failure.
                if (facebookLoadTries < 5) {
                    AppLogger.logDebug(
                        "AdsManager-> RewardedHelper-> createAndLoadFacebookRewardedAd FAIL!" +
                                " numberOfFacebookRewardedLoadingTry: ${facebookLoadTries + 1}"
                    )
                    // Storing this job replaces the handle of any pending AdMob retry in retryJob.
                    retryJob = applicationScope.launch(Dispatchers.Main) {
                        delay(500)
                        facebookLoadTries = facebookLoadTries.inc()
                        loadFacebookRewardedAd(context, applicationScope, callback)
                    }
                }
            }

            override fun onRewardedVideoClosed() {
                AppLogger.logDebug(
                    "AdsManager-> RewardedHelper-> createAndLoadFacebookRewardedAd-> onRewardedVideoClosed"
                )
                // Passes along whether onRewardedVideoCompleted fired before the close.
                callback.onClosed(isRewarded)
            }

            override fun onRewardedVideoCompleted() {
                AppLogger.logDebug(
                    "AdsManager-> RewardedHelper-> createAndLoadFacebookRewardedAd-> onRewardedVideoCompleted"
                )
                // Set before the callback so the following onClosed reports true.
                isRewarded = true
                callback.onRewardedVideoCompleted()
            }
        }
        // The non-null assertion holds because the field was assigned a few lines above in this
        // same call.
        val loadAdConfig = facebookRewardedAd!!.buildLoadAdConfig()
            .withAdListener(rewardedVideoAdListener)
            .build()
        facebookRewardedAd!!.loadAd(loadAdConfig)
    }

    interface VideoRewardCallback {
        fun onRewardedVideoCompleted()
        fun onClosed(rewarded: Boolean)
    }

    interface IronSourceRewardCallback {
        fun onFailed()
        fun onRewarded()
        fun onClosed(rewarded: Boolean)
    }

    /**
     * Cancels the stored retry, frees the Facebook ad and zeroes both counters. rewardedAd and the
     * facebookRewardedAd reference are left as they are.
     */
    fun destroy() {
        AppLogger.logDebug(RewardedHelper::class.java.simpleName + "-> destroy")
        retryJob?.cancel()
        facebookRewardedAd?.destroy()
        admobLoadTries = 0
        facebookLoadTries = 0
    }

}
