// Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk): plain ads that always
// load; an interstitial shows and closes at once, a rewarded video completes (the reward) and closes; a
// banner is a plain bar reading "Ad". Each step is logged; callbacks come on the main thread.
package com.facebook.ads

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

private val mainThread = Handler(Looper.getMainLooper())

private fun logAd(message: String) {
    Log.d("AdsStandIn", message)
}

object AudienceNetworkAds {
    @JvmStatic
    fun initialize(context: Context) = logAd("Audience Network initialized")
}

object AdSettings {
    @JvmStatic
    fun turnOnSDKDebugger(context: Context) = logAd("Audience Network debugger on")

    @JvmStatic
    fun setDebugBuild(isDebug: Boolean) = logAd("Audience Network debug build: $isDebug")
}

interface Ad {
    fun destroy()
}

class AdError(val errorCode: Int, val errorMessage: String)

interface AdListener {
    fun onError(ad: Ad, adError: AdError)
    fun onAdLoaded(ad: Ad)
    fun onAdClicked(ad: Ad)
    fun onLoggingImpression(ad: Ad)
}

interface InterstitialAdListener : AdListener {
    fun onInterstitialDisplayed(ad: Ad)
    fun onInterstitialDismissed(ad: Ad)
}

interface RewardedVideoAdListener : AdListener {
    fun onRewardedVideoCompleted()
    fun onRewardedVideoClosed()
}

class InterstitialAd(context: Context, private val placementId: String) : Ad {

    private var listener: InterstitialAdListener? = null
    var isAdLoaded = false
        private set
    /**
     * This turns true only on destroy and false again on the next load, whereas the SDK also
     * reports an ad as invalidated once it has expired, which never happens here.
     */
    var isAdInvalidated = false
        private set

    fun buildLoadAdConfig() = InterstitialAdLoadConfigBuilder()

    fun loadAd(config: InterstitialLoadAdConfig) {
        listener = config.listener
        isAdInvalidated = false
        logAd("Audience Network interstitial $placementId loaded")
        mainThread.post {
            isAdLoaded = true
            listener?.onAdLoaded(this)
        }
    }

    fun show(): Boolean {
        if (!isAdLoaded) return false
        isAdLoaded = false
        logAd("Audience Network interstitial $placementId shown and closed")
        mainThread.post {
            listener?.onInterstitialDisplayed(this)
            listener?.onLoggingImpression(this)
            listener?.onInterstitialDismissed(this)
        }
        return true
    }

    override fun destroy() {
        isAdLoaded = false
        isAdInvalidated = true
    }

    inner class InterstitialAdLoadConfigBuilder {
        private var listener: InterstitialAdListener? = null

        fun withAdListener(listener: InterstitialAdListener) = apply { this.listener = listener }

        fun build() = InterstitialLoadAdConfig(listener)
    }

    class InterstitialLoadAdConfig internal constructor(internal val listener: InterstitialAdListener?)
}

class RewardedVideoAd(context: Context, private val placementId: String) : Ad {

    private var listener: RewardedVideoAdListener? = null
    var isAdLoaded = false
        private set

    fun buildLoadAdConfig() = RewardedVideoAdLoadConfigBuilder()

    fun loadAd(config: RewardedVideoLoadAdConfig) {
        listener = config.listener
        logAd("Audience Network rewarded video $placementId loaded")
        mainThread.post {
            isAdLoaded = true
            listener?.onAdLoaded(this)
        }
    }

    fun show(): Boolean {
        if (!isAdLoaded) return false
        isAdLoaded = false
        logAd("Audience Network rewarded video $placementId shown, completed and closed")
        mainThread.post {
            listener?.onLoggingImpression(this)
            listener?.onRewardedVideoCompleted()
            listener?.onRewardedVideoClosed()
        }
        return true
    }

    override fun destroy() {
        isAdLoaded = false
    }

    inner class RewardedVideoAdLoadConfigBuilder {
        private var listener: RewardedVideoAdListener? = null

        fun withAdListener(listener: RewardedVideoAdListener) = apply { this.listener = listener }

        fun build() = RewardedVideoLoadAdConfig(listener)
    }

    class RewardedVideoLoadAdConfig internal constructor(internal val listener: RewardedVideoAdListener?)
}

class AdSize private constructor(val width: Int, val height: Int) {
    companion object {
        @JvmField
        val BANNER_HEIGHT_50 = AdSize(-1, 50)
    }
}

class AdView(context: Context, private val placementId: String, private val adSize: AdSize) : FrameLayout(context), Ad {

    fun buildLoadAdConfig() = AdViewLoadConfigBuilder()

    fun loadAd(config: AdViewLoadConfig) {
        logAd("Audience Network banner $placementId loaded")
        removeAllViews()
        addView(TextView(context).apply {
            text = "Ad"
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.rgb(69, 90, 100))
        }, LayoutParams(LayoutParams.MATCH_PARENT, (adSize.height * resources.displayMetrics.density).toInt()))
        mainThread.post { config.listener?.onAdLoaded(this) }
    }

    override fun destroy() {
        removeAllViews()
    }

    inner class AdViewLoadConfigBuilder {
        private var listener: AdListener? = null

        fun withAdListener(listener: AdListener) = apply { this.listener = listener }

        fun build() = AdViewLoadConfig(listener)
    }

    class AdViewLoadConfig internal constructor(internal val listener: AdListener?)
}
