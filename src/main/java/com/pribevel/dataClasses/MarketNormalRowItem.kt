package com.pribevel.dataClasses

import com.pribevel.enums.EMarketNormalRowType

/**
 * A free-coins row; isRewarded is var so the row can be marked paid in place.
 */
data class MarketNormalRowItem(val type: EMarketNormalRowType,
                               val amount: Int,
                               var isRewarded: Boolean = false,
                               val mui: MarketUi)
