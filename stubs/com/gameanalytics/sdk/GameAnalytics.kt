// Stand-in for the GameAnalytics SDK (com.gameanalytics.sdk:gameanalytics-android, not served here): it
// records each call in the log (tag GameAnalytics) instead of sending it.
package com.gameanalytics.sdk

import android.app.Activity
import android.util.Log

enum class GAAdAction { Clicked, Show, FailedShow, RewardReceived }

enum class GAAdType { Video, RewardedVideo, Playable, Interstitial, OfferWall, Banner }

enum class GAProgressionStatus { Start, Complete, Fail }

object GameAnalytics {

    private fun record(call: String) {
        Log.i("GameAnalytics", call)
    }

    @JvmStatic
    fun setEnabledInfoLog(flag: Boolean) = record("setEnabledInfoLog($flag)")

    @JvmStatic
    fun setEnabledVerboseLog(flag: Boolean) = record("setEnabledVerboseLog($flag)")

    @JvmStatic
    fun configureAutoDetectAppVersion(flag: Boolean) = record("configureAutoDetectAppVersion($flag)")

    /** The keys are not logged. */
    @JvmStatic
    fun initialize(activity: Activity, gameKey: String, secretKey: String) =
        record("initialize(${activity.javaClass.simpleName})")

    @JvmStatic
    fun addAdEvent(adAction: GAAdAction, adType: GAAdType, adSdkName: String, adPlacement: String) =
        record("addAdEvent($adAction, $adType, $adSdkName, $adPlacement)")

    /**
     * The receipt and signature are left out of the logged line, whereas the SDK sends them with
     * the event.
     */
    @JvmStatic
    fun addBusinessEvent(
        currency: String, amount: Int, itemType: String, itemId: String, cartType: String,
        receipt: String?, store: String, signature: String
    ) = record("addBusinessEvent($currency, $amount, $itemType, $itemId, $cartType, $store)")

    @JvmStatic
    fun addProgressionEvent(progressionStatus: GAProgressionStatus, vararg progressions: String) =
        record("addProgressionEvent($progressionStatus, ${progressions.joinToString(", ")})")
}
