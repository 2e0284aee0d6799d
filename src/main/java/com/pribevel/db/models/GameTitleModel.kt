/*
 * Holds a game's title and image for one language and country.
 */
package com.pribevel.db.models

data class GameTitleModel(
    val languageCode: String = "",
    val countryCode: String = "",
    val image: String = "",
    val title: String = ""
)
