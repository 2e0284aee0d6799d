package com.pribevel.db.models

import androidx.room.Entity

/**
 * A level of one topic of one db type. Level 1 is always open; a later level opens when enough
 * questions of the earlier levels are done, when it was bought, or (multiple choice) when the
 * level before it was finished.
 */
@Entity(tableName = "levels", primaryKeys = ["dbTypeCode", "topicId", "levelNum"])
class LevelModel(
    var dbTypeCode: String,
    var levelNum: Int,
    var topicId: Int,
    var questionsUntilLevel: Int,
    var totalNumberOfQuestions: Int
) {
    var isUnlocked = false
    var isStarted = false
    var isFinished = false
    @JvmField var purchased = false
    @JvmField var score = 0
    @JvmField var tryCount = 0
    /**
     * Is 0 until the first try.
     */
    @JvmField var lastTimeTried = 0L

    /**
     * A level counts as tried after its first try, whatever the score.
     */
    val isTriedLevel: Boolean get() = tryCount > 0

    /**
     * Example: a score of 7 out of 10 questions gives 70. The division rounds down, and an empty
     * level gives 0 instead of dividing by zero.
     */
    val scoreAsPercent: Int
        get() = if (totalNumberOfQuestions > 0) score * 100 / totalNumberOfQuestions else 0

    /**
     * The done questions needed to open this level: the given share of every level before it,
     * counted with the size of level 1 (itemsPerLevel).
     */
    fun getNumOfQuestionsToUnlock(itemsPerLevel: Int): Int =
        (levelNum - 1) * itemsPerLevel * UNLOCK_PERCENT / 100

    /**
     * Example with 10 questions per level: level 3 opens at (3 - 1) * 10 * 75 / 100 = 15 done
     * questions.
     */
    fun isLevelUnlocked(completedItemsNum: Int, itemsPerLevel: Int): Boolean =
        levelNum == 1 || isUnlocked || purchased || completedItemsNum >= getNumOfQuestionsToUnlock(itemsPerLevel)

    /**
     * True only on the solve that opens the level, so the unlock is stored and shown once.
     */
    fun isLevelUnlockedNow(solved: Int, nofQuestions: Int): Boolean =
        levelNum > 1 && !isUnlocked && !purchased && solved >= getNumOfQuestionsToUnlock(nofQuestions)

    /**
     * Multiple choice: the level after the finished ones opens, once, when the level in progress
     * is the one before it.
     */
    fun isLevelMcUnlockedNow(finishedLevels: Int, levelNumInProgress: Int, nofQuestions: Int): Boolean =
        levelNum > 1 && !isUnlocked && !purchased &&
            levelNum == levelNumInProgress + 1 && levelNum <= finishedLevels + 1

    fun setLastTimeTried(lastTimeTried: Long) {
        this.lastTimeTried = lastTimeTried
    }

    fun setScore(score: Int) {
        this.score = score
    }

    fun setPurchased(purchased: Boolean) {
        this.purchased = purchased
    }

    fun setTryCount(tryCount: Int) {
        this.tryCount = tryCount
    }

    // A purchase is kept: paid content stays open after a reset.
    fun resetData() {
        isUnlocked = false
        isStarted = false
        isFinished = false
        score = 0
        tryCount = 0
        lastTimeTried = 0L
    }

    companion object {
        // Share (in percent) of the earlier levels' questions that must be done to open a level.
        const val UNLOCK_PERCENT = 75
    }
}
