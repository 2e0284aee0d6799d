package com.pribevel.jobs

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.allViews
import androidx.fragment.app.DialogFragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import com.pribevel.AppStartTest
import com.pribevel.activities.MainActivity
import com.pribevel.app.MyApplication
import com.pribevel.clicks.ClickThrottle
import com.pribevel.customViews.FtdLayout
import com.pribevel.customViews.TapsView
import com.pribevel.customViews.zoomableMirrorImage.ZoomState
import com.pribevel.customViews.zoomableMirrorImage.ZoomableMirrorLayout
import com.pribevel.dataClasses.QuestionArgs
import com.pribevel.db.PribevelDatabase
import com.pribevel.dialogs.LuckyWheelDialogFragment
import com.pribevel.enums.EHint
import com.pribevel.enums.EQuestionImageType
import com.pribevel.enums.ETopicType
import com.pribevel.fragments.questions.QuestionMcFragment
import com.pribevel.picsquiz.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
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
 * Find the differences (jobs 52-55), multiple choice (56-59) and the lucky wheel (60, 61), driven through the
 * running app from the main menu.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class FtdMcWheelJobsTest {

    private val app get() = RuntimeEnvironment.getApplication() as MyApplication
    private lateinit var controller: ActivityController<MainActivity>
    private val ftdArgs = QuestionArgs(5, ETopicType.TYPE_FTD, "Spot the squares", 1, 3, 25, 1)
    private val mcArgs = QuestionArgs(3, ETopicType.TYPE_MC, "Which shape?", 1, 3, -1, 1)

    @Test
    fun job52_findingEveryDifferenceSolvesTheQuestion() {
        openFtd(coins = 0)
        // Taps every difference stored for the sample question, and nothing else.
        differences().forEach { tap(it) }
        await { dest() == R.id.questionFtdFinishFragment }
        // 20 for the solve and 20 more for a solve with no hint.
        assertEquals(40, app.dataSyncManager.getCoins())
        // The solve is written to the question's row in the database.
        assertEquals(2, db { questionDao().getQuestion("en", 5, 1, 25).status })
    }

    @Test
    fun job53_hintRevealsOneDifferenceForCoinsAndSendsThePoorToTheMarket() {
        openFtd(coins = 60)
        val layout = view<FtdLayout>(R.id.ftd_layout)
        val children = layout.childCount
        view<View>(R.id.button).performClick()
        await { layout.childCount > children }
        // 60 - 10 = 50 coins for one hint.
        assertEquals(10, app.dataSyncManager.getCoins())
        // 10 coins buy no hint: the market opens instead.
        view<View>(R.id.button).performClick()
        await { dest() == R.id.marketFragment }
        // A refused hint costs nothing.
        assertEquals(10, app.dataSyncManager.getCoins())
    }

    @Test
    fun job54_losingEveryLifeOpensTheFailScreen() {
        openFtd(coins = 0)
        // Five misses in a corner that holds no difference use up every life.
        loseAllLives()
        // Continue replays the same question; Try again moves on to the next unsolved one.
        click(R.id.b_continue)
        await { dest() == R.id.questionFtdFragment }
        awaitPictures()
        loseAllLives()
        click(R.id.btn_try_again)
        await { dest() == R.id.questionFtdFragment }
        // 26 follows the sample question 25.
        assertEquals(26, nav().currentBackStackEntry!!.arguments!!.getParcelable<QuestionArgs>("questionArgs")!!.questionId)
    }

    @Test
    fun job55_finishScreenMovesOnToTheNextQuestion() {
        openFtd(coins = 0)
        differences().forEach { tap(it) }
        await { dest() == R.id.questionFtdFinishFragment }
        assertTrue(text(R.id.tv_solving_time).isNotEmpty())
        click(R.id.cv_next_question)
        await { dest() == R.id.questionFtdFragment }
        assertEquals(26, nav().currentBackStackEntry!!.arguments!!.getParcelable<QuestionArgs>("questionArgs")!!.questionId)
    }

    @Test
    fun job56_answeringMovesThroughTheLevelToItsEnd() {
        // One question of the level has a category: its label shows it, and the others show none.
        openMc(coins = 0, category = "Geometry")
        // A hidden label reads as "", so an empty category and a hidden label compare the same.
        val label = { if (view<View>(R.id.layout_category).isShown) text(R.id.tv_category) else "" }
        val shown = mutableListOf<String>()
        // Waits until the label matches the current question, so a label left from the previous
        // question is never recorded.
        val readLabel = { await { label() == mc().levelViewModel.currentQuestion.category }; shown += label() }
        readLabel()
        val first = mc().levelViewModel.currentQuestion.questionId
        answer(correct = true)
        awaitNextQuestion(1)
        // The wrong answer leaves the score at 1.
        assertEquals(1, mc().levelViewModel.getLevelScore())
        // The answered question's result is stored.
        assertEquals(3, db { questionDao().getQuestion("en", 3, 1, first).status })
        readLabel()
        answer(correct = false)
        awaitNextQuestion(2)
        assertEquals(1, mc().levelViewModel.getLevelScore())
        readLabel()
        // Sorted, so the check holds wherever the category question comes in the level.
        assertEquals(listOf("", "", "Geometry"), shown.sorted())
        answer(correct = true)
        await { dest() == R.id.levelMcFinishDialogFragment }
    }

    @Test
    fun job57_removeAnswerHintsCostCoinsAndTheLastOneSolves() {
        openMc(coins = 120)
        // Counts the answer cards, of the four, that a hint has hidden.
        val hidden = { (0 until 4).count { !answerCard(it).isShown } }
        mc().viewModel.onHintClicked(EHint.REMOVE_ONE_ANSWER)
        await { hidden() == 1 }
        // 120 - 80 = 40 coins per removed answer; three removals spend all 120.
        assertEquals(80, app.dataSyncManager.getCoins())
        mc().viewModel.onHintClicked(EHint.REMOVE_ONE_ANSWER)
        await { hidden() == 2 }
        // The correct answer is never among the removed ones.
        assertTrue(answerCard(mc().answersAdapter!!.correctIndex).isShown)
        // With two answers left the hint answers the question correctly.
        answered = mc()
        mc().viewModel.onHintClicked(EHint.REMOVE_ONE_ANSWER)
        awaitNextQuestion(1)
        assertEquals(1, mc().levelViewModel.getLevelScore())
        assertEquals(0, app.dataSyncManager.getCoins())
    }

    @Test
    fun job57_tapPictureChargesFromTheFifthDot() {
        openMc(coins = 100, tapPictures = true)
        val taps = view<View>(R.id.question_feedback).allViews.filterIsInstance<TapsView>().single()
        // Each tap is 40 px to the right of the last, so no two taps fall on the same point.
        repeat(5) { n ->
            val now = SystemClock.uptimeMillis()
            taps.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40f + 40 * n, 60f, 0))
            idle()
            // Taps 1 to 4 are free; only the fifth is charged.
            assertEquals(if (n < 4) 100 else 100 - EHint.TAP.rewardAmount, app.dataSyncManager.getCoins())
        }
    }

    @Test
    fun job58_quittingALevelRecordsTheTryAndGoesBack() {
        openMc(coins = 0)
        controller.get().onBackPressedDispatcher.onBackPressed()
        await { dest() == R.id.alertDialogFragment }
        dialogView<View>(R.id.tv_positive).performClick()
        await { dest() == R.id.levelsMcFragment }
        // Quitting stores a try time on the level row.
        assertTrue(db { questionDao().getLevel("en", 3, 1)!!.lastTimeTried } > 0)
    }

    @Test
    fun job59_levelFinishedDialogCreditsTheRewardAndCloses() {
        openMc(coins = 0)
        // Three typed answers were solved before, so the topics that open at three are already open.
        db { questionDao().run { (1..3).forEach { updateQuestion(getQuestion("en", 1, 1, it).also { q -> q.status = 2 }) } } }
        repeat(3) { i ->
            if (i > 0) awaitNextQuestion(i)
            answer(correct = true)
        }
        await { dest() == R.id.levelMcFinishDialogFragment }
        // 3 right of 3 above a best of 0: 3 x 4 + 50 for a perfect level.
        await { app.dataSyncManager.getCoins() == 62 }
        assertEquals("100%", dialogView<TextView>(R.id.tv_score).text.toString())
        assertEquals("+62", dialogView<TextView>(R.id.tv_reward_amount).text.toString())
        dialogView<View>(R.id.btn_close).performClick()
        await { dest() == R.id.levelsMcFragment }
        assertEquals(3, db { questionDao().getLevel("en", 3, 1)!!.score })
        // Leaving the level opens its next level for 80 coins and opens no topic again.
        await { app.dataSyncManager.getCoins() >= 62 + 80 }
        // About a second more (20 x (100 ms looper + 50 ms sleep)) to show no further coins
        // arrive.
        repeat(20) { idle(); Thread.sleep(50) }
        assertEquals(62 + 80, app.dataSyncManager.getCoins())
    }

    @Test
    fun job60_spinPaysItsItemAndAVideoGivesAnotherSpin() {
        start(coins = 0, spins = 1)
        nav().navigate(R.id.action_global_luckyWheelFragment)
        await { dest() == R.id.luckyWheelFragment && text(R.id.spins_counter) == "1" }
        click(R.id.start_button)
        // The very first spin lands on 5 coins.
        await { app.dataSyncManager.getCoins() == 5 }
        // The spin used the only one there was.
        assertEquals(0, app.dataSyncManager.getSpinsAmount())
        assertEquals(View.VISIBLE, view<View>(R.id.empty_spins_view).visibility)
        // With no spins left the button plays a rewarded video, which grants one.
        click(R.id.start_button)
        // The counter must show the granted spin, not only the stored amount.
        await { app.dataSyncManager.getSpinsAmount() == 1 && text(R.id.spins_counter) == "1" }
    }

    @Test
    fun job61_luckyWheelDialogClosesOnEitherButton() {
        start(coins = 0)
        val manager = controller.get().supportFragmentManager
        listOf(R.id.tv_positive, R.id.tv_negative).forEach { button ->
            val dialog = LuckyWheelDialogFragment()
            dialog.show(manager, "luckyWheel")
            await { dialog.dialog?.isShowing == true }
            // Not cancelable, so only its buttons close it.
            assertTrue(!dialog.isCancelable)
            // Clicks closer than half a second apart count once.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
            dialog.dialog!!.findViewById<View>(button).performClick()
            await { manager.findFragmentByTag("luckyWheel") == null }
        }
    }

    // --- helpers ---

    /** Launches the app past the splash (language chosen, welcome shown) with the given coins, on the main menu. */
    private fun start(coins: Int, spins: Int = 0) {
        app.dataSyncManager.setCurrentDbTypeCode("en")
        app.dataSyncManager.setShouldShowWelcome(false)
        app.dataSyncManager.setCoins(coins)
        app.dataSyncManager.setSpinsAmount(spins)
        // The rating prompt (job 11) would stop a level half-way.
        app.dataSyncManager.setRatedUs(true)
        // The click throttle is app-wide state that outlives one test's clock.
        ClickThrottle.lastClickTime = -1_000L
        controller = AppStartTest.launch()
        // The first launch gets longer than the usual 20 seconds.
        await(60) { dest() == R.id.mainFragment }
        assertEquals(R.id.mainFragment, dest())
    }

    private fun openFtd(coins: Int) {
        start(coins)
        nav().navigate(R.id.nav_ftd, bundleOf("questionArgs" to ftdArgs))
        await { dest() == R.id.questionFtdFragment }
        awaitPictures()
    }

    private fun awaitPictures() {
        // Taps map through the zoom state, which is only meaningful once the pictures are ready.
        await { controller.get().findViewById<ZoomableMirrorLayout>(R.id.mirror_edited)?.isReady() == true }
    }

    /** The sample question's differences, as fractions of the picture. */
    private fun differences() = db { questionDao().getQuestion("en", 5, 1, 25).ftdPoints }.map { it.x to it.y }

    private fun loseAllLives() {
        repeat(5) { tap(0.02f to 0.98f) }
        await { dest() == R.id.questionFtdFailFragment }
    }

    /** A tap on the edited picture at a point given as fractions of the picture. */
    private fun tap(point: Pair<Float, Float>) {
        val mirror = controller.get().findViewById<ZoomableMirrorLayout>(R.id.mirror_edited)
        val drawable = mirror.zoomableMirrorImage.drawable
        // Fractions to drawable pixels: 0.5 of a 400 px wide drawable is x = 200.
        val xy = floatArrayOf(point.first * drawable.intrinsicWidth, point.second * drawable.intrinsicHeight)
        // The current zoom matrix then takes drawable pixels to view coordinates.
        ZoomState.matrix.mapPoints(xy)
        val event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, xy[0], xy[1], 0)
        // Calls the layout's tap handler directly with the current scale, skipping gesture
        // detection.
        view<FtdLayout>(R.id.ftd_layout).onTap(event, ZoomState.scale)
        idle()
    }

    private fun <T> db(block: suspend PribevelDatabase.() -> T): T {
        // A separate handle on the app's database file, closed after each block so none stays
        // open.
        val db = Room.databaseBuilder(app, PribevelDatabase::class.java, "pribevel_database.db").build()
        // The block may suspend; the handle is closed even when it throws.
        return try { runBlocking { db.block() } } finally { db.close() }
    }

    private fun openMc(coins: Int, category: String = "", tapPictures: Boolean = false) {
        start(coins)
        // The first free spin (job 10) is taken, so its dialog doesn't stop the level half-way.
        app.dataSyncManager.isReceivedFirstFreeSpin = true
        app.dataSyncManager.setLastFreeSpinDate(System.currentTimeMillis())
        // The sample's questions have no category; the level's first question is given one.
        if (category.isNotEmpty()) db { questionDao().run { updateQuestion(getQuestion("en", 3, 1, 13).also { it.category = category }) } }
        // Makes questions 13 to 15 tap-picture questions.
        if (tapPictures) db { questionDao().run { (13..15).forEach { updateQuestion(getQuestion("en", 3, 1, it).also { q -> q.imageType = EQuestionImageType.TYPE_TAP.value }) } } }
        nav().navigate(R.id.levelsMcFragment, bundleOf("questionArgs" to mcArgs))
        val levels = { view<RecyclerView>(R.id.levels_rv) }
        // The first level's row must be laid out before it can be clicked.
        await { dest() == R.id.levelsMcFragment && levels().findViewHolderForAdapterPosition(0) != null }
        levels().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        await { dest() == R.id.questionMcFragment && mc().answersAdapter != null }
    }

    /**
     * The primary navigation fragment is the current screen; the cast fails on any other screen.
     */
    private fun mc() = host().childFragmentManager.primaryNavigationFragment as QuestionMcFragment

    private fun answerCard(position: Int): View =
        view<RecyclerView>(R.id.rv_answers).findViewHolderForAdapterPosition(position)!!.itemView.findViewById(R.id.cv_mc_answer)

    private var answered: QuestionMcFragment? = null

    /** Waits for the question screen of the session's question [index] (the self action replaces the screen). */
    private fun awaitNextQuestion(index: Int) =
        await { mc() !== answered && mc().levelViewModel.getCurrentQuestionIndex() == index && mc().answersAdapter != null }

    private fun answer(correct: Boolean) {
        answered = mc()
        val right = mc().answersAdapter!!.correctIndex
        // All four answer cards must be bound before one is clicked.
        await { view<RecyclerView>(R.id.rv_answers).findViewHolderForAdapterPosition(3) != null }
        // Clicks closer than half a second apart count once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        // (right + 1) % 4 is always a wrong card, e.g. right = 3 gives 0.
        answerCard(if (correct) right else (right + 1) % 4).performClick()
        idle()
    }

    /** A view of the dialog on top of the navigation host. */
    private fun <T : View> dialogView(id: Int): T =
        (host().childFragmentManager.fragments.last { it is DialogFragment } as DialogFragment).dialog!!.findViewById(id)

    private fun host() = controller.get().supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

    private fun nav(): NavController = host().navController

    private fun dest() = nav().currentDestination?.id

    private fun <T : View> view(id: Int): T = controller.get().findViewById(id)

    private fun click(id: Int) {
        view<View>(id).performClick()
        idle()
    }

    private fun text(id: Int) = view<TextView>(id).text.toString()

    /**
     * Moves Robolectric's clock on 100 ms and runs what became due.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /** Runs the looper and the clock until [done] holds (at most [seconds]). */
    private fun await(seconds: Long = 20, done: () -> Boolean) {
        // The deadline uses the real clock, apart from the looper's own.
        val deadline = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < deadline) {
            idle()
            // A lookup that throws while a screen changes counts as not done yet.
            if (runCatching(done).getOrDefault(false)) return
            Thread.sleep(20)
        }
        // Fails with the current destination's name in the message.
        assertTrue("timed out on ${AppStartTest.name(dest())}", done())
    }
}
