package com.pribevel.dataClasses

/**
 * itemData is shown as it is; when it is empty, itemTime is shown instead.
 */
data class StatisticsHeaderItem(val titleRes: Int = 0,
                                val itemData: String = "",
                                val itemTime: StatisticsFormatTime? = null)
