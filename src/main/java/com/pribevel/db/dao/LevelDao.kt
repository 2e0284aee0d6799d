package com.pribevel.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.pribevel.db.models.LevelModel

/**
 * Levels of each db type. In the game's progress a finished multiple choice level counts as one
 * solved item, beside the solved questions of the other topics.
 */
@Dao
interface LevelDao {
    /**
     * Ordered by topic and then by level, so each topic's levels come together.
     */
    @Query("SELECT * FROM levels WHERE dbTypeCode = :code ORDER BY topicId, levelNum")
    suspend fun getLevels(code: String): List<LevelModel>

    // Level 1 first: the callers take its size for the levels after it.
    @Query("SELECT * FROM levels WHERE dbTypeCode = :code AND topicId = :topicId ORDER BY levelNum")
    suspend fun getLevels(code: String, topicId: Int): List<LevelModel>

    @Query("SELECT * FROM levels WHERE dbTypeCode = :code AND topicId = :topicId ORDER BY levelNum")
    suspend fun getLevelsByTopic(code: String, topicId: Int): List<LevelModel>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertLevels(levels: List<LevelModel>)

    /**
     * Null when no level matches all three keys.
     */
    @Query("SELECT * FROM levels WHERE dbTypeCode = :code AND topicId = :topicId AND levelNum = :levelNum")
    suspend fun getLevel(code: String, topicId: Int, levelNum: Int): LevelModel?

    @Update
    suspend fun update(level: LevelModel)

    @Update
    suspend fun updateLevel(level: LevelModel)

    /**
     * The arguments are code, level number and then topic id, in a different order from getLevel.
     */
    @Query("UPDATE levels SET isUnlocked = 1 WHERE dbTypeCode = :code AND levelNum = :levelNum AND topicId = :topicId")
    suspend fun setLevelUnlocked(code: String, levelNum: Int, topicId: Int)

    @Query("UPDATE levels SET isFinished = 1 WHERE dbTypeCode = :code AND levelNum = :levelNum AND topicId = :topicId")
    suspend fun setLevelFinished(code: String, levelNum: Int, topicId: Int)

    @Query("UPDATE levels SET purchased = 1 WHERE dbTypeCode = :code AND levelNum = :levelNum AND topicId = :topicId")
    suspend fun setLevelPurchased(code: String, levelNum: Int, topicId: Int)

    /**
     * Unlike startLevel, this leaves tryCount unchanged.
     */
    @Query("UPDATE levels SET isStarted = 1 WHERE dbTypeCode = :code AND levelNum = :levelNum AND topicId = :topicId")
    suspend fun markLevelAsStarted(code: String, levelNum: Int, topicId: Int)

    /**
     * COUNT(*) always returns a row, so this is 0, not null, when no level is finished.
     */
    @Query("SELECT COUNT(*) FROM levels WHERE dbTypeCode = :code AND topicId = :topicId AND isFinished = 1")
    suspend fun getFinishedLevelsCount(code: String, topicId: Int): Int?

    // The finished multiple choice levels, which the game's progress adds to the solved questions.
    @Query(
        "SELECT COUNT(*) FROM levels l JOIN topics t ON t.dbTypeCode = l.dbTypeCode AND t.topicId = l.topicId " +
            "WHERE l.dbTypeCode = :code AND l.isFinished = 1 AND t.type = 2"
    )
    /**
     * The join counts only levels whose topic row exists with the same code and topic id.
     */
    suspend fun getFinishedLevelsCountInGame(code: String): Int?

    // The finished multiple choice levels of the game, each one solved item.
    @Query(
        "SELECT COUNT(*) FROM levels l JOIN topics t ON t.dbTypeCode = l.dbTypeCode AND t.topicId = l.topicId " +
            "WHERE l.dbTypeCode = :code AND l.isFinished = 1 AND t.type = 2"
    )
    suspend fun getSolvedCount(code: String): Int?

    // A multiple choice topic counts its levels, not its questions.
    @Query(
        "SELECT COUNT(*) FROM levels l JOIN topics t ON t.dbTypeCode = l.dbTypeCode AND t.topicId = l.topicId " +
            "WHERE l.dbTypeCode = :code AND l.topicId = :topicId AND t.type = 2"
    )
    /**
     * Counts every level of the topic, finished or not.
     */
    suspend fun getLevelCountInTopic(code: String, topicId: Int): Int?

    // The topic's score before a session starts: the best scores of its levels.
    @Query("SELECT SUM(score) FROM levels WHERE dbTypeCode = :code AND topicId = :topicId")
    suspend fun getStartScore(code: String, topicId: Int): Int?

    @Query(
        "UPDATE levels SET isStarted = 1, tryCount = tryCount + 1 " +
            "WHERE dbTypeCode = :code AND topicId = :topicId AND levelNum = :levelNum"
    )
    /**
     * Each call adds one try. Two calls for a single start count two tries.
     */
    suspend fun startLevel(code: String, topicId: Int, levelNum: Int)

    @Query("UPDATE levels SET lastTimeTried = :time WHERE dbTypeCode = :code AND topicId = :topicId AND levelNum = :levelNum")
    suspend fun updateLevelStartTime(code: String, topicId: Int, levelNum: Int, time: Long)

    // Keeps the best score of the level.
    @Query(
        "UPDATE levels SET isFinished = 1, score = MAX(score, :newScore) " +
            "WHERE dbTypeCode = :code AND topicId = :topicId AND levelNum = :levelNum"
    )
    /**
     * Example: stored 70 and newScore 50 keep 70. A call for a missing level changes nothing.
     */
    suspend fun saveLevelFinished(code: String, topicId: Int, levelNum: Int, newScore: Int)

    /**
     * Null when the level row is missing.
     */
    @Query("SELECT score FROM levels WHERE dbTypeCode = :code AND topicId = :topicId AND levelNum = :levelNum")
    suspend fun getLevelScore(code: String, topicId: Int, levelNum: Int): Int?

    // A last try time of 0 ends the wait before the next try.
    @Query("UPDATE levels SET lastTimeTried = :lastTried WHERE dbTypeCode = :code AND topicId = :topicId AND levelNum = :levelNum")
    suspend fun updateLevelStatus(code: String, topicId: Int, levelNum: Int, lastTried: Long)

    /**
     * SUM over no rows gives null, which is why the result is Int?.
     */
    @Query("SELECT SUM(score) FROM levels WHERE dbTypeCode = :code")
    suspend fun getGameScore(code: String): Int?

    @Query("SELECT SUM(score) FROM levels WHERE dbTypeCode = :code AND topicId = :topicId")
    suspend fun getTopicScore(code: String, topicId: Int): Int?
}
