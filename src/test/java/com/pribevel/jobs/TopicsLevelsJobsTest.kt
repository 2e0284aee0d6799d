/*
 * Robolectric tests that launch MainActivity as a returning player, walk the topics, levels and
 * questions screens by tapping RecyclerView rows, and check both what the rows show and what Room
 * stored. Each test begins with openTopics (or openRetryDialog, which calls it). That call sets
 * the controller every other helper reads, so no helper may run before it. Its optional prepare
 * block edits the database after Main appears but before Start is tapped, so the lists are built
 * from the edited rows. dao() opens one extra connection to the app's database file and caches it
 * in db, and tearDown closes it.
 */
package com.pribevel.jobs

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import com.pribevel.AppStartTest
import com.pribevel.activities.MainActivity
import com.pribevel.app.MyApplication
import com.pribevel.clicks.ClickThrottle
import com.pribevel.db.PribevelDatabase
import com.pribevel.enums.EIabProduct
import com.pribevel.fragments.levels.McGameSessionViewModel
import com.pribevel.picsquiz.R
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/**
 * Jobs 36-44: topics, levels (typed answer, FTD, multiple choice) and the questions of a level, driven through the
 * screens of a returning player on the sample quiz (topics 1 Shapes, 2 Colors (locked), 3 Which shape? (MC),
 * 5 Spot the squares (FTD); three questions a level).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class TopicsLevelsJobsTest {

    /**
     * A getter, so each use reads the current Robolectric application; the cast gives access to
     * dataSyncManager and purchaseManager.
     */
    private val app get() = RuntimeEnvironment.getApplication() as MyApplication
    /**
     * Set only by openTopics; as a lateinit property it throws if a helper reads it before a test
     * has called openTopics.
     */
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * Stays null until dao() first runs, so tearDown closes a connection only when a test opened
     * one.
     */
    private var db: PribevelDatabase? = null

    @After
    fun tearDown() {
        // Closes only this test's connection; the app's own connection is left to the app.
        db?.close()
    }

    @Test
    fun job36_openTopicShowsItsLevels() {
        openTopics()
        val topics = list(R.id.rv_topics)
        // The adapter reports layout resource ids as view types, so the rows are counted by
        // comparing against R.layout ids.
        val types = (0 until topics.adapter!!.itemCount).map { topics.adapter!!.getItemViewType(it) }
        // Six topics (three locked until questions are solved), then the "soon" tile.
        assertEquals(3, types.count { it == R.layout.item_topic_open })
        assertEquals(3, types.count { it == R.layout.item_topic_lock })
        assertEquals(R.layout.item_topic_soon, types.last())
        assertEquals("Shapes", text(topics, 0, R.id.tv_title))
        // Progress reads solved over total: none of the topic's 6 questions are solved yet.
        assertEquals("0/6", text(topics, 0, R.id.tv_progress))

        tap(R.id.rv_topics, 0)
        assertEquals("levelsFragment", waitFor { it == R.id.levelsFragment })
        // A lambda, so each call queries Room again instead of keeping the first answer.
        val started = { runBlocking { dao().topicDao().getTopic(1, "en")!!.isStarted } }
        // The predicate ignores the destination and only polls the flag; the assertion below
        // repeats the check so a flag that never got set fails the test.
        waitFor(5) { started() }
        assertTrue(started())
    }

    @Test
    fun job37_lockedTopicAsksToUnlockAndStaysLockedUnpaid() {
        openTopics()
        // Colors needs 3 solved questions: its tile shows how many are still missing.
        assertEquals(R.layout.item_topic_lock, list(R.id.rv_topics).adapter!!.getItemViewType(1))
        // Colors needs 3 solved questions and none are solved yet, so 3 minus 0 leaves 3 still
        // missing.
        assertEquals("Solve 3 more to open", text(list(R.id.rv_topics), 1, R.id.tv_lock_text))
        tap(R.id.rv_topics, 1)
        assertEquals("alertDialogFragment", waitFor { it == R.id.alertDialogFragment })
        assertTrue(dialogText(R.id.tv_message).contains("Colors"))

        dialogView(R.id.tv_positive).performClick()
        // Billing answers unpaid: the topic stays locked and the screen stays.
        assertEquals("topicsFragment", waitFor(3) { false })
        assertFalse(runBlocking { dao().topicDao().getTopic(2, "en")!!.isPurchased })

        // A purchase the store completes marks the topic bought and opens it.
        app.purchaseManager.onProductPurchased(EIabProduct.OPEN_LOCKED_TOPIC.productId, null)
        assertEquals("levelsFragment", waitFor { it == R.id.levelsFragment })
        assertTrue(runBlocking { dao().topicDao().getTopic(2, "en")!!.isPurchased })
    }

    @Test
    fun job39_lockedLevelAsksToUnlockAndStaysLockedUnpaid() {
        openTopics()
        tap(R.id.rv_topics, 0)
        waitFor { it == R.id.levelsFragment }
        // Waits until the loading row is replaced before reading view types.
        val levels = loaded(R.id.levels_rv)
        assertEquals(R.layout.item_level_open, levels.adapter!!.getItemViewType(0))
        assertEquals(R.layout.item_level_lock, levels.adapter!!.getItemViewType(1))

        tap(R.id.levels_rv, 1)
        assertEquals("alertDialogFragment", waitFor { it == R.id.alertDialogFragment })
        assertEquals("Open level 2", dialogText(R.id.tv_title))
        dialogView(R.id.tv_positive).performClick()
        assertEquals("levelsFragment", waitFor(3) { false })
        // The arguments are language, topic 1 and level 2, the locked level tapped above.
        assertFalse(runBlocking { dao().levelDao().getLevel("en", 1, 2)!!.purchased })

        // The test calls the purchase callback itself, as if the store had completed the purchase.
        app.purchaseManager.onProductPurchased(EIabProduct.OPEN_LOCKED_LEVEL.productId, null)
        assertEquals("allQuestionsFragment", waitFor { it == R.id.allQuestionsFragment })
        assertTrue(runBlocking { dao().levelDao().getLevel("en", 1, 2)!!.purchased })
    }

    /** Job 38's screen path (a topic's levels, open level 1 opens its questions) runs on to the pick of job 43. */
    @Test
    fun job43_pickQuestionOpensIt() {
        openTopics()
        tap(R.id.rv_topics, 0)
        waitFor { it == R.id.levelsFragment }
        assertEquals("Level 1", text(loaded(R.id.levels_rv), 0, R.id.tv_level_num))
        tap(R.id.levels_rv, 0)
        assertEquals("allQuestionsFragment", waitFor { it == R.id.allQuestionsFragment })
        // The question rows arrive after navigation, so the count is polled for up to 10 s before
        // it is asserted.
        waitFor(10) { list(R.id.rv_questions).adapter!!.itemCount == 3 }
        assertEquals(3, list(R.id.rv_questions).adapter!!.itemCount)
        assertTrue(runBlocking { dao().levelDao().getLevel("en", 1, 1)!!.isStarted })
        // The tile's picture fills the tile: with no size Glide never loads it.
        val picture = { loaded(R.id.rv_questions).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<ViewGroup>(R.id.layout_question_image).getChildAt(0) }
        waitFor(5) { picture().height > 0 }
        assertTrue(picture().width > 0 && picture().height > 0)

        // Taps the cv_question card inside row 1 rather than the row itself.
        tap(R.id.rv_questions, 1, R.id.cv_question)
        assertEquals("questionFragment", waitFor { it == R.id.questionFragment })
    }

    @Test
    fun job40_mcLevelsShowPlayResultAndLock() {
        openTopics {
            // Level 1 tried an hour ago with 2 of 3 right.
            val level = dao().levelDao().getLevel("en", 3, 1)!!
            level.setTryCount(1)
            level.setScore(2)
            // An hour ago rather than now, so no retry wait applies and the level offers Retry; 2
            // of 3 right shows as 66%, not 67%.
            level.setLastTimeTried(System.currentTimeMillis() - 3_600_000L)
            // Runs inside prepare, before Start is tapped, so the MC levels list reads the edited
            // row.
            dao().levelDao().update(level)
        }
        tap(R.id.rv_topics, 2)
        assertEquals("levelsMcFragment", waitFor { it == R.id.levelsMcFragment })
        val levels = loaded(R.id.levels_rv)
        // Expected order: the open MC level, then a locked MC level, then the closing "soon" tile.
        assertEquals(listOf(R.layout.item_level_mc_open, R.layout.item_level_mc_lock, R.layout.item_level_soon),
            (0 until levels.adapter!!.itemCount).map { levels.adapter!!.getItemViewType(it) })
        assertEquals("Level 1", text(levels, 0, R.id.tv_level_num))
        assertEquals("3 questions", text(levels, 0, R.id.tv_questions_count))
        assertEquals("Result: 66%", text(levels, 0, R.id.tv_result))
        assertEquals("Retry", text(levels, 0, R.id.tv_action))
        val result = levels.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_result)
        // getColor resolves the resource through the application, giving the same int the TextView
        // reports.
        assertEquals(app.getColor(R.color.light_orange), result.currentTextColor)
    }

    @Test
    fun job41_mcLevelStartsAShuffledSession() {
        openTopics()
        tap(R.id.rv_topics, 2)
        waitFor { it == R.id.levelsMcFragment }
        assertEquals("Play", text(loaded(R.id.levels_rv), 0, R.id.tv_action))
        tap(R.id.levels_rv, 0)
        assertEquals("questionMcFragment", waitFor { it == R.id.questionMcFragment })

        // Reads the session from the activity's ViewModel store; the checks pass only if the MC
        // screen stored its session there.
        val session = ViewModelProvider(controller.get()).get(McGameSessionViewModel::class.java)
        assertEquals(3, session.getTopicId())
        assertEquals(0, session.getLevelScore())
        // Advances through every question and collects their ids. A set accepts any shuffled order
        // but still needs each of 13, 14 and 15. The loop leaves the session's index past its last
        // question.
        assertEquals(setOf(13, 14, 15), (0 until session.questionsCount).map {
            session.currentQuestion.questionId.also { session.advanceQuestionIndex() }
        }.toSet())
        assertTrue(runBlocking { dao().levelDao().getLevel("en", 3, 1)!!.isStarted })
    }

    @Test
    fun job42_retryWaitDialogSkipsTheWaitWithARewardedAd() {
        openRetryDialog()
        assertEquals("Level 1", dialogText(R.id.tv_title))
        assertEquals("Which shape?", dialogText(R.id.tv_topic_title))
        // The rewarded ads load a few seconds after the start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        dialogView(R.id.btn_watch_ad).performClick()
        assertEquals("questionMcFragment", waitFor { it == R.id.questionMcFragment })
    }

    @Test
    fun job42_rateUsOpensTheStoreAndRetriesOnReturn() {
        openRetryDialog()
        assertEquals(View.VISIBLE, dialogView(R.id.btn_rank_us).visibility)
        dialogView(R.id.btn_rank_us).performClick()
        // The shadow records the intent the click started, so the store link can be checked
        // without a store app.
        val store = shadowOf(controller.get()).nextStartedActivity
        assertTrue(store.data.toString().contains("com.pribevel.picsquiz"))
        // The predicate never holds, so this only gives the rated-us flag 2 s to be stored.
        waitFor(2) { false }
        assertTrue(app.dataSyncManager.isRatedUs)

        // Back from the store, the dialog closes and the level starts.
        controller.pause().resume()
        assertEquals("questionMcFragment", waitFor { it == R.id.questionMcFragment })
    }

    @Test
    fun job44_replaySolvedFtdQuestionResetsIt() {
        var solvedId = 0
        openTopics {
            // prepare runs as a suspend block, so the DAO's suspend calls need no runBlocking of
            // their own.
            val question = dao().questionDao().getQuestions("en", 5, 1).first()
            solvedId = question.questionId
            // Status 2 marks the question solved; after the replay is confirmed it must read 1.
            dao().questionDao().updateStatus("en", 5, 1, solvedId, 2)
        }
        tap(R.id.rv_topics, 4)
        waitFor { it == R.id.levelsFragment }
        tap(R.id.levels_rv, 0)
        waitFor { it == R.id.allQuestionsFragment }
        tap(R.id.rv_questions, 0, R.id.cv_question)
        // A solved question asks before it is replayed, so its tap opens a dialog first.
        assertEquals("alertDialogFragment", waitFor { it == R.id.alertDialogFragment })
        dialogView(R.id.tv_positive).performClick()

        assertEquals("questionFtdFragment", waitFor { it == R.id.questionFtdFragment })
        val question = runBlocking { dao().questionDao().getQuestions("en", 5, 1).first { it.questionId == solvedId } }
        assertEquals(1, question.status)
    }

    /** Level 1 of the MC topic just tried with 1 of 3 right: a retry has to wait, so its tap opens the dialog. */
    private fun openRetryDialog() {
        openTopics {
            val level = dao().levelDao().getLevel("en", 3, 1)!!
            level.setTryCount(1)
            level.setScore(1)
            // Tried just now with 1 of 3 right, unlike job 40's hour-old try, so the retry has to
            // wait.
            level.setLastTimeTried(System.currentTimeMillis())
            dao().levelDao().update(level)
        }
        tap(R.id.rv_topics, 2)
        waitFor { it == R.id.levelsMcFragment }
        tap(R.id.levels_rv, 0)
        assertEquals("levelsMcRetryDialogFragment", waitFor { it == R.id.levelsMcRetryDialogFragment })
        // The topic title is filled in after the dialog opens, so the checks wait until it is no
        // longer empty.
        waitFor(3) { dialogText(R.id.tv_topic_title).isNotEmpty() }
    }

    private fun openTopics(prepare: suspend () -> Unit = {}) {
        // ClickThrottle's statics outlive a test, so an earlier tap time could swallow this test's
        // first throttled tap.
        ClickThrottle.lastClickTime = -1_000L // a new process: no tap yet
        // A returning player: the language is chosen and the welcome bonus already taken, so the splash leads to Main.
        app.dataSyncManager.setCurrentDbTypeCode("en")
        app.dataSyncManager.setShouldShowWelcome(false)
        controller = AppStartTest.launch()
        assertEquals("mainFragment", waitFor { it == R.id.mainFragment })
        // Runs after Main is shown, so the quiz has been synced into Room before prepare edits it.
        runBlocking { prepare() }
        controller.get().findViewById<View>(R.id.cv_start).performClick()
        assertEquals("topicsFragment", waitFor { it == R.id.topicsFragment })
        // Leaves the topics list laid out, so a test can tap its rows at once.
        loaded(R.id.rv_topics)
    }

    /**
     * Tests pass destination ids as the predicate's argument; the wait returns the name of the
     * destination at the end.
     */
    private fun waitFor(seconds: Long = 30, done: (Int?) -> Boolean) =
        AppStartTest.name(AppStartTest.waitFor(controller, seconds, done))

    /**
     * Looks up the id in the activity's whole current view tree.
     */
    private fun list(id: Int) = controller.get().findViewById<RecyclerView>(id)

    /** The list once its rows replaced the single loading row and are laid out. */
    private fun loaded(id: Int): RecyclerView {
        // More than one row means the single loading row has been replaced; a view holder at 0
        // means the rows are laid out.
        waitFor(10) { list(id).adapter!!.itemCount > 1 && list(id).findViewHolderForAdapterPosition(0) != null }
        return list(id)
    }

    private fun text(list: RecyclerView, position: Int, id: Int) =
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id).text.toString()

    /** Taps a row (or the given view in it) once it is laid out. */
    private fun tap(listId: Int, position: Int, viewId: Int = 0) {
        // The `!!` fails fast if the row is still off screen after the wait.
        val row = loaded(listId).findViewHolderForAdapterPosition(position)!!.itemView
        (if (viewId == 0) row else row.findViewById(viewId)).performClick()
    }

    private fun topFragment(): Fragment {
        val host = controller.get().supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // The last child of the nav host's fragment manager is the newest one, which is the dialog
        // while a dialog is shown.
        return host.childFragmentManager.fragments.last()
    }

    /**
     * Reads the view of the top fragment, so it finds the dialog's buttons only while that dialog
     * is on top.
     */
    private fun dialogView(id: Int) = topFragment().requireView().findViewById<View>(id)

    private fun dialogText(id: Int) = (dialogView(id) as TextView).text.toString()

    /** The app's database file, opened beside the app's own connection. */
    private fun dao() = db ?: Room.databaseBuilder(app, PribevelDatabase::class.java, "pribevel_database.db").build()
        .also { db = it }
}
