package com.pribevel.dataClasses

/**
 * A coins pack on sale; price and currency are the store's, shown side by side.
 */
data class MarketIabRowItem(val productId: String,
                            val price: Float,
                            val currency: String,
                            val marketUi: MarketUi)
