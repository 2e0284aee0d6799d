/*
 * Loads one banner ad from AdMob, Facebook Audience Network or IronSource and reports its height,
 * success or final failure through BannerCallback. Each load function creates a fresh view in a
 * shared field, reports the expected height before requesting an ad, and attaches a listener. On
 * failure the listener clears that field and schedules a reload of the same network 300 ms later
 * on the main dispatcher, at most five times per network. All three networks write into the single
 * retryJob, and destroyBanners tears down views, resets counters and cancels that job.
 */
package com.pribevel.managers.adsManager

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.pribevel.picsquiz.R
import com.pribevel.utils.AppLogger
import com.pribevel.utils.AppUtils
import com.pribevel.utils.extensions.dpToPx
import com.pribevel.utils.access.AccessManager
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.BannerListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object BannerHelper {
    /**
     * Each field holds the view from the latest load of its network. A listener sets it to null
     * when that load fails, which lets getBannerView fall through to the next network.
     */
    private var admobBanner: AdView? = null
    private var facebookBanner: com.facebook.ads.AdView? = null
    private var ironSourceBanner: IronSourceBannerLayout? = null


    //Retry vars
    private var admobRetryCount = 0
    /**
     * Counts the reloads already scheduled per network. A listener retries while the count is
     * below 5, so a network gets one initial load plus at most five reloads: counts 0 through 4
     * retry, and a failure at count 5 reports onBannerFailed.
     */
    private var facebookRetryCount = 0
    private var ironSourceRetryCount = 0

    //Retry job
    private var retryJob: Job? = null

    /**
     * onHeightKnown is sent synchronously at the start of every load attempt, retries included,
     * before that attempt's loaded or failed result arrives.
     */
    interface BannerCallback {
        fun onBannerLoaded()
        fun onBannerFailed()
        fun onHeightKnown(heightPx: Int)
    }


    /**
     * Meant to run when the banner host goes away, so that a pending reload does not recreate a
     * view afterwards.
     */
    fun destroyBanners() {
        AppLogger.logDebug("${this::class.java.simpleName}-> destroy")
        admobBanner?.destroy()
        facebookBanner?.destroy()
        ironSourceBanner?.let { IronSource.destroyBanner(it) }

        // Resetting the counters gives the next load of each network its full budget of five
        // retries.
        admobRetryCount = 0
        facebookRetryCount = 0
        ironSourceRetryCount = 0
        // Only the most recently launched retry can be cancelled here, because every network's
        // listener overwrites the same retryJob.
        retryJob?.cancel()
    }

    /**
     * Converts the screen width from pixels to dp and asks AdMob for an anchored adaptive size at
     * that width in the current orientation.
     */
    fun getAdaptiveSize(activity: Activity): AdSize {
        val display = activity.windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val density = outMetrics.density
        // When AppUtils reports 0, the width from the display metrics is used instead. Either
        // value is treated as pixels.
        val realWidth =
            AppUtils.getScreenWidth().let { if (it == 0) outMetrics.widthPixels.toFloat() else it.toFloat() }
        // toInt truncates. For example, 1080 px at density 2.75 gives 392.7, which becomes 392 dp.
        val dpWidth = (realWidth / density).toInt()

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, dpWidth)
    }


    /**
     * Precedence is AdMob, then Facebook, then IronSource. A field is set as soon as a load
     * starts, so the returned view may still be loading.
     */
    fun getBannerView(): View? = admobBanner ?: facebookBanner ?: ironSourceBanner


    fun loadAdmobBanner(
        activity: Activity, applicationScope: CoroutineScope, callback: BannerCallback
    ) {
        AppLogger.logDebug("AdsManager-> ${this::class.java.simpleName}-> initAdmobBannerAd Start")
        // Each call, retries included, builds a new AdView and replaces the previous reference.
        admobBanner = AdView(activity)

        // AccessManager.isTestMode() selects a fixed unit id literal instead of the
        // admob_banner_ad_unit_id string resource.
        admobBanner!!.adUnitId =
            if (AccessManager.isTestMode()) "ca-app-pub-3940256099942544/6300978111" else activity.getString(
                R.string.admob_banner_ad_unit_id
            )

        val adRequest = AdRequest.Builder().build()
        val adSize = getAdaptiveSize(activity)
        // The height is reported before the request so the host can size its container while the
        // ad loads.
        callback.onHeightKnown(adSize.getHeightInPixels(activity))

        admobBanner!!.setAdSize(adSize)
        // The listener keeps the same activity, scope and callback so that a retry rebuilds the
        // banner with identical inputs.
        admobBanner!!.adListener = AdmobBannerListener(callback, applicationScope, activity)
        admobBanner!!.loadAd(adRequest)
    }





    fun loadFacebookBanner(
        context: Context, applicationScope: CoroutineScope, callback: BannerCallback
    ) {
        AppLogger.logDebug("AdsManager-> BannerHelper-> initFacebookBannerAds -> starting point ")

        // The Facebook banner has a fixed 50 dp height, so its height is known without measuring.
        val adSize = com.facebook.ads.AdSize.BANNER_HEIGHT_50
        facebookBanner = com.facebook.ads.AdView(
            context, context.getString(R.string.facebook_banner_ad_unit_id), adSize
        )

        // The dp height is converted to pixels with dpToPx so it matches the pixel value that the
        // AdMob path reports.
        val heightPx = adSize.height.dpToPx()
        AppLogger.logDebug("${this::class.java.simpleName}-> initFacebookBannerAds: height: $heightPx")

        callback.onHeightKnown(heightPx)

        // Build the loadAd config with listener
        val loadAdConfig = facebookBanner!!.buildLoadAdConfig()
            .withAdListener(FacebookBannerListener(applicationScope, callback, context)).build()

        // Load ad
        facebookBanner!!.loadAd(loadAdConfig)
    }


    fun loadIronSourceBanner(
        activity: Activity?, applicationScope: CoroutineScope, callback: BannerCallback
    ) {
        AppLogger.logDebug("AdsManager-> BannerHelper-> initIronSourceBannerAd")
        // With a null activity, nothing is loaded and neither onHeightKnown nor any result
        // callback is invoked.
        activity ?: return
        AppLogger.logDebug("AdsManager-> BannerHelper-> initIronSourceBannerAd activity is not null")
        // A new view is created on every call, including retries. The previous instance is not
        // passed to IronSource.destroyBanner first.
        ironSourceBanner = IronSource.createBanner(activity, ISBannerSize.BANNER)
        ironSourceBanner!!.setBannerListener(
            IronSourceBannerListener(
                callback, applicationScope, activity
            )
        )
        IronSource.loadBanner(ironSourceBanner)
    }


    private class AdmobBannerListener(
        private val callback: BannerCallback,
        private val applicationScope: CoroutineScope,
        private val activity: Activity
    ) : AdListener() {
        override fun onAdFailedToLoad(error: LoadAdError) {
            AppLogger.logDebug("AdsManger-> ${this::class.java.simpleName}-> initAdmobBannerAd: onAdFailedToLoad")
            // Clearing the field makes getBannerView skip this network while the retry is pending.
            admobBanner = null
            // Retries stop once five reloads have been scheduled. After that, the host gets
            // onBannerFailed exactly once for this run.
            if (admobRetryCount < 5) {
                AppLogger.logDebug("AdsManager-> ${this::class.java.simpleName}-> initAdmobBannerAd: onAdFailedToLoad: numberOfAdMobBannerLoadingTry: ${admobRetryCount + 1}")
                retryJob = applicationScope.launch(Dispatchers.Main) {
                    delay(300)
                    // The counter increments only after the delay. Cancelling retryJob during the
                    // 300 ms skips both the increment and the reload.
                    admobRetryCount++
                    loadAdmobBanner(
                        activity, applicationScope, callback
                    )
                }
            } else {
                callback.onBannerFailed()
            }
        }

        override fun onAdLoaded() {
            super.onAdLoaded()
            AppLogger.logDebug("AdsManager-> ${this::class.java.simpleName}-> initAdmobBannerAd: onAdLoaded")
            // A success resets the counter, so any later failure gets the full five retries again.
            admobRetryCount = 0
            callback.onBannerLoaded()
        }
    }


    private class FacebookBannerListener(
        private val applicationScope: CoroutineScope,
        private val callback: BannerCallback,
        private val context: Context
    ) : com.facebook.ads.AdListener {
        override fun onError(ad: Ad, adError: AdError) {
            AppLogger.logDebug("AdsManager-> BannerHelper-> facebookAdListener-> onError: error: ${adError.errorMessage} ")

            facebookBanner = null
            // Uses the same budget of five reloads as the AdMob listener, keyed on
            // facebookRetryCount and started with the original context.
            if (facebookRetryCount < 5) {
                AppLogger.logDebug("AdsManager-> BannerHelper-> initFacebookBannerAds FAIL! numberOfFacebookBannerLoadingTry: ${facebookRetryCount + 1}")

                retryJob = applicationScope.launch(Dispatchers.Main) {
                    delay(300)
                    facebookRetryCount++
                    loadFacebookBanner(
                        context, applicationScope, callback
                    )
                }
            } else {
                AppLogger.logDebug("AdsManager-> BannerHelper-> FacebookBannerCallback->onBannerFailure")
                callback.onBannerFailed()
            }

        }

        override fun onAdLoaded(ad: Ad) {
            AppLogger.logDebug("AdsManager-> BannerHelper-> facebookAdListener-> FACEBOOK BANNER AD LOADED")
            facebookRetryCount = 0
            callback.onBannerLoaded()
        }

        /**
         * Clicks and impressions need no handling, so these are empty.
         */
        override fun onAdClicked(ad: Ad) {}

        override fun onLoggingImpression(ad: Ad) {}
    }


    private class IronSourceBannerListener(
        private val callback: BannerCallback,
        private val applicationScope: CoroutineScope,
        private val activity: Activity
    ) : BannerListener {
        override fun onBannerAdLoadFailed(error: IronSourceError?) {
            AppLogger.logDebug("AdsManager-> BannerHelper-> initIronSourceBannerAd-> onBannerAdLoadFailed-> error: ${error?.errorMessage}")
            ironSourceBanner = null
            // Uses the same budget of five reloads, keyed on ironSourceRetryCount. Each reload
            // calls loadIronSourceBanner with the activity captured here.
            if (ironSourceRetryCount < 5) {
                AppLogger.logDebug("AdsManager-> BannerHelper-> initIronSourceBannerAd FAIL! numberOfIronSourceBannerLoadingTry: ${ironSourceRetryCount + 1}")

                retryJob = applicationScope.launch(Dispatchers.Main) {
                    delay(300) // Short delay before retrying
                    ironSourceRetryCount++
                    loadIronSourceBanner(activity, applicationScope, callback)
                }
            } else {
                AppLogger.logDebug("AdsManager-> BannerHelper-> IronSourceBannerCallback->onBannerFailure")
                callback.onBannerFailed()
            }
        }

        /**
         * Click and screen events are only logged and do not reach BannerCallback.
         */
        override fun onBannerAdClicked() {
            AppLogger.logDebug("AdsManager-> BannerHelper-> initIronSourceBannerAd-> onBannerAdClicked")
        }

        override fun onBannerAdScreenDismissed() {
            AppLogger.logDebug("AdsManager-> BannerHelper-> initIronSourceBannerAd-> onBannerAdScreenDismissed")
        }


        override fun onBannerAdLeftApplication() {
            AppLogger.logDebug("AdsManager-> BannerHelper-> initIronSourceBannerAd-> onBannerAdLeftApplication")
        }

        override fun onBannerAdScreenPresented() {
            AppLogger.logDebug("AdsManager-> BannerHelper-> initIronSourceBannerAd-> onBannerAdScreenPresented")
        }

        override fun onBannerAdLoaded() {
            AppLogger.logDebug("AdsManager-> BannerHelper-> initIronSourceBannerAd-> onBannerAdLoaded")
            // Here the counter resets after onBannerLoaded runs, so a load started synchronously
            // from that callback would still see the old count.
            callback.onBannerLoaded()
            ironSourceRetryCount = 0

        }
    }


}
