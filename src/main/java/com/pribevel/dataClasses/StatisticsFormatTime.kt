package com.pribevel.dataClasses

/**
 * A time shown as number + unit string, with an optional second pair (e.g. hours and minutes); 0 means no second unit.
 */
data class StatisticsFormatTime(val nonFormattedTimeStr: Int,
                                val timeValue: String,
                                val nonFormattedTimeStr2: Int = 0,
                                val timeValue2: Long = 0)
