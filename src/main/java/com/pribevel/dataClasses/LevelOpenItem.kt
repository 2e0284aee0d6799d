package com.pribevel.dataClasses

import com.pribevel.db.models.LevelModel

/**
 * isLoading is var so the row can show its loader in place.
 */
data class LevelOpenItem(val levelModel: LevelModel,
                         val levelNum: Int,
                         val totalSolvedQuestions: Int,
                         val totalQuestions: Int,
                         var isLoading: Boolean = false) {
    /**
     * A level with zero questions already counts as completed, since 0 >= 0.
     */
    val isLevelCompleted: Boolean
        get() = totalSolvedQuestions >= totalQuestions

    /**
     * Zero questions gives 0 instead of NaN; 3 solved of 12 gives 25.0.
     */
    val completionPercent: Float
        get() = if (totalQuestions == 0) 0f else totalSolvedQuestions * 100f / totalQuestions
}
