package com.pribevel.db.models

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One of our other games offered in the market; isRewarded stays set once its download reward
 * was claimed.
 */
@Entity(tableName = "games")
data class GameModel(
    @PrimaryKey val id: String,
    val packageName: String,
    val image: String,
    val rewardAmount: Int,
    val titles: List<GameTitleModel>,
    val available: Boolean,
    var isRewarded: Boolean,
    val runGame: Boolean
)
