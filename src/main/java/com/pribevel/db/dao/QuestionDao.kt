package com.pribevel.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.pribevel.db.models.LevelModel
import com.pribevel.db.models.QuestionModel

/**
 * Questions of each db type and the progress counts read from them. status: 1 new, 2 solved,
 * 3 answered (multiple choice). A multiple choice topic counts its levels in the game's progress,
 * so the game and topic totals take its levels in place of its questions.
 */
@Dao
interface QuestionDao {
    /**
     * All questions of the db type in play order: by topic, then level, then question.
     */
    @Query("SELECT * FROM questions WHERE dbTypeCode = :code ORDER BY topicId, levelNum, questionId")
    suspend fun getQuestions(code: String): List<QuestionModel>

    @Query("SELECT * FROM questions WHERE dbTypeCode = :code AND topicId = :topicId AND levelNum = :levelNum ORDER BY questionId")
    suspend fun getQuestions(code: String, topicId: Int, levelNum: Int): List<QuestionModel>

    /**
     * The key is db type, topic and question, so levelNum only narrows the match; a question asked
     * for under another level matches no row.
     */
    @Query("SELECT * FROM questions WHERE dbTypeCode = :code AND topicId = :topicId AND levelNum = :levelNum AND questionId = :questionId")
    suspend fun getQuestion(code: String, topicId: Int, levelNum: Int, questionId: Int): QuestionModel

    /**
     * Same rows and order as getQuestions(code, topicId, levelNum), as are getQuestionsForLevel,
     * getQuestionsByTopicAndLevel and getQuestionsByTopicIdAndLevelNum.
     */
    @Query("SELECT * FROM questions WHERE dbTypeCode = :code AND topicId = :topicId AND levelNum = :levelNum ORDER BY questionId")
    suspend fun getLevelQuestions(code: String, topicId: Int, levelNum: Int): List<QuestionModel>

    @Query("SELECT * FROM questions WHERE dbTypeCode = :code AND topicId = :topicId AND levelNum = :levelNum ORDER BY questionId")
    suspend fun getQuestionsForLevel(code: String, topicId: Int, levelNum: Int): List<QuestionModel>

    @Query("SELECT * FROM questions WHERE dbTypeCode = :code AND topicId = :topicId AND levelNum = :levelNum ORDER BY questionId")
    suspend fun getQuestionsByTopicAndLevel(code: String, topicId: Int, levelNum: Int): List<QuestionModel>

    @Query("SELECT * FROM questions WHERE dbTypeCode = :dbTypeCode AND topicId = :topicId AND levelNum = :levelNum ORDER BY questionId")
    suspend fun getQuestionsByTopicIdAndLevelNum(dbTypeCode: String, topicId: Int, levelNum: Int): List<QuestionModel>

    /**
     * There is no level filter because questionId is unique within a topic by the key. An empty id
     * list matches no rows.
     */
    @Query("SELECT * FROM questions WHERE dbTypeCode = :code AND topicId = :topicId AND questionId IN (:questionIds)")
    suspend fun getQuestionsByIds(code: String, topicId: Int, questionIds: List<Int>): List<QuestionModel>

    /**
     * Unordered, unlike getQuestions(code).
     */
    @Query("SELECT * FROM questions WHERE dbTypeCode = :code")
    suspend fun getAllQuestions(code: String): List<QuestionModel>

    // Where a player resumes the topic: its first question not done yet.
    @Query("SELECT * FROM questions WHERE dbTypeCode = :code AND topicId = :topicId AND status = 1 ORDER BY levelNum, questionId LIMIT 1")
    suspend fun getFirstQuestion(code: String, topicId: Int): QuestionModel?

    @Query("SELECT EXISTS(SELECT 1 FROM questions)")
    suspend fun hasQuestions(): Boolean

    // A newer download replaces the rows; the callers carry the progress over in the models.
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertQuestions(questions: List<QuestionModel>)

    /**
     * Rows are matched by the key (db type, topic, question), and questions not yet stored are
     * skipped; insertQuestions is what adds rows.
     */
    @Update
    suspend fun saveQuestions(questions: List<QuestionModel>)

    @Update
    suspend fun updateQuestion(question: QuestionModel)

    @Update
    suspend fun saveQuestion(question: QuestionModel)

    /**
     * Sets the time outright; QuestionModel.addTime is what adds to it.
     */
    @Query("UPDATE questions SET solvingTime = :solvingTime WHERE dbTypeCode = :code AND topicId = :topicId AND levelNum = :levelNum AND questionId = :questionId")
    suspend fun updateSolvingTime(code: String, topicId: Int, levelNum: Int, questionId: Int, solvingTime: Long)

    /**
     * status takes the QuestionModel STATUS_ values; 1 counts as not done in every count here.
     */
    @Query("UPDATE questions SET status = :status WHERE dbTypeCode = :code AND topicId = :topicId AND levelNum = :levelNum AND questionId = :questionId")
    suspend fun updateStatus(code: String, topicId: Int, levelNum: Int, questionId: Int, status: Int)

    // The level of a multiple choice question, for its tries.
    @Query("SELECT * FROM levels WHERE dbTypeCode = :code AND topicId = :topicId AND levelNum = :levelNum")
    suspend fun getLevel(code: String, topicId: Int, levelNum: Int): LevelModel?

    // The time of the level's last try (its wait before a retry); level before topic.
    @Query("UPDATE levels SET lastTimeTried = :time WHERE dbTypeCode = :code AND levelNum = :levelNum AND topicId = :topicId")
    suspend fun updateLastTry(code: String, levelNum: Int, topicId: Int, time: Long)

    // Counts

    // The splash opens the first question with this as the level's total ("Question 1 of N"): every question of the level.
    @Query("SELECT COUNT(*) FROM questions WHERE dbTypeCode = :code AND topicId = :topicId AND levelNum = :levelNum")
    suspend fun getSolvedQuestionsCount(code: String, topicId: Int, levelNum: Int): Int?

    // Completed: solved, or answered in multiple choice.
    @Query("SELECT COUNT(*) FROM questions WHERE dbTypeCode = :code AND status != 1")
    suspend fun getCompletedCount(code: String): Int?

    @Query("SELECT COUNT(*) FROM questions WHERE dbTypeCode = :code AND topicId = :topicId AND status != 1")
    suspend fun getCompletedCount(code: String, topicId: Int): Int?

    @Query("SELECT COUNT(*) FROM questions WHERE dbTypeCode = :code")
    suspend fun getTotalCount(code: String): Int?

    @Query("SELECT COUNT(*) FROM questions WHERE dbTypeCode = :code AND topicId = :topicId AND levelNum = :levelNum AND status = 2")
    suspend fun getSolvedCountForLevel(code: String, topicId: Int, levelNum: Int): Int?

    @Query("SELECT COUNT(*) FROM questions WHERE dbTypeCode = :code AND topicId = :topicId AND status = 2")
    suspend fun getTopicNormalSolvedCount(code: String, topicId: Int): Int?

    @Query("SELECT COUNT(*) FROM questions WHERE dbTypeCode = :code AND topicId = :topicId AND status = 2")
    suspend fun getTopicSolvedCount(code: String, topicId: Int): Int?

    // The questions of the level still to do: 0 once the whole level is done.
    @Query("SELECT COUNT(*) FROM questions WHERE dbTypeCode = :code AND topicId = :topicId AND levelNum = :levelNum AND status = 1")
    suspend fun getLevelSolvedCount(code: String, topicId: Int, levelNum: Int): Int?

    // The count the game's progress must reach: every question, a multiple choice level as one.
    @Query(
        "SELECT (SELECT COUNT(*) FROM questions q JOIN topics t ON t.dbTypeCode = q.dbTypeCode AND t.topicId = q.topicId " +
            "WHERE q.dbTypeCode = :code AND t.type != 2) + (SELECT COUNT(*) FROM levels l JOIN topics t " +
            "ON t.dbTypeCode = l.dbTypeCode AND t.topicId = l.topicId WHERE l.dbTypeCode = :code AND t.type = 2)"
    )
    /**
     * Example: a topic of 30 questions plus a multiple choice topic (type 2) of 5 levels gives 35.
     * Because of the inner joins, questions and levels with no topic row count in neither part.
     */
    suspend fun getGameSolvedCount(code: String): Int?

    @Query("SELECT COUNT(*) FROM questions WHERE dbTypeCode = :code AND status = 2")
    suspend fun getSolvedCount(code: String): Int?

    @Query("SELECT COUNT(*) FROM questions WHERE dbTypeCode = :code AND topicId = :topicId AND status = 2")
    suspend fun getSolvedCount(code: String, topicId: Int): Int?

    @Query("SELECT COUNT(*) FROM questions WHERE dbTypeCode = :code AND status = 2")
    suspend fun countSolvedQuestions(code: String): Int?

    // The topic's questions that count one by one (none in a multiple choice topic).
    @Query(
        "SELECT COUNT(*) FROM questions q JOIN topics t ON t.dbTypeCode = q.dbTypeCode AND t.topicId = q.topicId " +
            "WHERE q.dbTypeCode = :code AND q.topicId = :topicId AND t.type != 2"
    )
    /**
     * A topic with no topic row also gives 0 here, because of the join.
     */
    suspend fun getTopicProgressCount(code: String, topicId: Int): Int?

    @Query("SELECT COUNT(*) FROM questions WHERE dbTypeCode = :code")
    suspend fun getTotalQuestionsInGame(code: String): Int?

    @Query("SELECT COUNT(*) FROM questions WHERE dbTypeCode = :code AND status = 2")
    suspend fun getTotalSolvedQuestionsInGame(code: String): Int?

    @Query("SELECT COUNT(*) FROM questions WHERE dbTypeCode = :code AND topicId = :topicId")
    suspend fun getTopicQuestionCount(code: String, topicId: Int): Int?

    // Neither solved nor answered: 0 once the whole topic is done.
    @Query("SELECT COUNT(*) FROM questions WHERE dbTypeCode = :code AND topicId = :topicId AND status = 1")
    suspend fun getUnsolvedCount(code: String, topicId: Int): Int?

    // Medals of the solved pictures by solving time in seconds: gold up to 30, silver up to 60,
    // bronze above.
    @Query("SELECT COUNT(*) FROM questions WHERE dbTypeCode = :code AND topicId = :topicId AND status = 2 AND solvingTime <= 30")
    suspend fun getGoldMedals(code: String, topicId: Int): Int?

    @Query("SELECT COUNT(*) FROM questions WHERE dbTypeCode = :code AND topicId = :topicId AND status = 2 AND solvingTime > 30 AND solvingTime <= 60")
    suspend fun getSilverMedals(code: String, topicId: Int): Int?

    @Query("SELECT COUNT(*) FROM questions WHERE dbTypeCode = :code AND topicId = :topicId AND status = 2 AND solvingTime > 60")
    suspend fun getBronzeMedals(code: String, topicId: Int): Int?

    @Query("SELECT AVG(solvingTime) FROM questions WHERE dbTypeCode = :code AND topicId = :topicId AND status = 2")
    suspend fun getAvgSolvingTime(code: String, topicId: Int): Float?

    @Query("SELECT AVG(solvingTime) FROM questions WHERE dbTypeCode = :code AND topicId = :topicId AND status = 3")
    suspend fun getMcAvgSolvingTime(code: String, topicId: Int): Float?
}
