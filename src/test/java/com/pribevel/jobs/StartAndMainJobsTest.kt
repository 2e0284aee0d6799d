package com.pribevel.jobs

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import com.pribevel.AppStartTest
import com.pribevel.AppStartTest.Companion.name
import com.pribevel.AppStartTest.Companion.waitFor
import com.pribevel.activities.MainActivity
import com.pribevel.app.MyApplication
import com.pribevel.clicks.ClickThrottle
import com.pribevel.db.PribevelDatabase
import com.pribevel.db.models.QuestionModel
import com.pribevel.enums.EIabProduct
import com.pribevel.picsquiz.R
import com.pribevel.service.MigrationDbService
import com.pribevel.utils.AppUtils
import io.realm.Realm
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.json.JSONObject
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast

/** Jobs 23, 24 and 26–35: the legacy migration, billing, the splash's dialogs, the language chooser and the main menu. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartAndMainJobsTest {

    private val app get() = RuntimeEnvironment.getApplication() as MyApplication

    // Each test is a new process to the app, but Robolectric keeps its statics while it restarts the clock: a
    // tap time left by an earlier test would swallow this test's first debounced tap.
    @Before
    fun freshProcess() {
        // With the clock back at 0, the first tap of the test sees a gap of 1 000 ms since this
        // value.
        ClickThrottle.lastClickTime = -1_000L
    }

    /** Job 23: the service copies a question's progress from the old Realm file into Room and empties the old store. */
    @Test
    fun job23_migrationServiceMovesRealmProgressIntoRoom() {
        // Realm must be initialised before anything opens a Realm, including the service and the
        // emptiness check at the end.
        Realm.init(app)
        // The language code picks the old file: code "en" pairs with en.realm here and with
        // createRealmConfig("en") below.
        app.dataSyncManager.setCurrentDbTypeCode("en")
        // The service is expected to clear this flag once the copy is done, which the last
        // assertion checks.
        app.preferencesManager.setShouldUseRealm(true)
        val realmFile = File(app.filesDir, "en.realm")
        // Question 7 of topic 1 has two points and only the first is found, so one solved point is
        // expected in Room.
        realmFile.writeText(
            """{"schemaVersion": 15, "classes": {"Question": [{"uniqueId": "1_7", "id": 7, "topicId": 1,
            "status": 2, "timeSolvedInSecs": 42, "lastTry": "CAT", "imageZoomOutHint": true,
            "points": [{"panX": 0.2, "panY": 0.3, "zoomLevel": 100, "isFound": true},
                       {"panX": 0.7, "panY": 0.6, "zoomLevel": 100, "isFound": false}]}]}}"""
        )
        // Created but not yet started, so the Room row below exists before the migration runs.
        val controller = Robolectric.buildService(MigrationDbService::class.java).create()
        val dao = controller.get().pribevelDb.questionDao()
        runBlocking {
            // The Room row has the same code, topic 1 and question 7, and the same two points in
            // the same order, each written as "panX,panY,zoomLevel".
            dao.insertQuestions(listOf(
                QuestionModel(dbTypeCode = "en", questionId = 7, levelId = 1, topicId = 1, questionAnswerTxt = "CAT")
                    .apply { initFtdPoints(listOf("0.2,0.3,100", "0.7,0.6,100")) }
            ))
        }
        // Flags 0 and start id 1, as the system would pass for a first start.
        controller.startCommand(0, 1)
        // The migration is polled until it ends, with the main looper pumped meanwhile.
        idleUntil { !MigrationDbService.running }

        val migrated = runBlocking { dao.getQuestion("en", 1, 1, 7) }
        assertTrue(migrated.isQuestionSolved)
        assertEquals(42L, migrated.solvingTime)
        assertEquals("CAT", migrated.lastTry)
        assertTrue(migrated.isZoomOutHintUsed)
        assertEquals(1, migrated.solvedFtdPointsCount)
        // The old store is expected to be emptied, not deleted: it must still open with the
        // language's config.
        assertTrue(Realm.getInstance(AppUtils.createRealmConfig("en").build()).isEmpty)
        assertFalse(app.preferencesManager.shouldUseRealm)
    }

    /** Job 23: Main starts the migration service while the old Realm file of the language still holds progress. */
    @Test
    fun job23_mainStartsTheMigrationWhileRealmHoldsProgress() {
        Realm.init(app)
        app.preferencesManager.setShouldUseRealm(true)
        File(app.filesDir, "en.realm").writeText("""{"schemaVersion": 15, "classes": {"Question": [{"uniqueId": "1_7", "id": 7, "topicId": 1, "status": 2}]}}""")
        startOnMain()
        // Every queued service start is drained, so the check holds whatever else Main starts and
        // in whatever order.
        val started = generateSequence { shadowOf(app).nextStartedService }.map { it.component?.className }.toList()
        assertTrue(MigrationDbService::class.java.name in started)
    }

    /** Job 24: billing starts unpaid: nothing is owned, the default prices stay, and a restore grants nothing. */
    @Test
    fun job24_billingStartsUnpaidAndRestoresNothing() {
        // The condition never holds, so this pumps for the full second and lets billing finish its
        // setup.
        idleUntil(1) { false }
        val premium = EIabProduct.PREMIUM.productId
        assertFalse(app.dataSyncManager.isPremium)
        // With nothing owned and no price queried, the default price and currency stay.
        assertEquals(2.99f, app.dataSyncManager.getIapPriceAmount(premium))
        assertEquals("$", app.dataSyncManager.getIapPriceCurrency(premium))

        // Play's "already owned" answer to a premium purchase restores only what billing says is owned.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        app.purchaseManager.purchasePremium(activity, "market")
        app.purchaseManager.onBillingError(7, null)
        idleUntil(1) { false }
        assertFalse(app.dataSyncManager.isPremium)
    }

    /** Job 25: a downloaded quiz whose last question starts a new level stores that level with its own count. */
    @Test
    fun job25_lastQuestionClosesItsOwnLevel() {
        // The last question of the list is moved to level 3, so it alone makes up a new level.
        withServedFile("firestore/General/data-en.json", { json ->
            JSONObject(json).apply { getJSONArray("questions_list").let { it.getJSONObject(it.length() - 1).put("levelNum", 3) } }.toString()
        }) {
            startOnMain()
            // A second connection to the app's database file; the name must match the one the app
            // uses.
            val db = Room.databaseBuilder(app, PribevelDatabase::class.java, "pribevel_database.db").build()
            val levels = runBlocking { db.levelDao().getLevels("en", 6) }
            // Pairs of level size and questions before it: 3 and 0, then 2 and 3, then the moved
            // question as 1 and 5. Their sum is the topic's 6.
            assertEquals(listOf(3 to 0, 2 to 3, 1 to 5), levels.map { it.totalNumberOfQuestions to it.questionsUntilLevel })
            assertEquals(6, runBlocking { db.topicDao().getTopic(6, "en") }!!.totalQuestionsInTopic)
            db.close()
        }
    }

    /** Job 26: a newer minimum app version blocks the app with a dialog whose button opens the store and leaves. */
    @Test
    fun job26_forcedUpdateOpensTheStore() {
        // The served config asks for a newer app than this one.
        withServedFile("firestore/General/generalData.json", { it.replace("\"1.0\"", "\"9.0\"") }) {
            // Online, so the sync reaches the served config and compares versions.
            val controller = start(online = true)
            assertEquals("alertDialogFragment", name(waitFor(controller) { it == R.id.alertDialogFragment }))
            assertEquals(app.getString(R.string.app_must_update_dialog_message), dialogText(controller, R.id.tv_message))
            // Not cancelable: back cannot dismiss the block.
            assertFalse(dialog(controller).isCancelable)
            dialogView(controller, R.id.tv_positive).performClick()
            waitFor(controller, 5) { controller.get().isFinishing }
            assertTrue(controller.get().isFinishing)
            // The store link carries the app's package id.
            assertEquals("market://details?id=com.pribevel.picsquiz", shadowOf(controller.get()).nextStartedActivity.dataString)
        }
    }

    /** Runs [block] with the stand-ins reading a copy of stubs/ whose file at [path] is changed by [edit]. */
    private fun withServedFile(path: String, edit: (String) -> String, block: () -> Unit) {
        // Relative to the working directory unless the property is already set.
        val served = File(System.getProperty("stubs.dir", "stubs"))
        // The copy goes under the app's cache, so the served tree itself is never edited.
        val edited = File(app.cacheDir, "stubs").apply { mkdirs() }
        // Overwrite is on, so a copy left by an earlier test is replaced.
        File(served, "firestore").copyRecursively(File(edited, "firestore"), true)
        File(served, "remoteconfig.json").copyTo(File(edited, "remoteconfig.json"), true)
        File(edited, path).writeText(edit(File(served, path).readText()))
        // The property is put back in finally, so a failing assertion does not leave later tests
        // on the edited copy.
        System.setProperty("stubs.dir", edited.path)
        try {
            block()
        } finally {
            System.setProperty("stubs.dir", served.path)
        }
    }

    /** Job 27: offline on a first launch shows the no-internet dialog; its button retries the sync once online. */
    @Test
    fun job27_noInternetDialogRetriesTheSync() {
        // Nothing has been synced yet, so offline the splash has no quiz to show and asks for a
        // connection.
        val controller = start(online = false)
        assertEquals("alertDialogFragment", name(waitFor(controller) { it == R.id.alertDialogFragment }))
        assertEquals(
            app.getString(R.string.app_need_internet_connection_on_first_launch_dialog_message),
            dialogText(controller, R.id.tv_message)
        )
        assertFalse(dialog(controller).isCancelable)
        // Switched online before the tap, so the retry finds a network.
        AppStartTest.setOnline(true)
        dialogView(controller, R.id.tv_positive).performClick()
        assertEquals("mainFragment", name(waitFor(controller) { it == R.id.mainFragment }))
        assertTrue(topics("en") >= 6)
    }

    /** Job 28: choosing Spanish stores it, restarts the app and syncs the Spanish quiz. */
    @Test
    fun job28_choosingSpanishLoadsTheSpanishQuiz() {
        // No language is set here, so the splash opens the chooser.
        val controller = AppStartTest.launch()
        waitFor(controller) { it == R.id.chooseDbTypeFragment }
        val list = controller.get().findViewById<RecyclerView>(R.id.rv_db_types)
        // All ten languages are loaded before picking; the assertions below expect position 2 to
        // be Spanish.
        waitFor(controller, 10) { list.adapter!!.itemCount == 10 }
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        controller.get().findViewById<View>(R.id.btn_continue).performClick()
        // The choice takes effect only through the restart.
        val restarted = AppStartTest.restart(controller)
        assertEquals("es", app.dataSyncManager.getCurrentDbTypeCode())
        assertEquals("welcomeDialogFragment", name(waitFor(restarted) { it == R.id.welcomeDialogFragment }))
        // The Spanish sample has a single topic.
        assertEquals(1, topics("es"))
        assertEquals("es", restarted.get().resources.configuration.locales[0].language)
    }

    /** Job 29: Start on Main, with the sample's several topics, opens the topic list. */
    @Test
    fun job29_startOpensTheTopics() {
        val controller = startOnMain()
        controller.get().findViewById<View>(R.id.cv_start).performClick()
        assertEquals("topicsFragment", name(waitFor(controller) { it == R.id.topicsFragment }))
    }

    /** Job 29: with a single topic (the Spanish sample), Start skips the list and opens its levels. */
    @Test
    fun job29_startWithOneTopicOpensItsLevels() {
        val controller = startOnMain("es")
        controller.get().findViewById<View>(R.id.cv_start).performClick()
        assertEquals("levelsFragment", name(waitFor(controller) { it == R.id.levelsFragment }))
    }

    /** Job 30: the premium icon asks billing, which completes nothing; only a completed purchase hides it. */
    @Test
    fun job30_premiumIconPurchaseStaysUnpaid() {
        val controller = startOnMain()
        val icon = controller.get().findViewById<View>(R.id.iv_premium)
        assertEquals(View.VISIBLE, icon.visibility)
        icon.performClick()
        idleUntil(1) { false }
        assertFalse(app.dataSyncManager.isPremium)
        assertEquals(View.VISIBLE, icon.visibility)

        // The purchase the stand-in never completes, completed by the test itself.
        val coins = app.dataSyncManager.getCoins()
        // Called directly with the premium product id and no purchase object.
        app.purchaseManager.onProductPurchased(EIabProduct.PREMIUM.productId, null)
        idleUntil(5) { icon.visibility == View.GONE }
        assertTrue(app.dataSyncManager.isPremium)
        // A completed premium purchase also adds the product's reward to the coins.
        assertEquals(coins + EIabProduct.PREMIUM.rewardAmount, app.dataSyncManager.getCoins())
        assertEquals(View.GONE, icon.visibility)
    }

    /** Job 31: the premium and reward buttons open the market; the debug long-press grants no coins. */
    @Test
    fun job31_premiumAndRewardButtonsOpenTheMarket() {
        val controller = startOnMain()
        controller.get().findViewById<View>(R.id.btn_premium).performClick()
        assertEquals("marketFragment", name(waitFor(controller) { it == R.id.marketFragment }))
        controller.get().onBackPressed()
        waitFor(controller, 5) { it == R.id.mainFragment }

        val reward = controller.get().findViewById<View>(R.id.btn_reward)
        val coins = app.dataSyncManager.getCoins()
        // False means no long-click handler took the press.
        assertFalse(reward.performLongClick())
        assertEquals(coins, app.dataSyncManager.getCoins())
        reward.performClick()
        assertEquals("marketFragment", name(waitFor(controller) { it == R.id.marketFragment }))
    }

    /** Job 32: the settings button opens Settings. */
    @Test
    fun job32_settingsButtonOpensSettings() {
        val controller = startOnMain()
        controller.get().findViewById<View>(R.id.btn_settings).performClick()
        assertEquals("settingsFragment", name(waitFor(controller) { it == R.id.settingsFragment }))
    }

    /** Job 33: with the wheel switched on in Remote Config, the help button opens the lucky wheel. */
    @Test
    fun job33_helpOpensTheLuckyWheel() {
        val controller = startOnMain()
        val help = controller.get().findViewById<View>(R.id.btn_help)
        assertEquals(View.VISIBLE, help.visibility)
        help.performClick()
        assertEquals("luckyWheelFragment", name(waitFor(controller) { it == R.id.luckyWheelFragment }))
    }

    /** Job 34: with several languages, the change-language row opens the language dialog. */
    @Test
    fun job34_changeLanguageOpensTheDialog() {
        val controller = startOnMain()
        val change = controller.get().findViewById<View>(R.id.tw_change_db_type)
        assertEquals(View.VISIBLE, change.visibility)
        change.performClick()
        assertEquals("changeDbTypeDialogFragment", name(waitFor(controller) { it == R.id.changeDbTypeDialogFragment }))
    }

    /** Job 35: the first back on Main only warns; a second one within 2 s leaves the app. */
    @Test
    fun job35_doubleBackLeavesTheApp() {
        val controller = startOnMain()
        controller.get().onBackPressed()
        assertEquals(app.getString(R.string.click_again_to_exit_toast_message), ShadowToast.getTextOfLatestToast())
        assertFalse(controller.get().isFinishing)
        controller.get().onBackPressed()
        // Robolectric's clock has not moved between the two presses, so the second falls well
        // inside 2 s.
        assertTrue(controller.get().isFinishing)
    }

    /** A returning player (welcome already shown): the splash syncs and lands on Main. */
    private fun startOnMain(code: String = "en"): ActivityController<MainActivity> {
        // Set before launching because the splash reads the language and the welcome flag as it
        // starts.
        val controller = start(online = true, code)
        assertEquals("mainFragment", name(waitFor(controller) { it == R.id.mainFragment }))
        return controller
    }

    private fun start(online: Boolean, code: String = "en"): ActivityController<MainActivity> {
        app.dataSyncManager.setCurrentDbTypeCode(code)
        app.dataSyncManager.setShouldShowWelcome(false)
        return AppStartTest.launch(online)
    }

    private fun topics(code: String): Int {
        val db = Room.databaseBuilder(app, PribevelDatabase::class.java, "pribevel_database.db").build()
        // The size is read before the connection is closed.
        return runBlocking { db.topicDao().getTopics(code) }.size.also { db.close() }
    }

    /** The dialog the navigation shows now. */
    private fun dialog(controller: ActivityController<MainActivity>): DialogFragment {
        val host = controller.get().supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // The newest dialog is last; an earlier dialog may still be attached.
        return host.childFragmentManager.fragments.filterIsInstance<DialogFragment>().last()
    }

    private fun dialogView(controller: ActivityController<MainActivity>, id: Int): View =
        dialog(controller).requireDialog().findViewById(id)

    private fun dialogText(controller: ActivityController<MainActivity>, id: Int) =
        (dialogView(controller, id) as TextView).text.toString()

    /** Runs the main looper, with real time for the background work, until [done] or [seconds] pass. */
    private fun idleUntil(seconds: Long = 20, done: () -> Boolean) {
        // The deadline uses the wall clock, because the looper's clock only moves when it is idled
        // here.
        val deadline = System.currentTimeMillis() + seconds * 1000
        while (!done() && System.currentTimeMillis() < deadline) {
            // Each round moves the looper clock 100 ms and sleeps 20 ms of real time, so 20 s of
            // real time can move the looper clock by up to about 100 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }
}
