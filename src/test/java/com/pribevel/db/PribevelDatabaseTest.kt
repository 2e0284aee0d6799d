/*
 * Checks the level, question and reset queries against an in-memory Room database, driving them
 * through the DAOs and the models' own methods. The plain Application in the config keeps the
 * app's own application class from starting. Each test builds its data with addTopic and marks
 * questions solved with solve.
 */
package com.pribevel.db

import androidx.room.Room
import com.pribevel.db.models.LevelModel
import com.pribevel.db.models.QuestionModel
import com.pribevel.db.models.TopicModel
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
    /**
     * JUnit makes a new instance for each test, so each test opens an empty database, which close
     * shuts afterwards.
     */
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), PribevelDatabase::class.java).build()

    @After
    fun close() = db.close()

    // One typed-answer topic of the given language: levels 1 and 2 of four questions each.
    private suspend fun addTopic(code: String) {
        db.topicDao().insertTopic(TopicModel(code, 1, "Topic", "topic1", "thumb.png", 1, 0, false))
        db.levelDao().insertLevels(listOf(LevelModel(code, 1, 1, 0, 4), LevelModel(code, 2, 1, 4, 4)))
        db.questionDao().insertQuestions((1..8).map {
            // (it + 3) / 4 puts questions 1 to 4 in level 1 and questions 5 to 8 in level 2: 4
            // gives 7 / 4 = 1, and 5 gives 8 / 4 = 2.
            QuestionModel(dbTypeCode = code, questionId = it, levelId = (it + 3) / 4, topicId = 1, questionAnswerTxt = "ANSWER")
        })
    }

    private suspend fun solve(code: String, questionId: Int) {
        val q = db.questionDao().getQuestion(code, 1, (questionId + 3) / 4, questionId)
        // The status change lives only on the loaded model until updateQuestion writes it back.
        q.setStatus(QuestionModel.STATUS_SOLVED)
        db.questionDao().updateQuestion(q)
    }

    /**
     * The level is queried anew on each call, so a later check sees setLevelUnlocked; index 1 is
     * the level the tests treat as level 2.
     */
    private suspend fun level2() = db.levelDao().getLevels("en", 1)[1]

    /**
     * The count comes back nullable; !! makes a null fail the test at once.
     */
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
        // Once level 2 is stored as unlocked, the now check no longer fires, while isLevelUnlocked
        // still holds.
        assertFalse(level2().isLevelUnlockedNow(solved(), 4))
        assertTrue(level2().isLevelUnlocked(completedItemsNum = solved(), itemsPerLevel = 4))
    }

    /** Job 38: the level and topic counts follow a solved question. */
    @Test
    fun job38_countsAfterSolving() = runBlocking {
        addTopic("en")
        solve("en", 6)
        val dao = db.questionDao()
        // Question 6 lies in level 2, so only that level counts it.
        assertEquals(1, dao.getSolvedCountForLevel("en", 1, 2))
        assertEquals(0, dao.getSolvedCountForLevel("en", 1, 1))
        assertEquals(3, dao.getLevelSolvedCount("en", 1, 2))
        assertEquals(1, dao.getCompletedCount("en", 1))
        // Eight questions with one solved leave seven unsolved.
        assertEquals(7, dao.getUnsolvedCount("en", 1))
        assertEquals(8, dao.getGameSolvedCount("en"))
        // A finished level of a typed-answer topic counts through its questions only.
        db.levelDao().setLevelFinished("en", 2, 1)
        assertEquals(0, db.levelDao().getSolvedCount("en"))
        assertEquals(0, db.levelDao().getFinishedLevelsCountInGame("en"))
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

        // Only en's models are reset and written back one by one, so iw keeps its solved question
        // and its finished level.
        for (question in db.questionDao().getQuestions("en")) {
            question.resetData(false)
            db.questionDao().updateQuestion(question)
        }
        for (level in db.levelDao().getLevels("en")) {
            level.resetData()
            db.levelDao().updateLevel(level)
        }

        assertEquals(0, db.questionDao().getSolvedCount("en"))
        assertEquals(0, db.levelDao().getFinishedLevelsCount("en", 1))
        assertEquals(1, db.questionDao().getSolvedCount("iw"))
        assertEquals(1, db.levelDao().getFinishedLevelsCount("iw", 1))
    }
}
