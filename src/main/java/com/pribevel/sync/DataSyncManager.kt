/*
 * Gathers the app's persisted settings, counters and server-dependent URLs behind one object.
 * Simple flags, coins, spins, prices and usernames go to `preferences`; ad, interstitial, rewarded
 * and solved-question counters go to the suspend-based `dataStore`; limits and frequencies come
 * from `remoteConfig`. Each URL getter reads `serverType` on every call, so a changed remote value
 * takes effect on the next read. Coins, the current database type code and the ad cycle position
 * are also kept in fields, and the ad cycle position lives only in memory.
 */
package com.pribevel.sync

import android.content.Context

import com.pribevel.GameUrls
import com.pribevel.dataClasses.adsConfig.AdsConfig
import com.pribevel.enums.getDefaultPriceForProduct
import com.pribevel.helpers.LocaleHelper

class DataSyncManager(
    context: Context,
    private val preferences: PreferencesManager,
    private val dataStore: DataStoreManager,
    private val analyticsEvents: AnalyticsTracker,
    private val remoteConfig: RemoteConfigManager,
    private val utils: DeviceHelper
) {
    /**
     * Holds the coin value last read by `getCoins` or written by `setCoins`.
     */
    private var coinsCache: Int = 0

    fun setRewardForFollowInstagram(value: Boolean) {
        preferences.savePreference("isRewardForFollowInstagram", value)
    }

    val privacyPolicyUrl: String
        get() = preferences.getPreference("privacyPolicyUrl", "")

    fun setRewardForFollowTiktok(value: Boolean) {
        preferences.savePreference("isRewardForFollowTiktok", value)
    }

    /**
     * `replace` changes every occurrence, not only the extension. For example, "cat.jpg" becomes
     * "cat_edited.jpg", while a name ending in neither ".jpg" nor ".png" passes through unchanged.
     */
    fun getEditedImagePath(topicFolder: String, image: String): String {
        val editedImageName = image
            .replace(".jpg", "_edited.jpg")
            .replace(".png", "_edited.png")
        return getQuestionImageUrl(topicFolder, editedImageName)
    }

    fun setRewardForLikeFacebook(value: Boolean) {
        preferences.savePreference("isRewardForLikeFacebook", value)
    }

    /**
     * Plain concatenation with no encoding or slash checks. For example, topic "animals" and image
     * "cat.jpg" give imagesBaseUrl + "images/questions/animals/cat.jpg".
     */
    fun getQuestionImageUrl(topicFolder: String, imageName: String): String {
        return imagesBaseUrl + "images/questions/" + topicFolder + "/" + imageName
    }

    var isRewardedForShareWhatsapp: Boolean
        get() = preferences.getPreference("isRewardedForShareWhatsapp", false)
        set(value) {
            preferences.savePreference("isRewardedForShareWhatsapp", value)

        }

    val remoteConfigText: String
        get() = remoteConfig.getMcQuestionAnswers()

    fun setShouldShowWelcome(value: Boolean) {
        preferences.savePreference("shouldShowWelcome", value)
    }

    val remoteConfigLong: Long
        get() = remoteConfig.getRatingDialogQuestion()

    var isSoundWork: Boolean
        get() = preferences.getPreference("isSoundWork", true)
        set(value) {
            preferences.savePreference(
                "isSoundWork",
                value
            )
        }

    val remoteConfigTimestamp: Long
        get() = remoteConfig.getRatingForRewardDialogLevel()

    fun setTiktokUsername(value: String) {
        preferences.savePreference("tiktokUsername", value)
    }

    suspend fun getRewardedCount(): Int {
        return dataStore.getRewardedCount()
    }

    /**
     * Premium users never see the offer, and it is also hidden whenever `utils` reports a test-lab
     * device.
     */
    val shouldShowPremiumOffer: Boolean
        get() = !this.isPremium && !utils.isFirebaseTestLab

    val serverType: String?
        get() = remoteConfig.getServerDataSource()

    /**
     * True on one interstitial count per cycle of `adCycleLength`. For example, with a length of
     * 5, counts 2, 7 and 12 qualify. A length of 1 never qualifies, because any count mod 1 is 0,
     * and a length of 0 makes the Int modulo throw ArithmeticException.
     */
    suspend fun shouldShowBecomePremiumDialogAfterInterstitial(): Boolean {
        return (getInterstitialCount() % adCycleLength) == 2
    }

    suspend fun getSolvedQuestionsCount(): Int {
        return dataStore.getSolvedQuestionsCount()
    }

    val remoteConfigBoolean: Boolean
        get() = remoteConfig.isLuckyWheelEnabled()

    val remoteConfigFloat: Float
        get() = remoteConfig.getTapDiameterRatio().toFloat()

    /**
     * Compares the Long ad counter with the in-memory cycle index. For example, with a counter of
     * 3 and an index of 3, the button shows.
     */
    suspend fun shouldShowRewardedBonusButton(): Boolean {
        return (getAdCounter() >= getAdCycleIndex())
    }

    val tiktokUsername: String
        get() = preferences.getPreference("tiktokUsername", "sample_studio")

    fun isWelcomeShown(): Boolean {
        return preferences.getPreference("shouldShowWelcome", true)
    }

    /**
     * For example, code "fr" and folder "animals" give imagesBaseUrl +
     * "images/topics/fr/animals.png". The code comes from `getCurrentDbTypeCode`, so it follows
     * its caching.
     */
    fun getTopicImagePath(topicFolder: String): String {
        return (this.imagesBaseUrl + "images/topics/" +
                this.getCurrentDbTypeCode() + "/" + topicFolder) + ".png"
    }

    val remoteConfigCounter: Long
        get() = remoteConfig.getWaitingMinsBetweenLevels()

    /**
     * Reads the stored coin value, not the cache, then adds. A negative amount subtracts, and a
     * sum past Int range wraps.
     */
    fun addCoins(amount: Int) {
        setCoins(getCoins() + amount)
    }

    /**
     * The local value shadows the `gameTime` property and holds the value read from preferences
     * before the sum is saved.
     */
    fun addGameTime(value: Long) {
        val gameTime = gameTime
        setGameTime(gameTime + value)
    }

    /**
     * Steps the index up until it reaches `adCycleMax`, then wraps to `adCycleDefault`. For
     * example, with min 2 and max 4, an unset index (read as 2) goes 3, 4, then back to 2. The
     * index lives only in memory, so a new instance starts again from the default.
     */
    fun advanceAdCycle() {
        if (getAdCycleIndex() < adCycleMax) {
            adCycleIndex = getAdCycleIndex() + 1
        } else {
            adCycleIndex = adCycleDefault
        }
    }

    /**
     * Reads and writes in two separate data store calls.
     */
    suspend fun incrementAdCycleSolvedQuestionsCounter() {
        dataStore.setAdCounter(getAdCounter() + 1)
    }

    suspend fun incrementInterstitialCounter() {
        dataStore.setInterstitialCount(getInterstitialCount() + 1)
    }

    fun incrementSpins() {
        setSpinsAmount(getSpinsAmount() + 1)
    }

    fun incrementSpinsCounter() {
        setSpinsCounter(getSpinsCounter() + 1)
    }

    suspend fun incrementRewardedCounter() {
        dataStore.setRewardedCount(getRewardedCount() + 1)
    }

    /**
     * Reads the count straight from `dataStore` rather than through `getSolvedQuestionsCount`. The
     * result is the same.
     */
    suspend fun incrementSolvedQuestionsCounter() {
        dataStore.setSolvedQuestionsCount(dataStore.getSolvedQuestionsCount() + 1)
    }

    /**
     * A plain in-memory flag that is never persisted.
     */
    var isEnabled: Boolean = false

    val isPremium: Boolean
        get() = preferences.getPreference("isPremium", false)

    val isRateUsDialogAppeared: Boolean
        get() = preferences.getPreference("isRateUsDialogAppeared", false)

    /**
     * There is no floor, so subtracting more than the balance stores a negative coin count.
     */
    fun substractCoins(amount: Int) {
        setCoins(getCoins() - amount)
    }

    val isRatedUs: Boolean
        get() = preferences.getPreference("isRatedUs", false)

    /**
     * Like `substractCoins`, this can drive the stored spin count below zero.
     */
    fun decrementSpins() {
        setSpinsAmount(getSpinsAmount() - 1)
    }

    var isReceivedFirstFreeSpin: Boolean
        get() = preferences.getPreference(
            "isReceivedFirstFreeSpin",
            false
        )
        set(value) {
            preferences.savePreference(
                "isReceivedFirstFreeSpin",
                value
            )
        }

    suspend fun getInterstitialCount(): Int {
        return dataStore.getInterstitialCount()
    }

    suspend fun getAdCounter(): Long {
        return dataStore.getAdCounter()
    }

    val isRewardForFollowInstagram: Boolean
        get() = preferences.getPreference("isRewardForFollowInstagram", false)

    /**
     * `toInt` truncates the remote Long, so values outside Int range change.
     */
    val adCycleMax: Int
        get() = remoteConfig.getMaxCycleCount().toInt()

    val adsConfig: AdsConfig?
        get() = remoteConfig.getAdsConfig()

    val isRewardForFollowTiktok: Boolean
        get() = preferences.getPreference("isRewardForFollowTiktok", false)

    /**
     * Only "aws" selects the second host. "jet_server", null and any other value all return the
     * same first host.
     */
    val websiteBaseUrl: String
        get() {
            val dataSource: String? = this.serverType

            return if (dataSource == "jet_server") {
                "https://www.games-host.example/"
            } else if (dataSource == "aws") {
                "https://www.studio.example/"
            } else {
                "https://www.games-host.example/"
            }
        }

    val isRewardForLikeFacebook: Boolean
        get() = preferences.getPreference("isRewardForLikeFacebook", false)

    val imagesBaseUrl: String
        get() {
            val serverType: String? = this.serverType

            // Any server type other than "aws", null included, uses GameUrls.baseUrl.
            return if (serverType == "jet_server") {
                GameUrls.baseUrl
            } else if (serverType == "aws") {
                "https://picsquiz.studio.example/prod/"
            } else {
                GameUrls.baseUrl
            }
        }

    /**
     * Reads preferences on every call and refreshes `coinsCache` with the result.
     */
    fun getCoins(): Int {
        coinsCache = preferences.getPreference("coins", 0)

        return coinsCache
    }

    /**
     * Empty means the code has not been loaded from preferences yet.
     */
    private var dbTypeCode: String = ""

    /**
     * Loads lazily once. If the stored value is also empty, preferences are read again on each
     * call until a value exists.
     */
    fun getCurrentDbTypeCode(): String {
        if (dbTypeCode.isEmpty()) {
            dbTypeCode = preferences.getPreference("currentDbTypeCode", "")
        }

        return dbTypeCode
    }

    suspend fun resetAdCounter() {
        dataStore.setAdCounter(0)
    }

    /**
     * The key is built per code. For example, code "fr" stores under "dbTypeVersion_fr", and
     * `getDbTypeVersion` reads the same key with a default of 0.
     */
    fun setDbTypeVersion(dbTypeCode: String, value: Int) {
        preferences.savePreference("dbTypeVersion_" + dbTypeCode, value)
    }

    /**
     * The cache is set before persisting, so the field and the preference hold the same value
     * after the call.
     */
    fun setCoins(value: Int) {
        coinsCache = value
        preferences.savePreference("coins", value)
    }

    val fbPageId: String
        get() = preferences.getPreference("fbPageId", "YOUR_FB_PAGE_ID")

    /**
     * Uses the same three-way server choice as the other URL getters. Only "aws" differs from the
     * `GameUrls.host`-based path.
     */
    val flagsImagesUrl: String
        get() {
            val serverType: String? = this.serverType
            return if (serverType == "jet_server") {
                "${GameUrls.host}games/data/dbtypes/images/"
            } else if (serverType == "aws") {
                "https://data.studio.example/prod/flags/"
            } else {
                "${GameUrls.host}games/data/dbtypes/images/"
            }
        }

    val remoteConfigInt: Int
        get() = remoteConfig.getLives().toInt()

    fun setFbPageId(value: String) {
        preferences.savePreference("fbPageId", value)
    }

    val gameTime: Long
        get() {
            val gameTime: Long = preferences.getPreference("gameTime", 0L)

            return gameTime
        }

    /**
     * Falls back to `getDefaultPriceForProduct` until `setIapPriceAmount` stores a price for this
     * product id.
     */
    fun getIapPriceAmount(productId: String): Float {
        val defaultPriceForProduct = getDefaultPriceForProduct(productId)
        return preferences.getPreference(
            "iapPriceAmount_$productId",
            defaultPriceForProduct
        )
    }

    fun setGameTime(gameTime: Long) {
        preferences.savePreference("gameTime", gameTime)
    }

    /**
     * Returns "$" as the currency until `setIapPriceCurrency` stores one for the product.
     */
    fun getIapPriceCurrency(productId: String): String {
        return preferences.getPreference("iapPriceCurrency_$productId", "$")
    }

    fun setIapPriceAmount(productId: String, value: Float) {
        preferences.savePreference("iapPriceAmount_$productId", value)
    }

    val igUsername: String
        get() = preferences.getPreference("igUsername", "samplestudio")

    fun setIapPriceCurrency(productId: String, value: String) {
        preferences.savePreference("iapPriceCurrency_$productId", value)
    }

    fun setIgUsername(value: String) {
        preferences.savePreference("igUsername", value)
    }

    /**
     * Pushes the new code to `LocaleHelper` and analytics, then persists it. It also updates the
     * cached field, so later `getCurrentDbTypeCode` calls return it without rereading preferences.
     */
    fun setCurrentDbTypeCode(value: String) {
        LocaleHelper.languageCode = value
        analyticsEvents.dbType = value
        preferences.savePreference("currentDbTypeCode", value)
        this.dbTypeCode = value
    }

    fun getDbTypeVersion(dbTypeCode: String): Int {
        return preferences.getPreference("dbTypeVersion_$dbTypeCode", 0)
    }

    /**
     * The "aws" branch uses an http scheme. The other branches build on `GameUrls.host`.
     */
    val gamesDataUrl: String
        get() {
            val serverType: String? = this.serverType
            return if (serverType == "jet_server") {
                "${GameUrls.host}games/data/games_data.json"
            } else if (serverType == "aws") {
                "http://data.studio.example/prod/games_data.json"
            } else {
                "${GameUrls.host}games/data/games_data.json"
            }
        }

    /**
     * Stored as a raw Long. `getLastFreeSpinDate` returns 0 until this is first called.
     */
    fun setLastFreeSpinDate(date: Long) {
        preferences.savePreference("lastFreeSpinDate", date)
    }

    val gamesImagesUrl: String
        get() {
            val serverType: String? = this.serverType
            return if (serverType == "jet_server") {
                "${GameUrls.host}games/data/our_games/images/android/"
            } else if (serverType == "aws") {
                "https://data.studio.example/prod/games/android/"
            } else {
                "${GameUrls.host}games/data/our_games/images/android/"
            }
        }

    /**
     * Saves under the key "lastFreeSpinDate"'s sibling "lastLevelRatingForRewardDialogAppeared",
     * the same key that `lastLevelRating` reads.
     */
    fun setLastLevelRating(value: Int) {
        preferences.savePreference("lastLevelRatingForRewardDialogAppeared", value)
    }

    fun getLastFreeSpinDate(): Long {
        return preferences.getPreference("lastFreeSpinDate", 0L)
    }

    fun setSpinsAmount(value: Int) {
        preferences.savePreference("spinsAmount", value)
    }

    val lastLevelRating: Int
        get() = preferences.getPreference("lastLevelRatingForRewardDialogAppeared", 0)

    fun setSpinsCounter(value: Int) {
        preferences.savePreference("spinsCounter", value)
    }

    fun getSpinsAmount(): Int {
        return preferences.getPreference("spinsAmount", 0)
    }

    fun setPremium(value: Boolean) {
        preferences.savePreference("isPremium", value)
    }

    fun getSpinsCounter(): Int {
        return preferences.getPreference("spinsCounter", 0)
    }

    fun setPrivacyPolicyUrl(value: String) {
        preferences.savePreference("privacyPolicyUrl", value)
    }

    /**
     * Serves as the modulus in `shouldShowBecomePremiumDialogAfterInterstitial`, taken from the
     * remote premium dialog frequency.
     */
    val adCycleLength: Int
        get() {
            return remoteConfig.getPremiumDialogFrequency().toInt()
        }

    fun setRateUsDialogAppeared(value: Boolean) {
        preferences.savePreference("isRateUsDialogAppeared", value)
    }

    /**
     * The starting point and wrap target of the ad cycle, and what `getAdCycleIndex` returns while
     * the index is unset.
     */
    val adCycleDefault: Int
        get() = remoteConfig.getMinCycleCount().toInt()

    fun setRatedUs(value: Boolean) {
        preferences.savePreference("isRatedUs", value)
    }

    /**
     * -1 marks the index as unset.
     */
    private var adCycleIndex = -1

    // Falls back to the remote default until the cycle has been advanced once.
    private fun getAdCycleIndex(): Int {
        return if (adCycleIndex == -1) adCycleDefault else adCycleIndex
    }
}
