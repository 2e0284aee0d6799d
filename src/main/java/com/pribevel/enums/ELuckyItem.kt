package com.pribevel.enums

import android.content.Context
import android.graphics.Color
import com.pribevel.picsquiz.R
import rubikstudio.library.model.LuckyItem

/**
 * The wheel's slots in order; targetPercent is the slot's weight in the random pick (the weights add up to 100).
 */
enum class ELuckyItem(val coinsAmount: Int, val targetPercent: Int) {
    /**
     * The weights are 30+25+20+12+8+4+1 = 100, so COINS_5 comes up 30% of the time and COINS_500
     * 1%.
     */
    COINS_5(5, 30),
    COINS_10(10, 25),
    COINS_20(20, 20),
    COINS_50(50, 12),
    COINS_100(100, 8),
    COINS_200(200, 4),
    COINS_500(500, 1)
}

/**
 * One wheel item per ELuckyItem, in the same order, so a wheel index is an ELuckyItem ordinal.
 */
fun toLuckyItemList(context: Context): List<LuckyItem> = ELuckyItem.values().map { luckyItem ->
    LuckyItem().apply {
        // Even ordinals (COINS_5, COINS_20, COINS_100, COINS_500) take the first colour and odd
        // ones the second.
        topText = context.getString(R.string.coins, luckyItem.coinsAmount.toString())
        icon = R.drawable.ic_coin
        // Neighbouring slots alternate colours so they can be told apart.
        color = if (luckyItem.ordinal % 2 == 0) Color.parseColor("#FFC107") else Color.parseColor("#3F51B5")
    }
}
