package com.pribevel.utils.extensions

import android.content.Context
import com.pribevel.enums.EIabProduct
import com.pribevel.enums.getDefaultPriceForProduct
import com.pribevel.sync.PreferencesManager
import java.util.Locale

/**
 * The price number alone, e.g. 4.99; the callers append the currency.
 */
fun Float.formatPrice(): String = String.format(Locale.ENGLISH, "%.2f", this)

/**
 * The premium price with its currency, from the prices the billing sync stores (read as DataSyncManager reads
 * them).
 */
fun getPremiumPrice(context: Context): String {
    val preferences = PreferencesManager(context)
    val productId = EIabProduct.PREMIUM.productId
    // The product's default price is used until the billing sync has stored one.
    val amount = preferences.getPreference("iapPriceAmount_$productId", getDefaultPriceForProduct(productId))!!
    // The currency follows the number, e.g. 4.99$, and is $ until one has been stored.
    return amount.formatPrice() + preferences.getPreference("iapPriceCurrency_$productId", "$")
}
