/*
 * Holds a GameModel with its title, image URL and a downloaded flag, the only field that can
 * change.
 */
package com.pribevel.dataClasses

import com.pribevel.db.models.GameModel

data class MarketOurGameRowItem(val gameModel: GameModel,
                                val title: String,
                                val imageUrl: String,
                                var isDownloaded: Boolean)
