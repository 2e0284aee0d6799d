package com.pribevel.dataClasses

/**
 * A title resource wins over titleString; topic names come as plain text.
 */
data class StatisticsTopicHeaderItem(val title: Int = 0, val titleString: String? = null)
