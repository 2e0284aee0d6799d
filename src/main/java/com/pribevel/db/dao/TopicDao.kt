/*
 * Reads and writes the topics table, where rows are keyed by dbTypeCode and topicId. Lists come
 * ordered by topicId, so getFirstTopic gives the topic with the lowest id. insertTopic replaces an
 * existing row whole. The set* queries raise one flag to 1 and never clear it.
 */
package com.pribevel.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.pribevel.db.models.TopicModel

@Dao
interface TopicDao {
    @Query("SELECT * FROM topics WHERE dbTypeCode = :code ORDER BY topicId")
    suspend fun getTopics(code: String): List<TopicModel>

    /**
     * Runs the same query as getTopics.
     */
    @Query("SELECT * FROM topics WHERE dbTypeCode = :code ORDER BY topicId")
    suspend fun getTopicsForCourse(code: String): List<TopicModel>

    /**
     * Returns null when the topic is not stored for that code.
     */
    @Query("SELECT * FROM topics WHERE topicId = :topicId AND dbTypeCode = :code")
    suspend fun getTopic(topicId: Int, code: String): TopicModel?

    @Query("SELECT * FROM topics WHERE dbTypeCode = :code ORDER BY topicId LIMIT 1")
    suspend fun getFirstTopic(code: String): TopicModel?

    // Also rewrites a topic that is there already, with the newer download.
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTopic(topic: TopicModel)

    /**
     * Rows are matched by primary key, and topics not stored are skipped.
     */
    @Update
    suspend fun updateTopics(topics: List<TopicModel>)

    @Update
    suspend fun updateTopic(topic: TopicModel)

    @Update
    suspend fun update(topic: TopicModel)

    @Query("UPDATE topics SET isUnlocked = 1 WHERE dbTypeCode = :code AND topicId = :topicId")
    suspend fun setTopicUnlocked(code: String, topicId: Int)

    @Query("UPDATE topics SET isFinished = 1 WHERE dbTypeCode = :code AND topicId = :topicId")
    suspend fun setTopicFinished(code: String, topicId: Int)

    @Query("UPDATE topics SET isStarted = 1 WHERE dbTypeCode = :code AND topicId = :topicId")
    suspend fun setTopicStarted(code: String, topicId: Int)

    @Query("UPDATE topics SET purchased = 1 WHERE dbTypeCode = :code AND topicId = :topicId")
    suspend fun setTopicPurchased(code: String, topicId: Int)
}
