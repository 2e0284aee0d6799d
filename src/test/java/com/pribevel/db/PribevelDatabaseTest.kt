package com.pribevel.db

import androidx.room.Room
import com.pribevel.database.DatabaseManager
import com.pribevel.db.models.LevelModel
import com.pribevel.db.models.QuestionModel
import com.pribevel.db.models.TopicModel
import com.pribevel.utils.AppUtils
import io.realm.Realm
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PribevelDatabaseTest {
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), PribevelDatabase::class.java).build()

    @After
    fun close() = db.close()

    // One typed-answer topic of the given language: levels 1 and 2 of four questions each.
    private suspend fun addTopic(code: String) {
        db.topicDao().insertTopic(TopicModel(code, 1, "Topic", "topic1", "thumb.png", 1, 0, false))
        db.levelDao().insertLevels(listOf(LevelModel(code, 1, 1, 0, 4), LevelModel(code, 2, 1, 4, 4)))
        db.questionDao().insertQuestions((1..8).map {
            QuestionModel(dbTypeCode = code, questionId = it, levelId = (it + 3) / 4, topicId = 1, questionAnswerTxt = "ANSWER")
        })
    }

    private suspend fun solve(code: String, questionId: Int) {
        val q = db.questionDao().getQuestion(code, 1, (questionId + 3) / 4, questionId)
        q.setStatus(QuestionModel.STATUS_SOLVED)
        db.questionDao().updateQuestion(q)
    }

    private suspend fun level2() = db.levelDao().getLevels("en", 1)[1]

    private suspend fun solved() = db.questionDao().getTopicNormalSolvedCount("en", 1)!!

    /** Job 12: level 2 opens, once, on the solve that reaches its share of level 1. */
    @Test
    fun job12_levelUnlocksAfterEnoughSolvedQuestions() = runBlocking {
        addTopic("en")
        solve("en", 1)
        solve("en", 2)
        assertFalse(level2().isLevelUnlockedNow(solved(), 4))

        solve("en", 3)
        assertTrue(level2().isLevelUnlockedNow(solved(), 4))
        db.levelDao().setLevelUnlocked("en", 2, 1)
        assertFalse(level2().isLevelUnlockedNow(solved(), 4))
        assertTrue(level2().isLevelUnlocked(completedItemsNum = solved(), itemsPerLevel = 4))
    }

    /** Job 38: the level and topic counts follow a solved question. */
    @Test
    fun job38_countsAfterSolving() = runBlocking {
        addTopic("en")
        solve("en", 6)
        val dao = db.questionDao()
        assertEquals(1, dao.getSolvedCountForLevel("en", 1, 2))
        assertEquals(0, dao.getSolvedCountForLevel("en", 1, 1))
        assertEquals(3, dao.getLevelSolvedCount("en", 1, 2))
        assertEquals(1, dao.getCompletedCount("en", 1))
        assertEquals(7, dao.getUnsolvedCount("en", 1))
        assertEquals(8, dao.getGameSolvedCount("en"))
    }

    /** Job 67: resetting one language's progress, as the settings screen does, leaves the other's. */
    @Test
    fun job67_resetOfOneLanguageLeavesTheOther() = runBlocking {
        addTopic("en")
        addTopic("iw")
        solve("en", 1)
        solve("iw", 1)
        db.levelDao().setLevelFinished("en", 1, 1)
        db.levelDao().setLevelFinished("iw", 1, 1)

        for (question in db.questionDao().getQuestions("en")) {
            question.resetData(false)
            db.questionDao().updateQuestion(question)
        }
        for (level in db.levelDao().getLevels("en")) {
            level.resetData()
            db.levelDao().updateLevel(level)
        }

        assertEquals(0, db.questionDao().getSolvedCount("en"))
        assertEquals(0, db.levelDao().getFinishedLevelsCountInGame("en"))
        assertEquals(1, db.questionDao().getSolvedCount("iw"))
        assertEquals(1, db.levelDao().getFinishedLevelsCountInGame("iw"))
    }

    /**
     * Job 23: a solved question of the old Realm file (time, try, found differences) lands on the
     * downloaded Room question of the same key, the way MigrationDbService copies it.
     */
    @Test
    fun job23_questionProgressMigratesFromRealmFile() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        Realm.init(app)
        File(app.filesDir, "en.realm").writeText(
            """{"schemaVersion": 15, "classes": {"Question": [{"uniqueId": "1_7", "id": 7, "topicId": 1,
            "status": 2, "timeSolvedInSecs": 42, "lastTry": "CAT", "imageZoomOutHint": true,
            "points": [{"panX": 0.2, "panY": 0.3, "zoomLevel": 100, "isFound": true},
                       {"panX": 0.7, "panY": 0.6, "zoomLevel": 100, "isFound": false}]}]}}"""
        )
        db.questionDao().insertQuestions(listOf(
            QuestionModel(dbTypeCode = "en", questionId = 7, levelId = 1, topicId = 1, questionAnswerTxt = "CAT")
                .apply { initFtdPoints(listOf("0.2,0.3,100", "0.7,0.6,100")) }
        ))

        val realm = Realm.getInstance(AppUtils.createRealmConfig("en").build())
        val old = DatabaseManager.getInstance().getQuestions(realm).single()
        val question = db.questionDao().getQuestions("en")
            .single { DbKeys.getQuestionKey(it.getTopicId(), it.getQuestionId()) == DbKeys.getQuestionKey(old.topicId, old.id) }
        question.setLastTry(old.lastTry)
        question.setZoomOutHintUsed(old.isImageZoomOutHint)
        question.setSolvingTime(old.timeSolvedInSecs)
        question.setStatus(old.status)
        question.migrateFtdPointsFromRealm(old.points)
        question.migrateTapPointsFromRealm(old.scratchedPoints)
        db.questionDao().saveQuestions(listOf(question))

        val migrated = db.questionDao().getQuestion("en", 1, 1, 7)
        assertTrue(migrated.isQuestionSolved)
        assertEquals(42L, migrated.solvingTime)
        assertEquals("CAT", migrated.lastTry)
        assertTrue(migrated.isZoomOutHintUsed)
        assertEquals(1, migrated.solvedFtdPointsCount)
        assertEquals(1, db.questionDao().getSolvedCount("en"))
    }
}
