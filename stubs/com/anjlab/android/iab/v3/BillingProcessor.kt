// Stand-in for the anjlab in-app billing library (com.anjlab.android.iab.v3:library) that answers unpaid:
// billing starts, but nothing is owned, no purchase completes (each attempt is reported as billing
// unavailable) and no prices come back, so the app's own default prices show. A purchase completes only when
// a test itself calls the handler's onProductPurchased.
package com.anjlab.android.iab.v3

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log

class BillingProcessor(context: Context, licenseKey: String?, private val handler: IBillingHandler?) {

    private val mainThread = Handler(Looper.getMainLooper())

    fun initialize() {
        Log.d("BillingStandIn", "billing initialized: nothing owned")
        mainThread.post { handler?.onBillingInitialized() }
    }

    fun isPurchased(productId: String) = false

    fun loadOwnedPurchasesFromGoogle() = false

    fun consumePurchase(productId: String) = false

    /**
     * This returns false and opens nothing, while the library's purchase starts the Google Play
     * purchase flow.
     */
    fun purchase(activity: Activity?, productId: String): Boolean {
        Log.d("BillingStandIn", "purchase of $productId not available")
        mainThread.post {
            handler?.onBillingError(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, IllegalStateException("Billing unavailable"))
        }
        return false
    }

    /** No prices come back. */
    fun getPurchaseListingDetails(productIdList: ArrayList<String>): List<SkuDetails>? = null

    /** The product as known without a store: its id, no price. */
    fun getPurchaseListingDetails(productId: String) = SkuDetails(productId)

    // No purchase flow is ever started, so no activity result is billing's.
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) = false

    interface IBillingHandler {
        fun onProductPurchased(productId: String, details: TransactionDetails?)
        fun onPurchaseHistoryRestored()
        fun onBillingError(errorCode: Int, error: Throwable?)
        fun onBillingInitialized()
    }

    private companion object {
        const val BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3
    }
}

class SkuDetails(@JvmField val productId: String) {
    @JvmField val currency = ""
    @JvmField val priceValue = 0.0
    @JvmField val priceLong = 0L
}

class TransactionDetails(@JvmField val purchaseInfo: PurchaseInfo)

class PurchaseInfo(@JvmField val responseData: String, @JvmField val signature: String)
