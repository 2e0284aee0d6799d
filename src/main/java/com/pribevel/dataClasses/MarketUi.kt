package com.pribevel.dataClasses

/**
 * Only title, titleTextColor, backgroundColor and imageRes are required; zero means no colour
 * given.
 */
data class MarketUi(
        val title: Int,
        val extraTitle: String? = null,
        val titleTextColor: Int,
        val description: String = "",
        val descriptionTextColor: Int = 0,
        val backgroundColor: Int,
        val imageRes: Int,
        val imageColor: Int = 0
)
