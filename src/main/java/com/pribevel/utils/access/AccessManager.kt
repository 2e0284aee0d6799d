package com.pribevel.utils.access

import com.pribevel.utils.AppConfig

/**
 * The app's debug gate. It stays shut in the shipped app, so no switch here hands out coins, premium, locked
 * content or test ads. The two counts are not switches: they follow the configured languages.
 */
object AccessManager {
    /**
     * A const, so every check below is fixed at build time, and all of them read this one flag.
     */
    private const val DEBUG_ACCESS = false

    fun isLogEnabled(): Boolean = DEBUG_ACCESS

    fun isAccessGranted(): Boolean = DEBUG_ACCESS

    fun isAccessAllowed(): Boolean = DEBUG_ACCESS

    fun isAllowed(): Boolean = DEBUG_ACCESS

    fun hasAccess(): Boolean = DEBUG_ACCESS

    fun isLongPressAllowed(): Boolean = DEBUG_ACCESS

    fun isDebugAccess(): Boolean = DEBUG_ACCESS

    fun isPremiumAllowed(): Boolean = DEBUG_ACCESS

    fun isTestMode(): Boolean = DEBUG_ACCESS

    fun shouldSkipInterstitialDelay(): Boolean = DEBUG_ACCESS

    /**
     * Both counts equal the number of configured languages; an empty language list gives 0.
     */
    fun accessCount(): Int = AppConfig.dbLanguages.size

    fun dbTypesCount(): Int = AppConfig.dbLanguages.size
}
