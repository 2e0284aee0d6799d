package com.pribevel.dataClasses

/**
 * Only stringId, textColor, backgroundColor and iconId are required; zero means no colour
 * given.
 */
data class MarketUi(
        val stringId: Int,
        val extraTitle: String? = null,
        val textColor: Int,
        val description: String = "",
        val descriptionTextColor: Int = 0,
        val backgroundColor: Int,
        val iconId: Int,
        val imageColor: Int = 0
)
