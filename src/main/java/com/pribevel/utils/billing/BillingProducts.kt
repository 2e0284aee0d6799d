package com.pribevel.utils.billing

import com.pribevel.enums.EIabProduct

/**
 * Each call builds a new list with one id per EIabProduct, in enum order.
 */
object BillingProducts {
    /**
     * Every product the store is asked about, so each one's price can be stored.
     */
    fun getProductIds(): ArrayList<String> = EIabProduct.values().mapTo(ArrayList()) { it.productId }
}
