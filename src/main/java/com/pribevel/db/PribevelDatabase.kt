package com.pribevel.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.pribevel.db.dao.GameDao
import com.pribevel.db.dao.LevelDao
import com.pribevel.db.dao.QuestionDao
import com.pribevel.db.dao.StatisticsDao
import com.pribevel.db.dao.TopicDao
import com.pribevel.db.models.GameModel
import com.pribevel.db.models.LevelModel
import com.pribevel.db.models.QuestionModel
import com.pribevel.db.models.StatisticsModel
import com.pribevel.db.models.TopicModel

/**
 * Built by AppModule with a destructive migration: the questions come again from the download, and
 * old progress is copied in from Realm by MigrationDbService.
 */
@Database(
    entities = [QuestionModel::class, LevelModel::class, TopicModel::class, StatisticsModel::class, GameModel::class],
    version = 1,
    exportSchema = false
)
/**
 * Room applies these converters to every entity and DAO in this database.
 */
@TypeConverters(Converters::class)
abstract class PribevelDatabase : RoomDatabase() {
    /**
     * Room generates these; every other accessor here forwards to one of them.
     */
    abstract fun questionDao(): QuestionDao
    abstract fun levelDao(): LevelDao
    abstract fun topicDao(): TopicDao
    abstract fun statisticsDao(): StatisticsDao
    abstract fun gameDao(): GameDao

    // The other names the screens use for the same DAOs.
    fun getQuestionDao(): QuestionDao = questionDao()
    fun getLevelDao(): LevelDao = levelDao()
    fun getTopicDao(): TopicDao = topicDao()

    /**
     * Without the renamed getter, this property's JVM getter would clash with the getTopicDao()
     * function above.
     */
    @get:JvmName("topicDaoProperty")
    val topicDao: TopicDao get() = topicDao()
    /**
     * These names return the same level, question and statistics DAOs under other names.
     */
    val scoreDao: LevelDao get() = levelDao()
    val topicStatsDao: QuestionDao get() = questionDao()
    val hintStatsDao: StatisticsDao get() = statisticsDao()

    fun primaryDao(): QuestionDao = questionDao()
    fun secondaryDao(): LevelDao = levelDao()
}
