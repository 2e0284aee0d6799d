/*
 * Exposes app settings stored in Firebase Remote Config, with in-code defaults that initDefaults
 * registers once. Every getter reads the shared FirebaseRemoteConfig instance at call time and
 * fetches nothing itself. Values therefore come from the last activated config, from the defaults,
 * or, when neither is in place yet, from the library's zero values. Two getters replace a zero
 * with 4 and log it. The ads configuration is parsed from JSON, with a built-in object as
 * fallback. getInterstitialDelay does not read Remote Config at all.
 */
package com.pribevel.sync

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.pribevel.dataClasses.adsConfig.AdProvider
import com.pribevel.dataClasses.adsConfig.AdUnits
import com.pribevel.dataClasses.adsConfig.AdsConfig
import com.pribevel.utils.AppLogger
import com.pribevel.utils.access.AccessManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

class RemoteConfigManager(private val applicationScope: CoroutineScope) {

    /**
     * Set only after the defaults task completes, not when it is launched.
     */
    private var defaultsLoaded = false

    fun initDefaults() {
        if (defaultsLoaded) return

        applicationScope.launch(Dispatchers.IO) {
            val remoteConfig = FirebaseRemoteConfig.getInstance()
            // await suspends until the Task finishes. If it fails, the exception ends the
            // coroutine before defaultsLoaded is set, so a later call tries again.
            remoteConfig.setDefaultsAsync(getDefaults()).await()
            defaultsLoaded = true
        }
    }

    // ------ Getters ---------
    fun getWaitingMinsBetweenLevels(): Long {
        return FirebaseRemoteConfig.getInstance().getLong("waitingMinsBetweenLevels")
    }

    fun getLives(): Long {
        return FirebaseRemoteConfig.getInstance().getLong("lives")
    }

    fun getRatingForRewardDialogLevel(): Long {
        // Remote Config returns 0 for a long key with no value and no default. The fallback 4
        // matches the registered default.
        return FirebaseRemoteConfig.getInstance().getLong("ratingForRewardDialogLevel").let {
            if (it != 0L) {
                it
            } else {
                AppLogger.logError(
                    RuntimeException("Remote config parameter ratingForRewardDialogLevel is 0"),
                    "${this.javaClass.simpleName}-> getRatingForRewardDialogLevel: ratingForRewardDialogLevel is 0"
                )
                4
            }
        }
    }

    fun getRatingDialogQuestion(): Long {
        return FirebaseRemoteConfig.getInstance().getLong("ratingDialogQuestion")
    }

    fun getTapDiameterRatio(): Double {
        return FirebaseRemoteConfig.getInstance().getDouble("tapDiameterRatio")
    }

    fun getServerDataSource(): String {
        return FirebaseRemoteConfig.getInstance().getString("serverDataSource")
    }


    fun getPremiumDialogFrequency(): Long {
        // Same zero guard as the rating getter; 4 equals the default in getDefaults.
        return FirebaseRemoteConfig.getInstance().getLong("premiumDialogFrequency").let {
            if (it != 0L) {
                it
            } else {
                AppLogger.logError(
                    RuntimeException("Remote config parameter premiumDialogFrequency is 0"),
                    "${this.javaClass.simpleName}-> getPremiumDialogFrequency: premiumDialogFrequency is 0"
                )
                4
            }
        }
    }

    /**
     * Malformed JSON throws inside fromJson and falls back to the built-in defaultAdsConfig.
     */
    fun getAdsConfig(): AdsConfig {
        val currentConfig = FirebaseRemoteConfig.getInstance().getString("adsConfigV2")
        return try {
            Gson().fromJson(currentConfig, AdsConfig::class.java)
        } catch (e: Exception) {
            defaultAdsConfig
        }
    }

    fun getMcQuestionAnswers(): String {
        return FirebaseRemoteConfig.getInstance().getString("mcQuestionAnswers")
    }

    fun getMinCycleCount(): Long {
        return FirebaseRemoteConfig.getInstance().getLong("minCycleCount")
    }

    fun getMaxCycleCount(): Long {
        return FirebaseRemoteConfig.getInstance().getLong("maxCycleCount")
    }

    /**
     * Returns 0 when AccessManager says to skip the delay, otherwise 60 × 60 = 3600. Callers
     * decide the unit.
     */
    fun getInterstitialDelay() =
        if (AccessManager.shouldSkipInterstitialDelay()) {
            0L
        } else {
            60L * 60L
        }

    fun isLuckyWheelEnabled(): Boolean {
        return FirebaseRemoteConfig.getInstance().getBoolean("shouldShowLuckyWheel")
    }

    /**
     * Keys must match the getters' keys exactly. tapDiameterRatio is a Float here but read with
     * getDouble, which parses the stored string as a double. The adsConfigV2 default is the JSON
     * of defaultAdsConfig, so getAdsConfig can parse it even before any fetch.
     */
    fun getDefaults() = mutableMapOf(
        "waitingMinsBetweenLevels" to 5,
        "premiumDialogFrequency" to 4,
        "lives" to 5,
        "tapDiameterRatio" to 0.3F,
        "mcQuestionAnswers" to "by_us",
        "adsConfigV2" to toJson(),
        "minCycleCount" to 3,
        "maxCycleCount" to 5,
        "ratingDialogQuestion" to 3,
        "ratingForRewardDialogLevel" to 4,
        "shouldShowLuckyWheel" to true,
        "serverDataSource" to "jet_server"
    )


    /**
     * Built once per process and shared by toJson, for the defaults map, and by the getAdsConfig
     * fallback. All three unit lists rank the same three providers with orders 1 to 3.
     */
    companion object AdsConfigSerializer {
        private fun toJson(): String = Gson().toJson(defaultAdsConfig)

        private val defaultAdsConfig = AdsConfig().apply {
            adsUnits = AdUnits(
                arrayListOf(
                    AdProvider("admob", 1),
                    AdProvider("facebook", 2),
                    AdProvider("iron", 3)
                ),
                arrayListOf(
                    AdProvider("admob", 1),
                    AdProvider("facebook", 2),
                    AdProvider("iron", 3)
                ),
                arrayListOf(
                    AdProvider("admob", 1),
                    AdProvider("facebook", 2),
                    AdProvider("iron", 3)
                )
            )
        }
    }
}
