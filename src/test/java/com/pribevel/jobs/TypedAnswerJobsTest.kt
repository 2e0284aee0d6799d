package com.pribevel.jobs

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import com.pribevel.AppStartTest
import com.pribevel.activities.MainActivity
import com.pribevel.app.MyApplication
import com.pribevel.customViews.blocksKeyboard.KeyboardLetterView
import com.pribevel.customViews.blocksKeyboard.SolutionView
import com.pribevel.db.PribevelDatabase
import com.pribevel.db.models.QuestionModel
import com.pribevel.clicks.ClickThrottle
import com.pribevel.customViews.TapsView
import com.pribevel.enums.EHint
import com.pribevel.enums.EQuestionImageType
import com.pribevel.picsquiz.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Jobs 45-51: the typed-answer question screen, its hints, taps, sharing and solved buttons. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class TypedAnswerJobsTest {

    private val app get() = RuntimeEnvironment.getApplication() as MyApplication

    // The click throttle's last tap outlives a test while each test's clock starts again.
    @Before
    fun resetClickThrottle() {
        // The value sits a second before the clock's start, so a test's first tap is not taken for
        // a quick second tap.
        ClickThrottle.lastClickTime = -1_000L
    }

    // The activity is closed after each test, so its collectors of the app-wide coin events stop with it.
    private var launched: ActivityController<MainActivity>? = null

    @After
    fun closeActivity() {
        // This stays null when a test ends before openFirstQuestion, and then nothing is closed.
        launched?.pause()?.stop()?.destroy()
    }

    @Test
    fun job45_typedAnswerSolvesTheQuestion() {
        val controller = openFirstQuestion()
        // The header counts the level's questions (the sample level 1 has three).
        assertEquals("Question 1 of 3", controller.get().findViewById<TextView>(R.id.tv_sub_title).text.toString())
        // 1000 is the balance once the welcome bonus has been taken.
        assertEquals(1000, app.dataSyncManager.getCoins())

        type(controller, "CIRCLE")
        // The solved state is stored off the main thread.
        AppStartTest.waitFor(controller, 5) { storedQuestion(1).status == 2 }
        // waitFor gives up quietly when its seconds run out (idle relies on that), so the state is
        // checked again here.
        assertEquals(2, storedQuestion(1).status)
        // Solving pays 20 coins: 1000 + 20.
        assertEquals(1020, app.dataSyncManager.getCoins())
        assertEquals(View.VISIBLE, controller.get().findViewById<View>(R.id.solved_btns_layout).visibility)
        // The NATIVE graphics mode set on the class is what makes the screenshot hold real pixels.
        AppStartTest.screenshot(controller, "t5-solved.png")
    }

    @Test
    fun job45_wrongFillIsNotSolved() {
        // Past the first interstitial the board is no tutorial: any key can be tapped.
        runBlocking { app.dataStoreManager.setInterstitialCount(1) }
        val controller = openFirstQuestion()
        // CIRCEL fills every cell with the right letters in the wrong order.
        type(controller, "CIRCEL")
        // A wrong fill leaves the keyboard up, and no coins change.
        assertEquals(View.VISIBLE, controller.get().findViewById<View>(R.id.keyboard_layout).visibility)
        assertEquals(View.GONE, controller.get().findViewById<View>(R.id.solved_btns_layout).visibility)
        assertEquals(1000, app.dataSyncManager.getCoins())
    }

    @Test
    fun job46_hintRevealsALetterForItsCost() {
        val controller = openFirstQuestion()
        // CIRCLE on the tutorial board: each reveal takes its key and moves the finger on, so the key for the
        // first empty cell takes a touch; six reveals fill the board and solve it as typing does.
        repeat(6) { n ->
            pickHint(controller, R.string.reveal_one_letter_hint)
            // Cells and keys are gathered again each round, since every reveal changes which cells
            // are hints and which keys remain.
            val cells = allViews(controller.get().findViewById(R.id.solution_layout)).filterIsInstance<SolutionView>()
            val keys = allViews(controller.get().findViewById(R.id.keyboard_layout)).filterIsInstance<KeyboardLetterView>()
            // Each reveal shows one more cell's letter for 30 coins.
            assertEquals(n + 1, cells.count { it.isHint })
            // After the sixth reveal no cell is empty, so this check is skipped.
            cells.firstOrNull { it.isEmptyLetter }?.let { empty ->
                assertTrue(keys.any { it.letter == empty.solutionChar.toString() && it.isVisibleLetter && it.canBeEdited() })
            }
        }
        AppStartTest.waitFor(controller, 5) { storedQuestion(1).status == 2 }
        assertEquals(2, storedQuestion(1).status)
        // Six reveals at 30 coins, plus 20 for solving: 1000 - 180 + 20 = 1000.
        assertEquals(1000 - 6 * EHint.REVEAL_ONE_LETTER.rewardAmount + 20, app.dataSyncManager.getCoins())
    }

    @Test
    fun job47_tapPictureRevealsFourDotsFreeThenCharges() {
        val controller = openFirstQuestion()
        // The level's second picture is made a tap picture before it opens.
        val db = Room.databaseBuilder(app, PribevelDatabase::class.java, "pribevel_database.db").build()
        // The change goes to the app's own database file and must be stored before question 2
        // loads.
        runBlocking { db.questionDao().updateQuestion(db.questionDao().getQuestion("en", 1, 1, 2).apply { imageType = EQuestionImageType.TYPE_TAP.value }) }
        db.close()
        type(controller, "CIRCLE")
        controller.get().findViewById<View>(R.id.cv_next_question).performClick()
        AppStartTest.waitFor(controller, 10) { subtitle(controller) == "Question 2 of 3" }
        idle(controller)

        // single() fails unless the picture holds exactly one TapsView.
        val taps = allViews(controller.get().findViewById(R.id.question_image_layout)).filterIsInstance<TapsView>().single()
        repeat(5) { n ->
            val now = SystemClock.uptimeMillis()
            // Only a down event is sent per tap. The five taps fall at x = 40, 80, 120, 160 and
            // 200, so no two share a spot.
            taps.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40f + 40 * n, 60f, 0))
            idle(controller)
            // Four dots are free; the fifth costs a tap hint.
            assertEquals(if (n < 4) 1020 else 1020 - EHint.TAP.rewardAmount, app.dataSyncManager.getCoins())
        }
    }

    @Test
    fun job48_whatsappSharesThePicture() {
        // WhatsApp on the device: its button shows and takes the shared picture.
        val whatsapp = ComponentName("com.whatsapp", "com.whatsapp.ShareActivity")
        shadowOf(app.packageManager).apply {
            installPackage(PackageInfo().apply { packageName = whatsapp.packageName })
            addActivityIfNotPresent(whatsapp)
            // The app finds the WhatsApp button's target only through a filter that matches a SEND
            // of an image.
            addIntentFilterForActivity(whatsapp, IntentFilter(Intent.ACTION_SEND).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                addDataType("image/*")
            })
        }
        val controller = openFirstQuestion()
        controller.get().findViewById<View>(R.id.cv_whatsapp).performClick()
        idle(controller)

        val shared = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, shared.action)
        // The intent is aimed at WhatsApp by package, not sent through a chooser.
        assertEquals(whatsapp.packageName, shared.`package`)
        val uri = shared.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The picture leaves through the app's FileProvider authority, not as a file path.
        assertEquals("com.pribevel.picsquiz.fileprovider", uri.authority)
        // The picture is written to cache/images/image.png first, and an empty file would mean
        // nothing was drawn.
        assertTrue(File(app.cacheDir, "images/image.png").length() > 0)
    }

    @Test
    fun job49_bonusVideoAddsCoinsAndOpensTheNextQuestion() {
        // The bonus cycle is due: the solved question offers the "+120" video.
        runBlocking { app.dataStoreManager.setAdCounter(10) }
        val controller = openFirstQuestion()
        type(controller, "CIRCLE")
        assertEquals("+120", controller.get().findViewById<TextView>(R.id.tv_next_question).text.toString())

        controller.get().findViewById<View>(R.id.cv_next_question).performClick()
        AppStartTest.waitFor(controller, 10) { subtitle(controller) == "Question 2 of 3" }
        assertEquals("Question 2 of 3", subtitle(controller))
        // 1020 after solving plus the video's 120.
        assertEquals(1020 + 120, app.dataSyncManager.getCoins())
    }

    @Test
    fun job50_copyrightBalloonOpensTheCreditLink() {
        val controller = openFirstQuestion()
        // The level's second picture carries a credit.
        val db = Room.databaseBuilder(app, PribevelDatabase::class.java, "pribevel_database.db").build()
        runBlocking {
            db.questionDao().updateQuestion(db.questionDao().getQuestion("en", 1, 1, 2).apply {
                copyRightsTxt = "Photo: sample"
                copyRightsLink = "https://example.org/credit"
            })
        }
        db.close()
        type(controller, "CIRCLE")
        controller.get().findViewById<View>(R.id.cv_next_question).performClick()
        AppStartTest.waitFor(controller, 10) { subtitle(controller) == "Question 2 of 3" }
        idle(controller)

        // The copyright icon is the picture's only clickable image; it opens the balloon with the credit.
        allViews(controller.get().findViewById(R.id.question_image_layout)).filterIsInstance<ImageView>().single { it.hasOnClickListeners() }.performClick()
        idle(controller)
        // The balloon is a PopupWindow, so Robolectric keeps it as the latest popup.
        val balloon = shadowOf(app).latestPopupWindow!!
        assertTrue(balloon.isShowing)
        assertTrue(allViews(balloon.contentView).filterIsInstance<TextView>().any { it.text == "Photo: sample" })
        // The first clickable view in tree order is the one that opens the link.
        allViews(balloon.contentView).first { it.hasOnClickListeners() }.performClick()
        idle(controller)
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://example.org/credit", opened.dataString)
        // Following the link also dismisses the balloon.
        assertTrue(!balloon.isShowing)
    }

    @Test
    fun job51_hintDialogListsTheTypedAnswerHints() {
        val controller = openFirstQuestion()
        val rows = openHints(controller)
        // A normal picture: no zoom-out; each row shows its cost.
        assertEquals(
            listOf(
                app.getString(R.string.reveal_one_letter_hint) + " 30",
                app.getString(R.string.remove_unnecessary_letters_hint) + " 50",
                app.getString(R.string.reveal_answer_hint) + " 100"
            ),
            rows.map { it.findViewById<TextView>(R.id.tv_hint).text.toString() + " " + it.findViewById<TextView>(R.id.tv_hint_amount).text }
        )
        // The dialog's own layout gives the rows a size.
        assertTrue(rows.all { it.width > 0 && it.height > 0 })
        // Closing without a choice costs nothing.
        controller.get().onBackPressed()
        AppStartTest.waitFor(controller, 5) { it == R.id.questionFragment }
        // With a condition that always holds, waitFor returns at once, and its result must be the
        // question screen's id.
        assertEquals(R.id.questionFragment, AppStartTest.waitFor(controller, 1) { true })
        assertEquals(1000, app.dataSyncManager.getCoins())
    }

    /** A first run with English stored: the splash opens the first question under the welcome, whose bonus is taken. */
    private fun openFirstQuestion(): ActivityController<MainActivity> {
        // The questions read later are the "en" ones, so this language is set before launch.
        app.dataSyncManager.setCurrentDbTypeCode("en")
        // The controller is kept so closeActivity can destroy it after the test.
        val controller = AppStartTest.launch().also { launched = it }
        AppStartTest.waitFor(controller) { it == R.id.welcomeDialogFragment }
        val welcome = host(controller).childFragmentManager.fragments.filterIsInstance<DialogFragment>().first()
        // The reward button gets its listener after the dialog shows, and a click before that
        // would do nothing.
        AppStartTest.waitFor(controller, 5) { welcome.requireDialog().findViewById<View>(R.id.reward_button).hasOnClickListeners() }
        welcome.requireDialog().findViewById<View>(R.id.reward_button).performClick()
        AppStartTest.waitFor(controller, 10) { it == R.id.questionFragment }
        idle(controller)
        return controller
    }

    /** Taps the keyboard keys of [answer] one by one, as a finger would. */
    private fun type(controller: ActivityController<MainActivity>, answer: String) {
        val keyboard = controller.get().findViewById<ViewGroup>(R.id.keyboard_layout)
        for (c in answer) {
            // Each letter takes the first key still visible and editable, so repeated letters,
            // such as the two Cs of CIRCLE, use different keys.
            val key = allViews(keyboard).filterIsInstance<KeyboardLetterView>().first { it.letter == c.toString() && it.isVisibleLetter && it.canBeEdited() }
            // The touch goes to the keyboard view at the key's centre, in the keyboard's
            // coordinates, since the keyboard handles touches itself.
            val x = (key.viewXStart + key.viewXEnd) / 2
            val y = (key.viewYStart + key.viewYEnd) / 2
            // A down followed by an up at the same spot makes one tap.
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                val now = SystemClock.uptimeMillis()
                keyboard.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
            }
            // Idling after each key lets the next lookup see the key just used as taken.
            idle(controller)
        }
        idle(controller)
    }

    private fun subtitle(controller: ActivityController<MainActivity>) =
        controller.get().findViewById<TextView>(R.id.tv_sub_title).text.toString()

    /** Opens the hints dialog from the question and returns its rows. */
    private fun openHints(controller: ActivityController<MainActivity>): List<View> {
        controller.get().findViewById<View>(R.id.cv_hints).performClick()
        AppStartTest.waitFor(controller, 5) { it == R.id.chooseHintDialogFragment }
        idle(controller)
        // The hint dialog is the most recently added dialog fragment.
        val dialog = host(controller).childFragmentManager.fragments.filterIsInstance<DialogFragment>().last().requireDialog()
        val list = dialog.findViewById<RecyclerView>(R.id.rv_hints)
        // Only rows the RecyclerView has laid out are its children. The three hints all fit on the
        // screen size set by @Config.
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun pickHint(controller: ActivityController<MainActivity>, textRes: Int) {
        val row = openHints(controller).first { it.findViewById<TextView>(R.id.tv_hint).text == app.getString(textRes) }
        row.findViewById<View>(R.id.cv_hint).performClick()
        // Choosing a hint closes the dialog and returns to the question.
        AppStartTest.waitFor(controller, 5) { it == R.id.questionFragment }
        idle(controller)
    }

    /**
     * A condition that never holds makes waitFor run the full time, so posted work and coroutines
     * can finish.
     */
    private fun idle(controller: ActivityController<MainActivity>, seconds: Long = 1) =
        AppStartTest.waitFor(controller, seconds) { false }

    private fun storedQuestion(questionId: Int): QuestionModel {
        // A new connection is opened and closed for each read, so none is held between tests.
        val db = Room.databaseBuilder(app, PribevelDatabase::class.java, "pribevel_database.db").build()
        return runBlocking { db.questionDao().getQuestion("en", 1, 1, questionId) }.also { db.close() }
    }

    private fun allViews(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { allViews(g.getChildAt(it)) } } ?: emptyList())

    private fun host(controller: ActivityController<MainActivity>) =
        controller.get().supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
}
