/*
 * Builds the rows of the in-app market from AppConfig.iapProducts in their order, pairing each
 * product with the price amount and currency that dataSyncManager holds for its id. The premium
 * product becomes a premium row carrying isPremium. Every other product becomes a coins row,
 * styled with the market colors and showing its reward amount and image.
 */
package com.pribevel.helpers

import android.content.Context
import androidx.core.content.ContextCompat
import com.pribevel.dataClasses.MarketIabRowItem
import com.pribevel.dataClasses.MarketPremiumRowItem
import com.pribevel.dataClasses.MarketUi
import com.pribevel.enums.EIabProduct
import com.pribevel.items.LevelListItem
import com.pribevel.picsquiz.R
import com.pribevel.sync.DataSyncManager
import com.pribevel.utils.AppConfig

object MarketItemsBuilder {
    suspend fun buildMarketItems(context: Context, dataSyncManager: DataSyncManager, isPremium: Boolean): List<LevelListItem> {
        val items = mutableListOf<LevelListItem>()

        AppConfig.iapProducts.forEach { iapProduct ->
            val currency = dataSyncManager.getIapPriceCurrency(iapProduct.productId)
            val amount = dataSyncManager.getIapPriceAmount(iapProduct.productId)

            if (iapProduct.productId == EIabProduct.PREMIUM.productId) {
                // "Premium" item
                val itemData = MarketPremiumRowItem(amount, currency, isPremium)
                items.add(LevelListItem.MarketPremiumRowItem(itemData))
            } else {
                // "Coins" items
                val textColor = ContextCompat.getColor(context, R.color.market_item_text_color)
                val backgroundColor = ContextCompat.getColor(context, R.color.market_item_background_color)
                // The reward amount fills the title's placeholder.
                val coinsUi = MarketUi(R.string.coins, extraTitle = "${iapProduct.rewardAmount}", textColor = textColor, backgroundColor = backgroundColor, iconId = iapProduct.imgRes)
                val itemData = MarketIabRowItem(iapProduct.productId, amount, currency, coinsUi)
                items.add(LevelListItem.IabRowItem(itemData))
            }
        }
        return items
    }
}
