/*
 * A section title row in the market list, held as a string resource id.
 */
package com.pribevel.dataClasses

data class MarketHeaderItem(val titleRes: Int)
