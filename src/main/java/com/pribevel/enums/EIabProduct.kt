package com.pribevel.enums

import com.pribevel.picsquiz.R

/**
 * rewardAmount is the coins a purchase grants; defaultPrice is shown until the store's price is stored.
 */
enum class EIabProduct(val productId: String, val rewardAmount: Int, val imgRes: Int, val defaultPrice: Float) {
    PREMIUM("mc_premium", 1000, R.drawable.ic_premium_dialog, 2.99f),
    PURCHASE1("mc_coins_1", 500, R.drawable.ic_coins_pack_1, 0.99f),
    PURCHASE2("mc_coins_2", 1200, R.drawable.ic_coins_pack_2, 1.99f),
    PURCHASE3("mc_coins_3", 3000, R.drawable.ic_coins_pack_3, 3.99f),
    PURCHASE4("mc_coins_4", 8000, R.drawable.ic_coins_pack_4, 7.99f),
    /**
     * The two unlock products grant 0 coins and have imgRes 0.
     */
    OPEN_LOCKED_LEVEL("mc_open_locked_level", 0, 0, 0.99f),
    OPEN_LOCKED_TOPIC("mc_open_locked_topic", 0, 0, 0.99f)
}

private fun productForId(productId: String): EIabProduct? = EIabProduct.values().firstOrNull { it.productId == productId }

/**
 * An unknown product grants nothing.
 */
fun String.getRewardAmountForProduct(): Int = productForId(this)?.rewardAmount ?: 0

/**
 * An unknown product id gives a price of 0f.
 */
fun getDefaultPriceForProduct(productId: String): Float = productForId(productId)?.defaultPrice ?: 0f
