/*
 * Keeps hint and wrong-touch counters per topic in the statistics table. Rows are matched by
 * topicId alone. A row is created once by insertStatistics; its IGNORE strategy leaves an existing
 * row and its counts as they are. Each counter update adds 1 inside the SQL statement, so the
 * caller needs no read first. An update changes nothing while the topic has no row, so the insert
 * must come before any counting.
 */
package com.pribevel.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.pribevel.db.models.StatisticsModel

/**
 * Hint and mistake counters per topic. Several screens count the same hint under their own name.
 */
@Dao
interface StatisticsDao {
    // A topic's counters are created once and survive later downloads of the topic.
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertStatistics(statistics: StatisticsModel)

    /**
     * Reads the rows of every topic, in no set order.
     */
    @Query("SELECT * FROM statistics")
    suspend fun getStatistics(): List<StatisticsModel>

    /**
     * Writes the whole row back, matched by its primary key; a row not in the table is not added.
     */
    @Update
    suspend fun updateStatistics(statistics: StatisticsModel)

    @Query("UPDATE statistics SET tapHints = tapHints + 1 WHERE topicId = :topicId")
    suspend fun increaseTapHintCount(topicId: Int)

    /**
     * Runs the same statement as increaseTapHintCount, so calling both for one hint adds 2.
     */
    @Query("UPDATE statistics SET tapHints = tapHints + 1 WHERE topicId = :topicId")
    suspend fun updateTapHintUsage(topicId: Int)

    @Query("UPDATE statistics SET zoomOutHints = zoomOutHints + 1 WHERE topicId = :topicId")
    suspend fun increaseZoomOutHintCount(topicId: Int)

    /**
     * Runs the same statement as increaseZoomOutHintCount; one call per hint keeps the count
     * exact.
     */
    @Query("UPDATE statistics SET zoomOutHints = zoomOutHints + 1 WHERE topicId = :topicId")
    suspend fun updateZoomOutHintUsage(topicId: Int)

    @Query("UPDATE statistics SET revealAnswerHints = revealAnswerHints + 1 WHERE topicId = :topicId")
    suspend fun increaseRevealAnswerHintCount(topicId: Int)

    /**
     * Runs the same statement as increaseRevealAnswerHintCount: each call adds 1 to
     * revealAnswerHints.
     */
    @Query("UPDATE statistics SET revealAnswerHints = revealAnswerHints + 1 WHERE topicId = :topicId")
    suspend fun addRevealAnswer(topicId: Int)

    @Query("UPDATE statistics SET revealLetterHints = revealLetterHints + 1 WHERE topicId = :topicId")
    suspend fun increaseRevealLetterHintCount(topicId: Int)

    @Query("UPDATE statistics SET removeUnnecessaryLettersHints = removeUnnecessaryLettersHints + 1 WHERE topicId = :topicId")
    suspend fun increaseRemoveLettersHintCount(topicId: Int)

    @Query("UPDATE statistics SET removeOneAnswerHints = removeOneAnswerHints + 1 WHERE topicId = :topicId")
    suspend fun updateRemoveAnswerHintUsage(topicId: Int)

    @Query("UPDATE statistics SET revealOneDifferenceHints = revealOneDifferenceHints + 1 WHERE topicId = :topicId")
    suspend fun addRevealOneDifference(topicId: Int)

    /**
     * Counts a wrong answer in the wrongTouches column.
     */
    @Query("UPDATE statistics SET wrongTouches = wrongTouches + 1 WHERE topicId = :topicId")
    suspend fun addWrongAnswer(topicId: Int)

    /**
     * Null means the topic has no row yet, not a count of zero, so callers showing a number must
     * map it. The other getters below read the same way.
     */
    @Query("SELECT tapHints FROM statistics WHERE topicId = :topicId")
    suspend fun getTapHints(topicId: Int): Int?

    @Query("SELECT revealLetterHints FROM statistics WHERE topicId = :topicId")
    suspend fun getRevealLetterHints(topicId: Int): Int?

    @Query("SELECT revealAnswerHints FROM statistics WHERE topicId = :topicId")
    suspend fun getRevealAnswerHints(topicId: Int): Int?

    @Query("SELECT zoomOutHints FROM statistics WHERE topicId = :topicId")
    suspend fun getZoomOutHints(topicId: Int): Int?

    @Query("SELECT removeUnnecessaryLettersHints FROM statistics WHERE topicId = :topicId")
    suspend fun getRemoveUnnecessaryLettersHints(topicId: Int): Int?

    @Query("SELECT removeOneAnswerHints FROM statistics WHERE topicId = :topicId")
    suspend fun getRemoveOneAnswerHints(topicId: Int): Int?

    @Query("SELECT revealOneDifferenceHints FROM statistics WHERE topicId = :topicId")
    suspend fun getRevealOneDifferenceHints(topicId: Int): Int?

    @Query("SELECT wrongTouches FROM statistics WHERE topicId = :topicId")
    suspend fun getWrongTouches(topicId: Int): Int?
}
