// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, whose API artifact is not served
// here): plain ads that always load; a full-screen ad shows and closes at once, a rewarded one grants its
// reward while showing; a banner is a plain bar reading "Ad". Each step is logged, and every callback comes
// on the main thread, as the real SDK calls back.
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

internal val mainThread = Handler(Looper.getMainLooper())

internal fun logAd(message: String) {
    Log.d("AdsStandIn", message)
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

open class AdError(val code: Int, val message: String)

class LoadAdError(code: Int, message: String) : AdError(code, message)

abstract class FullScreenContentCallback {
    open fun onAdShowedFullScreenContent() {}
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
}

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward()
}

abstract class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
}

class AdSize(val width: Int, val height: Int) {

    fun getHeightInPixels(context: Context) = (height * context.resources.displayMetrics.density).toInt()

    companion object {
        /** As adaptive banners are, between 50 and 90 dp high, growing with the width. */
        @JvmStatic
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int) =
            AdSize(width, (width / 8).coerceIn(50, 90))
    }
}

class AdView(context: Context) : FrameLayout(context) {

    var adUnitId: String? = null
    var adListener: AdListener? = null
    private var adSize: AdSize? = null

    fun setAdSize(adSize: AdSize) {
        this.adSize = adSize
    }

    /**
     * This loads even with no ad size or unit id set, filling its parent, whereas Google Mobile
     * Ads throws IllegalStateException then.
     */
    fun loadAd(adRequest: AdRequest) {
        logAd("AdMob banner $adUnitId loaded")
        removeAllViews()
        addView(TextView(context).apply {
            text = "Ad"
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.rgb(69, 90, 100))
        }, LayoutParams(LayoutParams.MATCH_PARENT, adSize?.getHeightInPixels(context) ?: LayoutParams.MATCH_PARENT))
        mainThread.post { adListener?.onAdLoaded() }
    }

    fun destroy() {
        removeAllViews()
    }
}
