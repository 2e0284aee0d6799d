/*
 * Pairs a price and currency with a premium flag that can change.
 */
package com.pribevel.dataClasses

data class MarketPremiumRowItem(val price: Float,
                                val currency: String,
                                var isPremium: Boolean)
