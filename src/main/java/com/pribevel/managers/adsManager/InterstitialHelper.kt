/*
 * Loads interstitial ads from AdMob, Facebook Audience Network and IronSource, and reports
 * display, dismissal and failure to callers through small callback interfaces. All state lives in
 * this singleton: the loaded AdMob and Facebook ad objects, one retry counter per network, and the
 * most recent retry job. A failed load is retried after 300 ms on the main dispatcher until that
 * network's counter reaches five, and a successful load resets the counter to zero. An AdMob ad
 * must finish loading before showAdmobInterstitialAd can present it. destroy cancels the pending
 * retry and resets every counter.
 */
package com.pribevel.managers.adsManager

import android.app.Activity
import android.content.Context
import com.facebook.ads.Ad
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.gameanalytics.sdk.GAAdAction
import com.gameanalytics.sdk.GAAdType
import com.gameanalytics.sdk.GameAnalytics
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.pribevel.picsquiz.R
import com.pribevel.utils.AppLogger
import com.pribevel.utils.access.AccessManager
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.InterstitialListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object InterstitialHelper {
    private var facebookAd: InterstitialAd? = null
    private var admobAd: com.google.android.gms.ads.interstitial.InterstitialAd? = null
    /**
     * Only the latest retry job across all three networks is kept, so a new retry replaces the
     * earlier reference and destroy cancels just the last one launched.
     */
    private var retryJob: Job? = null

    /**
     * Counts retries already scheduled. The check runs before the increment, so each failure chain
     * gets at most five retries: a counter of 4 passes the < 5 check and becomes 5, and the next
     * failure schedules nothing.
     */
    private var admobLoadTries = 0
    private var facebookLoadTries = 0
    private var ironSourceLoadTries = 0

    fun createAndLoadAdmobInterstitialAd(
        context: Context,
        applicationScope: CoroutineScope
    ) {
        AppLogger.logDebug("AdsManager-> InterstitialHelper-> createAndLoadAdmobInterstitialAd")
        val adRequest = AdRequest.Builder().build()

        // Test mode uses a fixed ad unit id; otherwise the id comes from string resources.
        val adUnitId = if (AccessManager.isTestMode()) {
            "ca-app-pub-3940256099942544/8691691433"
        } else {
            context.getString(R.string.admob_interstitial_ad_unit_id)
        }

        val adLoadCallback = object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(interstitialAd: com.google.android.gms.ads.interstitial.InterstitialAd) {
                // Keeps the ad for showAdmobInterstitialAd and clears the counter, so a later
                // failure chain again gets five retries.
                admobAd = interstitialAd
                admobLoadTries = 0
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                AppLogger.logDebug("AdsManager-> InterstitialHelper-> createAndLoadAdmobInterstitialAd-> onAdFailedToLoad: ${loadAdError.message}")
                // Dropping any earlier ad makes showAdmobInterstitialAd report onUnavailable until
                // a retry succeeds.
                admobAd = null

                // Retry after a short delay, at most 5 times
                if (admobLoadTries < 5) {
                    AppLogger.logDebug(
                        "AdsManager-> InterstitialHelper-> createAndLoadAdmobInterstitialAd FAIL! numberOfAdMobInterstitialLoadingTry: ${admobLoadTries + 1}"
                    )
                    // The counter is bumped inside the coroutine after the delay, so it stays
                    // unchanged if the job is cancelled during the 300 ms wait; the recursive call
                    // builds a fresh request and load callback.
                    retryJob = applicationScope.launch(Dispatchers.Main) {
                        delay(300)
                        admobLoadTries++
                        createAndLoadAdmobInterstitialAd(context, applicationScope)

                    }
                }
            }
        }

        com.google.android.gms.ads.interstitial.InterstitialAd.load(
            context,
            adUnitId,
            adRequest,
            adLoadCallback
        )
    }

    fun createAndLoadFacebookInterstitialAd(
        context: Context,
        applicationScope: CoroutineScope,
        callback: DismissCallback
    ) {
        // The Facebook ad object is created once and reused on later calls, including retries, so
        // every retry reloads the same instance with a new listener config.
        if (facebookAd == null) {
            facebookAd = InterstitialAd(
                context,
                context.getString(R.string.facebook_interstitial_ad_unit_id)
            )
        }

        val loadAdConfig = facebookAd!!.buildLoadAdConfig()
            .withAdListener(object : InterstitialAdListener {
                override fun onInterstitialDisplayed(ad: Ad) {
                    AppLogger.logDebug("AdsManager-> InterstitialHelper-> createAndLoadFacebookInterstitialAd-> FACEBOOK Interstitial ad displayed.")
                    GameAnalytics.addAdEvent(
                        GAAdAction.Show, GAAdType.Interstitial,
                        "facebook", "default"
                    )
                }

                override fun onInterstitialDismissed(ad: Ad) {
                    AppLogger.logDebug("AdsManager-> InterstitialHelper-> createAndLoadFacebookInterstitialAd-> FACEBOOK Interstitial ad dismissed. ")
                    // Dismissal is only forwarded; no new Facebook load is started here.
                    callback.onDismissed()
                }

                // A failure neither clears facebookAd nor notifies the callback; only the retry
                // path reacts.
                override fun onError(ad: Ad, adError: com.facebook.ads.AdError) {
                    AppLogger.logDebug("AdsManager-> InterstitialHelper-> createAndLoadFacebookInterstitialAd-> FACEBOOK Interstitial ad failed to load: ${adError.errorMessage}")

                    // Retry after a short delay, at most 5 times
                    if (facebookLoadTries < 5) {
                        AppLogger.logDebug(
                            "AdsManager-> InterstitialHelper-> createAndLoadFacebookInterstitialAd FAIL! numberOfFacebookInterstitialLoadingTry: ${facebookLoadTries + 1}"
                        )
                        retryJob = applicationScope.launch(Dispatchers.Main) {
                            delay(300)
                            facebookLoadTries += 1
                            createAndLoadFacebookInterstitialAd(
                                context,
                                applicationScope,
                                callback
                            )
                        }
                    }
                }

                override fun onAdLoaded(ad: Ad) {
                    AppLogger.logDebug("AdsManager-> InterstitialHelper-> createAndLoadFacebookInterstitialAd-> FACEBOOK Interstitial ad is loaded and ready to be displayed!")
                    // Resets the counter so a later failure chain again gets five retries.
                    facebookLoadTries = 0
                }

                override fun onAdClicked(ad: Ad) {
                    AppLogger.logDebug("AdsManager-> InterstitialHelper-> createAndLoadFacebookInterstitialAd-> FACEBOOK Interstitial ad clicked! ")
                }

                override fun onLoggingImpression(ad: Ad) {
                    AppLogger.logDebug("AdsManager-> InterstitialHelper-> createAndLoadFacebookInterstitialAd-> FACEBOOK Interstitial ad impression logged! ")
                }
            }).build()

        facebookAd!!.loadAd(loadAdConfig)
    }

    fun createAndLoadIronSourceInterstitialAd(
        applicationScope: CoroutineScope,
        callback: IronSourceCallback
    ) {
        // This object is passed to IronSource.setInterstitialListener, and its methods reuse the retry limit and counter pattern
        // of the other networks.
        val listener = object : InterstitialListener {
            override fun onInterstitialAdClosed() {
                AppLogger.logDebug(
                    "AdsManager-> InterstitialHelper-> createAndLoadIronSourceInterstitialAd: onInterstitialAdClosed"
                )
                // Requests the next ad before notifying the caller, so a fresh interstitial starts
                // loading as soon as the current one closes.
                IronSource.loadInterstitial()
                callback.onDismissed()
            }

            // The error may be null; it only affects logging, and the retry runs either way.
            override fun onInterstitialAdLoadFailed(error: IronSourceError?) {
                if (error != null) {
                    AppLogger.logDebug(
                        "AdsManager-> InterstitialHelper-> createAndLoadIronSourceInterstitialAd: onInterstitialAdLoadFailed: ${error.errorMessage}"
                    )
                }
                // Retry after a short delay, at most 5 times
                if (ironSourceLoadTries < 5) {
                    AppLogger.logDebug(
                        "AdsManager-> InterstitialHelper-> createAndLoadIronSourceInterstitialAd FAIL! numberOfIronSourceInterstitialLoadingTry: ${ironSourceLoadTries + 1}"
                    )
                    // The retry calls IronSource.loadInterstitial directly instead of this method, so setInterstitialListener is not called
                    // again with a new listener.
                    retryJob = applicationScope.launch(Dispatchers.Main) {
                        delay(300)
                        ironSourceLoadTries += 1
                        IronSource.loadInterstitial()
                    }
                }
            }

            override fun onInterstitialAdReady() {
                // Resets the counter so later failures start a new run of up to five retries.
                ironSourceLoadTries = 0
            }

            override fun onInterstitialAdShowFailed(error: IronSourceError?) {
                AppLogger.logDebug(
                    "AdsManager-> InterstitialHelper-> createAndLoadIronSourceInterstitialAd-> onInterstitialAdShowFailed-> Error: ${error?.errorMessage}"
                )
                // A failed show also starts a new load before the caller is told.
                IronSource.loadInterstitial()
                callback.onShowFailed()
            }

            override fun onInterstitialAdShowSucceeded() {
                // Counted as a show only once IronSource reports success.
                GameAnalytics.addAdEvent(
                    GAAdAction.Show, GAAdType.Interstitial,
                    "ironsource", "default"
                )
            }

            // Empty because the interface requires these methods and opening or clicking needs no
            // action.
            override fun onInterstitialAdOpened() {
            }

            override fun onInterstitialAdClicked() {
            }
        }
        // The listener is handed to setInterstitialListener before loadInterstitial runs.
        IronSource.setInterstitialListener(listener)
        IronSource.loadInterstitial()
    }

    /**
     * Cancels only the last stored retry job, resets all three counters, destroys the Facebook ad
     * and drops the AdMob ad; the IronSource listener stays registered.
     */
    fun destroy() {
        AppLogger.logDebug(InterstitialHelper::class.java.simpleName + "-> destroy")
        retryJob?.cancel()

        admobLoadTries = 0
        facebookLoadTries = 0
        ironSourceLoadTries = 0

        facebookAd?.destroy()
        admobAd = null
    }

    /**
     * Gives callers the Facebook ad so they can check whether it is ready and show it, since this
     * object has no Facebook show method.
     */
    fun getFacebookAd(): InterstitialAd? {
        return facebookAd
    }

    /**
     * Used by the show callbacks to clear the ad once it has been shown or has failed to show.
     */
    fun setAdmobAd(admobAd: com.google.android.gms.ads.interstitial.InterstitialAd?) {
        this.admobAd = admobAd
    }

    fun showAdmobInterstitialAd(
        activity: Activity?,
        callback: ShowCallback
    ) {
        // A null ad means nothing was loaded, or the last ad was already shown or failed to show;
        // either case is reported as onUnavailable.
        if (admobAd != null) {
            // The callback is attached just before showing. Both a successful show and a failed
            // show clear admobAd, so each loaded ad is presented at most once and the next show
            // needs a new load.
            admobAd!!.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    AppLogger.logDebug("AdsManager-> InterstitialHelper-> showAdmobInterstitialAd-> ADMOB -> onAdDismissedFullScreenContent ")
                    callback.onDismissed()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    AppLogger.logDebug("AdsManager-> InterstitialHelper-> showAdmobInterstitialAd-> ADMOB ->  onAdFailedToShowFullScreenContent adError: ${adError.message}")
                    setAdmobAd(null)
                    callback.onShowFailed(adError)
                }

                override fun onAdShowedFullScreenContent() {
                    AppLogger.logDebug("AdsManager-> InterstitialHelper-> showAdmobInterstitialAd-> ADMOB ->  onAdShowedFullScreenContent ")
                    GameAnalytics.addAdEvent(
                        GAAdAction.Show, GAAdType.Interstitial,
                        "admob", "default"
                    )
                    setAdmobAd(null)
                }
            }
            // With a null activity nothing is shown and no callback fires, so the caller gets no
            // result while the ad stays loaded.
            if (activity == null) {
                AppLogger.logDebug("AdsManager-> InterstitialHelper-> showAdmobInterstitialAd-> ADMOB ->  activity is NULL ")
            } else {
                admobAd!!.show(activity)
            }
        } else {
            callback.onUnavailable()
        }
    }

    /**
     * Receives only the dismissal of a Facebook interstitial.
     */
    interface DismissCallback {
        fun onDismissed()
    }

    /**
     * For AdMob shows: onUnavailable fires when no ad is loaded, onShowFailed carries the AdMob
     * error, and onDismissed fires after the user closes the ad.
     */
    interface ShowCallback {
        fun onDismissed()
        fun onShowFailed(adError: AdError)
        fun onUnavailable()
    }

    /**
     * For IronSource: both methods fire after a new load has already been requested, and show
     * failures carry no error object here.
     */
    interface IronSourceCallback {
        fun onDismissed()
        fun onShowFailed()
    }
}
