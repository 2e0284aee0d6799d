/*
 * Connects an in-app billing library to the game's coins, premium flag, unlocked content and
 * analytics. Purchases start from the public purchase methods, and the library answers through the
 * IBillingHandler callbacks. onProductPurchased sends each product id to a handler that grants the
 * item, writes it through dataSyncManager or a DAO, logs it and emits a PurchaseEvent on
 * purchaseEventsFlow. The lockedLevel, lockedTopic, premiumType and pendingProductId fields carry
 * context from the purchase call to its later callback, so the matching purchase method has to run
 * first. The purchase handlers read the prices that onBillingInitialized caches through
 * updatePrices when they log purchases.
 */
package com.pribevel.sync

import android.app.Activity
import android.content.Context
import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.TransactionDetails
import com.gameanalytics.sdk.GameAnalytics
import com.pribevel.db.PribevelDatabase
import com.pribevel.db.models.LevelModel
import com.pribevel.db.models.TopicModel
import com.pribevel.enums.EIabProduct
import com.pribevel.enums.getRewardAmountForProduct
import com.pribevel.managers.adsManager.AdsManager
import com.pribevel.picsquiz.R
import com.pribevel.utils.AppLogger
import com.pribevel.utils.billing.BillingProducts
import com.pribevel.utils.extensions.launchSharedFlowEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

/**
 * pribevelDb is used only here to obtain the DAOs and is not kept as a field.
 */
class PurchaseManager(
    private val context: Context,
    private val applicationScope: CoroutineScope,
    private val analyticsEventsManager: AnalyticsTracker,
    private val dataSyncManager: DataSyncManager,
    private val soundManager: SoundManager,
    private val adsManager: AdsManager,
    pribevelDb: PribevelDatabase,
    private val utilsManager: DeviceHelper,
) : BillingProcessor.IBillingHandler {

    /**
     * Created with no replay or extra buffer, so an event emitted while nothing is collecting is
     * not kept for collectors that subscribe later.
     */
    private val purchaseEvents = MutableSharedFlow<PurchaseEvent>()
    val purchaseEventsFlow: SharedFlow<PurchaseEvent> = purchaseEvents.asSharedFlow()
    /**
     * Built lazily with this manager as its handler and the license key from string resources. The
     * first of initializeBilling, a purchase method or restorePurchases to touch it creates it.
     */
    val billingProcessor: BillingProcessor by lazy {
        BillingProcessor(
            context,
            context.getString(R.string.in_app_billing_license_key),
            this
        )
    }

    val topicDao = pribevelDb.topicDao()
    val levelDao = pribevelDb.levelDao()
    private val statsDao = pribevelDb.questionDao()

    /**
     * Asks the library for listing details of every id from BillingProducts and caches each
     * product's price, as a Float, and its currency in dataSyncManager, keyed by product id. A
     * null listing result leaves the cache as it was.
     */
    private fun updatePrices() {
        AppLogger.logDebug("${PurchaseManager::class.java.simpleName}-> updatePrices")
        applicationScope.launch(Dispatchers.IO) {
            billingProcessor.getPurchaseListingDetails(BillingProducts.getProductIds())?.forEach {
                dataSyncManager.setIapPriceAmount(it.productId, it.priceValue.toFloat())
                dataSyncManager.setIapPriceCurrency(it.productId, it.currency)
            }
        }
    }

    /**
     * Set by purchaseTopic, purchaseLevel and purchasePremium before the billing flow opens and
     * read when the callback arrives. A newer purchase call overwrites them. If lockedTopic or
     * lockedLevel is null when its callback comes, that handler does nothing.
     */
    private var lockedTopic: TopicModel? = null
    private var lockedLevel: LevelModel? = null
    private var premiumType: String? = null
    /**
     * Only purchasePremium sets this, and only onBillingError reads it. The value stays after the
     * purchase finishes.
     */
    private var pendingProductId = ""

    /**
     * Consumes any existing ownership of productId before starting the flow, so the same
     * consumable can be bought again. When utilsManager reports isFirebaseTestLab, nothing
     * happens.
     */
    fun purchaseProduct(activity: Activity, productId: String) {
        if (utilsManager.isFirebaseTestLab) return
        billingProcessor.consumePurchase(productId)
        billingProcessor.purchase(activity, productId)
    }

    /**
     * The db type code is the first key in the DAO purchase updates, so purchased flags are stored
     * per code.
     */
    private fun currentUserId() = dataSyncManager.getCurrentDbTypeCode()

    /**
     * Starts two independent IO coroutines whose order is not fixed. The first plays the reward
     * sound, logs the cached price, credits rewardAmount coins and then emits OnCoinsPurchased.
     * The second queries the listing again and reports a business event. purchaseInfo is the
     * purchase signature, or empty when the details were null.
     */
    private fun onCoinsPurchased(productId: String, rewardAmount: Int, purchaseInfo: String) {

        AppLogger.logDebug("${PurchaseManager::class.java.simpleName}-> onCoinsPurchased")

        applicationScope.launch(Dispatchers.IO) {

            val amount = dataSyncManager.getIapPriceAmount(productId)
            val currency = dataSyncManager.getIapPriceCurrency(productId)

            soundManager.playSound("reward")
            analyticsEventsManager.logEarnVirtualCurrency("purchase", rewardAmount)
            analyticsEventsManager.logPurchase(amount.toString(), currency)
            dataSyncManager.addCoins(rewardAmount)
            applicationScope.launchSharedFlowEvent(purchaseEvents, PurchaseEvent.OnCoinsPurchased(rewardAmount))
        }

        applicationScope.launch(Dispatchers.IO) {
            val transDetails = billingProcessor.getPurchaseListingDetails(productId)
            GameAnalytics.addBusinessEvent(
                transDetails.currency,
                transDetails.priceLong.toInt(),
                "coins",
                transDetails.productId,
                "",
                null,
                "google_play",
                purchaseInfo
            )
        }
    }

    private fun onLockedTopicPurchased(productId: String, purchaseInfo: String) {

        AppLogger.logDebug("${PurchaseManager::class.java.simpleName}-> onLockedTopicPurchased")

        // If no topic was stored by purchaseTopic, the callback is ignored entirely, including the
        // business event.
        lockedTopic?.let { topic ->
            applicationScope.launch(Dispatchers.IO) {

                soundManager.playSound("reward")
                // Logs the cached price of the OPEN_LOCKED_TOPIC enum entry. onProductPurchased
                // only routes that entry's id here.
                EIabProduct.OPEN_LOCKED_TOPIC.apply {
                    val amount = dataSyncManager.getIapPriceAmount(this.productId)
                    val currency = dataSyncManager.getIapPriceCurrency(this.productId)
                    analyticsEventsManager.logPurchase(amount.toString(), currency)
                }

                // Sets both the in-memory model and the database row, so collectors receive a
                // model that already reads as purchased.
                topic.purchased = true
                topicDao.setTopicPurchased(currentUserId(), topic.topicId)
                launchSharedFlowEvent(purchaseEvents, PurchaseEvent.OnLockedTopicPurchased(topic))
            }

            // Unlike the coin and level handlers, this listing query and business event run on the
            // thread that delivered the callback, not in a coroutine.
            val transDetails = billingProcessor.getPurchaseListingDetails(productId)
            GameAnalytics.addBusinessEvent(
                transDetails.currency,
                transDetails.priceLong.toInt(),
                "unlock_topic",
                transDetails.productId,
                "",
                null,
                "google_play",
                purchaseInfo
            )
        }
    }

    private fun onLockedLevelPurchased(productId: String, purchaseInfo: String) {

        AppLogger.logDebug("${PurchaseManager::class.java.simpleName}-> onLockedLevelPurchased")

        // Mirrors the topic handler. The level row is keyed by user code, level number and topic
        // id, and the business event runs in its own IO coroutine.
        lockedLevel?.let { level ->
            applicationScope.launch(Dispatchers.IO) {

                soundManager.playSound("reward")
               EIabProduct.OPEN_LOCKED_LEVEL.apply {
                    val amount = dataSyncManager.getIapPriceAmount(this.productId)
                    val currency = dataSyncManager.getIapPriceCurrency(this.productId)
                    analyticsEventsManager.logPurchase(amount.toString(), currency)
                }
                level.purchased = true
                levelDao.setLevelPurchased(currentUserId(), level.levelNum, level.topicId)
                launchSharedFlowEvent(purchaseEvents, PurchaseEvent.OnLockedLevelPurchased(level))
            }

            applicationScope.launch(Dispatchers.IO) {
                val transDetails = billingProcessor.getPurchaseListingDetails(productId)
                GameAnalytics.addBusinessEvent(
                    transDetails.currency,
                    transDetails.priceLong.toInt(),
                    "unlock_level",
                    transDetails.productId,
                    "",
                    null,
                    "google_play",
                    purchaseInfo
                )
            }
        }
    }

    /**
     * Grants premium with no coins, sound or purchase analytics, and emits OnPremiumPurchased(0).
     * It is reached from the billing-initialized path and the error-code-7 path, not from a fresh
     * sale.
     */
    private fun onPremiumAlreadyPurchased() {

        AppLogger.logDebug("${PurchaseManager::class.java.simpleName}-> onPremiumAlreadyPurchased")

        dataSyncManager.setPremium(true)
        applicationScope.launchSharedFlowEvent(purchaseEvents, PurchaseEvent.OnPremiumPurchased(0))
    }

    /**
     * Grants premium plus EIabProduct.PREMIUM.rewardAmount coins, emits the event and only then
     * notifies adsManager. The business event is reported in a separate coroutine.
     */
    private fun onPremiumPurchased(productId: String, purchaseInfo: String) {

        AppLogger.logDebug("${PurchaseManager::class.java.simpleName}-> onPremiumPurchased")

        applicationScope.launch(Dispatchers.IO) {

            val rewardAmount = EIabProduct.PREMIUM.rewardAmount
            soundManager.playSound("reward")

            // premiumType is whatever the last purchasePremium call stored, or null if none was
            // made. The value "market" also triggers the market-specific event.
            analyticsEventsManager.logPremiumPurchased(premiumType)
            if (premiumType == "market") analyticsEventsManager.logMarketPremiumPurchased()

            EIabProduct.PREMIUM.apply {
                val amount = dataSyncManager.getIapPriceAmount(this.productId)
                val currency = dataSyncManager.getIapPriceCurrency(this.productId)
                analyticsEventsManager.logPurchase(amount.toString(), currency)
            }

            dataSyncManager.setPremium(true)
            dataSyncManager.addCoins(rewardAmount)
            launchSharedFlowEvent(purchaseEvents, PurchaseEvent.OnPremiumPurchased(rewardAmount))
            adsManager.onPremiumPurchased()
        }

        applicationScope.launch(Dispatchers.IO) {
            val transDetails = billingProcessor.getPurchaseListingDetails(productId)
            GameAnalytics.addBusinessEvent(
                transDetails.currency,
                transDetails.priceLong.toInt(),
                "premium",
                transDetails.productId,
                "",
                null,
                "google_play",
                purchaseInfo
            )
        }
    }

    /**
     * Ids that match none of the branches are ignored. The four coin products get their coin count
     * from getRewardAmountForProduct. For example, a PURCHASE2 callback passes that product's
     * reward to onCoinsPurchased.
     */
    override fun onProductPurchased(productId: String, details: TransactionDetails?) {

        AppLogger.logDebug("${PurchaseManager::class.java.simpleName}-> onProductPurchased: $productId")
        val purchaseInfo = details?.purchaseInfo?.signature.orEmpty()

        when (productId) {
            EIabProduct.PURCHASE1.productId,
            EIabProduct.PURCHASE2.productId,
            EIabProduct.PURCHASE3.productId,
            EIabProduct.PURCHASE4.productId,
                -> onCoinsPurchased(productId, productId.getRewardAmountForProduct(), purchaseInfo)

            EIabProduct.OPEN_LOCKED_LEVEL.productId ->
                onLockedLevelPurchased(productId, purchaseInfo)

            EIabProduct.OPEN_LOCKED_TOPIC.productId ->
                onLockedTopicPurchased(productId, purchaseInfo)

            EIabProduct.PREMIUM.productId ->
                onPremiumPurchased(productId, purchaseInfo)
        }
    }

    /**
     * Errors are logged only when a throwable is supplied. Every code other than the one handled
     * below has no further effect.
     */
    override fun onBillingError(errorCode: Int, error: Throwable?) {
        error?.let { AppLogger.logDebug("${PurchaseManager::class.java.simpleName}-> onBillingError: ${it.message}") }
        // Error code 7 on the premium product refreshes owned purchases and grants premium once ownership is confirmed
        if (errorCode == 7 && pendingProductId == "mc_premium") {
            // The grant happens only if isPurchased confirms premium after the owned-purchase
            // refresh. The refresh runs on IO.
            applicationScope.launch(Dispatchers.IO) {
                billingProcessor.loadOwnedPurchasesFromGoogle()
                if (billingProcessor.isPurchased(EIabProduct.PREMIUM.productId))
                    onPremiumAlreadyPurchased()
            }
        }
    }

    /**
     * Refreshes the price cache. If local data says the user is not premium but the library
     * reports premium as owned, premium is granted without coins.
     */
    override fun onBillingInitialized() {
        AppLogger.logDebug("${PurchaseManager::class.java.simpleName}-> onBillingInitialized")
        updatePrices()

        if (!dataSyncManager.isPremium && billingProcessor.isPurchased(EIabProduct.PREMIUM.productId))
            onPremiumAlreadyPurchased()
    }

    /**
     * Only refreshes prices. Restored ownership is not checked against the premium flag here.
     */
    override fun onPurchaseHistoryRestored() {
        AppLogger.logDebug("${PurchaseManager::class.java.simpleName}-> onPurchaseHistoryRestored")
        updatePrices()
    }

    /**
     * Refreshes the library's owned-purchase cache. The result is ignored, and nothing is granted
     * by this call.
     */
    fun restorePurchases() {
        billingProcessor.loadOwnedPurchasesFromGoogle()
    }

    /**
     * Unlike the other purchase methods, this one does not consume first. It records premiumType
     * and pendingProductId for the later callbacks before opening the flow.
     */
    fun purchasePremium(activity: Activity, premiumType: String) {
        if (utilsManager.isFirebaseTestLab) return

        if (premiumType == "market") analyticsEventsManager.logMarketPremiumClicked()

        analyticsEventsManager.logPremiumClicked(premiumType)
        this.premiumType = premiumType
        pendingProductId = EIabProduct.PREMIUM.productId
        billingProcessor.purchase(activity, pendingProductId)
    }

    /**
     * The level is stored before the flow opens so onLockedLevelPurchased knows which level to
     * unlock. The single unlock product is consumed first, so it can be bought once per level.
     */
    fun purchaseLevel(activity: Activity, levelModel: LevelModel) {
        if (utilsManager.isFirebaseTestLab) return
        lockedLevel = levelModel
        billingProcessor.consumePurchase(EIabProduct.OPEN_LOCKED_LEVEL.productId)
        billingProcessor.purchase(activity, EIabProduct.OPEN_LOCKED_LEVEL.productId)
    }

    /**
     * Same pattern as purchaseLevel, using the topic-unlock product and lockedTopic.
     */
    fun purchaseTopic(activity: Activity, topic: TopicModel) {
        if (utilsManager.isFirebaseTestLab) return
        lockedTopic = topic
        billingProcessor.consumePurchase(EIabProduct.OPEN_LOCKED_TOPIC.productId)
        billingProcessor.purchase(activity, EIabProduct.OPEN_LOCKED_TOPIC.productId)
    }

    /**
     * Runs initialize on IO. onBillingInitialized arrives later through the handler.
     */
    fun initializeBilling() {
        AppLogger.logDebug("${PurchaseManager::class.java.simpleName}-> initializeBilling")
        applicationScope.launch(Dispatchers.IO) {
            billingProcessor.initialize()
        }
    }

    /**
     * OnPremiumPurchased with rewardAmount 0 marks premium granted from existing ownership. A
     * positive amount means a new sale that also credited coins.
     */
    sealed class PurchaseEvent {
        data class OnCoinsPurchased(val rewardAmount: Int) : PurchaseEvent()
        data class OnPremiumPurchased(val rewardAmount: Int) : PurchaseEvent()
        data class OnLockedLevelPurchased(val levelModel: LevelModel) : PurchaseEvent()
        data class OnLockedTopicPurchased(val topic: TopicModel) : PurchaseEvent()
    }
}
