package com.pribevel.dataClasses

import com.pribevel.db.models.LevelModel

/**
 * questionsLeftToSolveToUnlock is what the player still needs to open the level.
 */
data class LevelLockItem(val levelModel: LevelModel,
                         val levelNum: Int,
                         val questionsLeftToSolveToUnlock: Int)
