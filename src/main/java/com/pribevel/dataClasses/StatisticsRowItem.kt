/*
 * A statistics row pairing a title resource id with its value text.
 */
package com.pribevel.dataClasses

data class StatisticsRowItem(val titleRes: Int = 0, val itemData: String = "")
