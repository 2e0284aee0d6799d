/*
 * Opens the market and settings screens from Main as a returning player under Robolectric. It
 * checks prices, purchases, free-coin rewards and the games catalog, then the settings rows for
 * sound, reset, language, statistics and about. openMarket and openSettings launch to Main, tap
 * the matching button and wait until the list holds more than one row. row then scrolls a position
 * into view and returns its bound item view for taps and text checks. Time moves through idle,
 * which advances the paused main looper, and waitUntil, which repeats that until a condition
 * holds. Started intents are drained from the application's shadow into one list that grows
 * through a test, so later checks still see earlier intents.
 */
package com.pribevel.jobs

import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import com.pribevel.AppStartTest
import com.pribevel.activities.MainActivity
import com.pribevel.adapters.MarketAdapter
import com.pribevel.app.MyApplication
import com.pribevel.db.PribevelDatabase
import com.pribevel.enums.EIabProduct
import com.pribevel.enums.EMarketNormalRowType
import com.pribevel.enums.ESocialNetwork
import com.pribevel.items.LevelListItem
import com.pribevel.picsquiz.R
import com.pribevel.utils.AppConfig
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger

/**
 * The market (jobs 62-65) and the settings screens (jobs 66-70), reached from Main as a returning player reaches it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MarketSettingsJobsTest {

    /**
     * A getter, so each use reads the application Robolectric holds for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication() as MyApplication

    /**
     * Taps alone must pay nothing. Only the purchase handler's onProductPurchased grants the
     * pack's coins, then premium with its own coin reward, after which the premium row hides its
     * purchase button.
     */
    @Test
    fun job62_marketShowsDefaultPricesAndOnlyTheBillingHandlerCompletesAPurchase() {
        val controller = openMarket()
        val rv = controller.get().findViewById<RecyclerView>(R.id.rv_market)
        val items = (rv.adapter as MarketAdapter).getItems()
        AppStartTest.screenshot(controller, "market.png")

        // Billing answers no prices, so the app's default prices show: premium 2.99$, the first pack 0.99$.
        val premium = row(rv, items.indexOfFirst { it is LevelListItem.MarketPremiumRowItem })
        // The before price checked next is 2.99 × 4 / 3 ≈ 3.987, expected to show as 3.98.
        assertTrue(premium.findViewById<TextView>(R.id.tv_price_current).text.contains("2.99"))
        // The "before" price is a third higher.
        assertTrue(premium.findViewById<TextView>(R.id.tv_price_before).text.contains("3.98"))
        val pack = row(rv, items.indexOfFirst { it is LevelListItem.IabRowItem })
        assertEquals("0.99$", pack.findViewById<TextView>(R.id.tv_price).text.toString())

        // Taps start the purchases, but an unpaid billing completes none of them.
        val coins = app.dataSyncManager.getCoins()
        pack.findViewById<View>(R.id.cv_root).performClick()
        premium.findViewById<View>(R.id.layout_root).performClick()
        // One second of looper time gives both purchase flows room to run before the check that
        // nothing was paid.
        idle(1000)
        assertEquals(coins, app.dataSyncManager.getCoins())
        assertFalse(app.dataSyncManager.isPremium)

        // The billing handler's own callback completes them: coins for the pack, premium with its coins.
        app.purchaseManager.onProductPurchased(EIabProduct.PURCHASE1.productId, null)
        // The callback's effect lands asynchronously, so the coin total is polled rather than read
        // once.
        waitUntil { app.dataSyncManager.getCoins() == coins + EIabProduct.PURCHASE1.rewardAmount }
        app.purchaseManager.onProductPurchased(EIabProduct.PREMIUM.productId, null)
        // The 500 is the pack reward counted just above, so this sum holds only when PURCHASE1
        // pays 500.
        waitUntil { app.dataSyncManager.getCoins() == coins + 500 + EIabProduct.PREMIUM.rewardAmount }
        assertTrue(app.dataSyncManager.isPremium)
        // The row is fetched again because rebinding after the purchase can put a different view
        // at that position.
        val premiumNow = row(rv, items.indexOfFirst { it is LevelListItem.MarketPremiumRowItem })
        waitUntil { premiumNow.findViewById<View>(R.id.cv_purchase).visibility == View.GONE }
    }

    /**
     * Only the installed social app gets a row. The video pays 60 and the share pays 500, so the
     * total reaches coins + 560. A second share tap after the return must leave it there.
     */
    @Test
    fun job63_freeCoinsFromVideoRateUsAndAnInstalledSocialApp() {
        // WhatsApp is installed, so its row shows; the other social apps are not, so theirs don't.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = ESocialNetwork.WHATSAPP.packageName })
        val controller = openMarket()
        val rv = controller.get().findViewById<RecyclerView>(R.id.rv_market)
        val items = (rv.adapter as MarketAdapter).getItems()
        // Index of the normal row with the given type, or -1 when there is none.
        fun normalRow(type: EMarketNormalRowType) =
            items.indexOfFirst { it is LevelListItem.NormalRowItem && it.item.type == type }
        // The uninstalled app has no row, so its index is -1.
        assertTrue(normalRow(EMarketNormalRowType.FACEBOOK) < 0)
        val coins = app.dataSyncManager.getCoins()

        // The video row shows a rewarded ad (loaded a few seconds after the start), whose reward pays 60 coins.
        idle(3000)
        row(rv, normalRow(EMarketNormalRowType.REWARDED_VIDEO)).findViewById<View>(R.id.cv_root).performClick()
        waitUntil { app.dataSyncManager.getCoins() == coins + 60 }

        // Rate us opens the store page, marks the game rated and drops its row.
        row(rv, items.indexOfFirst { it is LevelListItem.RateUsItem }).findViewById<View>(R.id.cv_root).performClick()
        waitUntil { items.none { it is LevelListItem.RateUsItem } }
        assertTrue(app.dataSyncManager.isRatedUs)
        // The store intent is looked up among every intent drained so far in this test.
        assertTrue(startedIntents().any { it.data.toString() == "market://details?id=com.pribevel.picsquiz" })

        // The WhatsApp row shares in WhatsApp and pays 500 once; the row shows it is paid on the return.
        val whatsapp = normalRow(EMarketNormalRowType.WHATSAPP)
        row(rv, whatsapp).findViewById<View>(R.id.cv_root).performClick()
        waitUntil { app.dataSyncManager.getCoins() == coins + 560 }
        assertTrue(startedIntents().any { it.action == Intent.ACTION_SEND && it.`package` == ESocialNetwork.WHATSAPP.packageName })
        // Pausing and resuming brings the market back as after the share, so the row is bound
        // again and shows the reward as paid.
        controller.pause().resume()
        waitUntil { row(rv, whatsapp).findViewById<View>(R.id.tv_reward_amount).visibility != View.VISIBLE }
        row(rv, whatsapp).findViewById<View>(R.id.cv_root).performClick()
        // After a short run the total must still be coins + 560, because the share pays only once.
        idle(500)
        assertEquals(coins + 560, app.dataSyncManager.getCoins())
    }

    @Test
    fun job64_ourGamesCatalogListsAvailableGamesAndPaysOneClaimAfterInstall() {
        // The shipped app writes no request or response of the catalog call to the log.
        val okHttpLog = mutableListOf<String>()
        // A java.util.logging handler on OkHttp's client logger catches every record it writes;
        // the list must stay empty.
        val okHttpLogger = Logger.getLogger("okhttp3.OkHttpClient")
        okHttpLogger.addHandler(object : Handler() {
            override fun publish(record: LogRecord) { okHttpLog += record.message }
            override fun flush() {}
            override fun close() {}
        })
        val controller = openMarket()
        val rv = controller.get().findViewById<RecyclerView>(R.id.rv_market)
        val items = (rv.adapter as MarketAdapter).getItems()
        // The catalog served on 127.0.0.1 holds three games; the unavailable one is left out.
        val games = items.filterIsInstance<LevelListItem.OurGameItem>()
        // Titles in catalog order; the unavailable third game must be left out.
        assertEquals(listOf("Logo Quiz", "Differences"), games.map { it.item.title })
        assertEquals(emptyList<String>(), okHttpLog)
        // Adapter position of the first game, used for every later tap on its row.
        val logo = items.indexOf(games[0])

        // Not installed: a tap opens its store page.
        row(rv, logo).findViewById<View>(R.id.cv_root).performClick()
        assertTrue(startedIntents().any { it.data.toString() == "market://details?id=com.example.logoquiz" })

        // Installed since shown: back in the market the claim pays its reward once, and is stored.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.example.logoquiz" })
        // The resume makes the market check installs again, which must mark the shown item as
        // downloaded.
        controller.pause().resume()
        waitUntil { games[0].item.isDownloaded }
        val coins = app.dataSyncManager.getCoins()
        row(rv, logo).findViewById<View>(R.id.tv_claim).performClick()
        // After a short run the claim must have paid 500 coins and hidden its button.
        idle(300)
        assertEquals(coins + 500, app.dataSyncManager.getCoins())
        assertEquals(View.GONE, row(rv, logo).findViewById<View>(R.id.tv_claim).visibility)
        // A second Room instance on the same database file reads what the app stored; it is closed
        // once the row is seen.
        val db = Room.databaseBuilder(app, PribevelDatabase::class.java, "pribevel_database.db").build()
        // runBlocking calls the suspend DAO query inside the polling loop; a missing row counts as
        // not yet stored.
        waitUntil { runBlocking { db.gameDao().getGameById("logoquiz") }?.isRewarded == true }
        db.close()
    }

    /**
     * A long press on the premium row must change nothing: no premium, the purchase button still
     * shown and no toast.
     */
    @Test
    fun job65_premiumLongPressStaysClosedInTheShippedApp() {
        val controller = openMarket()
        val rv = controller.get().findViewById<RecyclerView>(R.id.rv_market)
        val items = (rv.adapter as MarketAdapter).getItems()
        val premium = row(rv, items.indexOfFirst { it is LevelListItem.MarketPremiumRowItem })
        premium.findViewById<View>(R.id.layout_root).performLongClick()
        idle(300)
        assertFalse(app.dataSyncManager.isPremium)
        assertEquals(View.VISIBLE, premium.findViewById<View>(R.id.cv_purchase).visibility)
        // ShadowToast gives null when no toast has been shown in this test.
        assertNull(ShadowToast.getLatestToast())
    }

    /**
     * Row 0 is the sound toggle. The preference starts on, and each tap flips it.
     */
    @Test
    fun job66_soundsRowTogglesTheSoundPreference() {
        val controller = openSettings()
        val rv = controller.get().findViewById<RecyclerView>(R.id.recycler_view)
        AppStartTest.screenshot(controller, "settings.png")
        assertTrue(app.dataSyncManager.isSoundWork)
        row(rv, 0).findViewById<View>(R.id.cv_root).performClick()
        assertFalse(app.dataSyncManager.isSoundWork)
        row(rv, 0).findViewById<View>(R.id.cv_root).performClick()
        assertTrue(app.dataSyncManager.isSoundWork)
    }

    @Test
    fun job67_resetGameDialogResetsTheGameTime() {
        // PribevelDatabaseTest covers the reset of the rows; this is the screen's path: row, alert, reset.
        app.dataSyncManager.setGameTime(5000)
        val controller = openSettings()
        val rv = controller.get().findViewById<RecyclerView>(R.id.recycler_view)
        // Row 1 asks for the reset through the alert dialog.
        row(rv, 1).findViewById<View>(R.id.cv_root).performClick()
        assertEquals("alertDialogFragment", AppStartTest.name(AppStartTest.waitFor(controller, 5) { it == R.id.alertDialogFragment }))
        // dialogView returns the dialog window's decor view, so ids from the dialog layout are
        // searched from there.
        dialogView(controller).findViewById<View>(R.id.tv_positive).performClick()
        waitUntil { app.dataSyncManager.gameTime == 0L }
        assertEquals("settingsFragment", AppStartTest.name(AppStartTest.waitFor(controller, 5) { it == R.id.settingsFragment }))
    }

    @Test
    fun job68_changeLanguageStoresTheChoiceAndRestartsTheApp() {
        val controller = openSettings()
        val rv = controller.get().findViewById<RecyclerView>(R.id.recycler_view)
        // Row 2 opens the language dialog.
        row(rv, 2).findViewById<View>(R.id.cv_root).performClick()
        assertEquals("changeDbTypeDialogFragment",
            AppStartTest.name(AppStartTest.waitFor(controller, 5) { it == R.id.changeDbTypeDialogFragment }))
        val list = dialogView(controller).findViewById<RecyclerView>(R.id.rv_db_types)
        // The dialog is ready once it shows one row per configured language.
        waitUntil { list.adapter!!.itemCount == AppConfig.dbLanguages.size }
        // Row labels in list order, so each language's position can be found by its displayed
        // name.
        val names = (0 until list.adapter!!.itemCount).map {
            row(list, it).findViewById<TextView>(R.id.tv_db_type_name).text.toString()
        }
        // The current language is checked and can't be chosen again.
        val english = row(list, names.indexOf(app.getString(R.string.language_en)))
        assertTrue(english.findViewById<CompoundButton>(R.id.cb_current_db_type).isChecked)
        english.findViewById<View>(R.id.layout_root).performClick()
        idle(300)
        // Choosing the current language again must not restart the app.
        assertFalse(controller.get().isFinishing)

        row(list, names.indexOf(app.getString(R.string.language_es))).findViewById<View>(R.id.layout_root).performClick()
        waitUntil { controller.get().isFinishing }
        assertEquals("es", app.dataSyncManager.getCurrentDbTypeCode())
        // The newest started intent must be the restart of MainActivity.
        val restart = startedIntents().last()
        assertEquals(MainActivity::class.java.name, restart.component!!.className)
        // FLAG_ACTIVITY_CLEAR_TASK must be set so the restart replaces the whole task.
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    @Test
    fun job69_statisticsListTheOpenTopicsAndTheGameProgress() {
        val controller = openSettings()
        // Opens statistics from settings row 3 and returns each row as text: title rows as the
        // title alone, stat rows as label: value.
        fun statistics(): List<String> {
            val rv = controller.get().findViewById<RecyclerView>(R.id.recycler_view)
            waitUntil { rv.adapter!!.itemCount > 1 }
            row(rv, 3).findViewById<View>(R.id.cv_root).performClick()
            assertEquals("statisticsFragment", AppStartTest.name(AppStartTest.waitFor(controller, 5) { it == R.id.statisticsFragment }))
            val list = controller.get().findViewById<RecyclerView>(R.id.rv_statistics)
            waitUntil { list.adapter!!.itemCount > 1 }
            return (0 until list.adapter!!.itemCount).map { position ->
                val view = row(list, position)
                // listOfNotNull drops a view the row lacks, so a title row gives its text alone
                // and a stat row gives label and value joined by a colon.
                listOfNotNull(view.findViewById<TextView>(R.id.tv_txt), view.findViewById<TextView>(R.id.tv_progress))
                    .joinToString(": ") { it.text }
            }
        }
        // A new game opens the first topic of each kind; the others wait for 3 solved questions.
        var lines = statistics()
        AppStartTest.screenshot(controller, "statistics.png")
        // Lines without a colon are topic titles; a new game shows three.
        assertEquals(listOf("Shapes", "Which shape?", "Spot the squares"), lines.filter { ':' !in it })
        val shapes = lines.indexOf("Shapes")
        // The line after a topic title is its question count.
        assertEquals("${app.getString(R.string.total_questions)}: 6", lines[shapes + 1])
        assertEquals("${app.getString(R.string.game_progress)}: 0%", lines.last())

        // With 3 of the 36 questions solved every topic is open and the progress is 8%.
        val db = Room.databaseBuilder(app, PribevelDatabase::class.java, "pribevel_database.db").build()
        // The first three rows the query returns are written back with status 2.
        runBlocking { db.questionDao().getQuestions("en", 1, 1).take(3).forEach { it.status = 2; db.questionDao().updateQuestion(it) } }
        db.close()
        // Going back to settings makes the next visit build the statistics screen again from the
        // database.
        controller.get().onBackPressedDispatcher.onBackPressed()
        AppStartTest.waitFor(controller, 5) { it == R.id.settingsFragment }
        lines = statistics()
        assertEquals(6, lines.count { ':' !in it })
        // Two lines below the topic title is the solved count.
        assertEquals("${app.getString(R.string.solved)}: 3", lines[lines.indexOf("Shapes") + 2])
        assertEquals("${app.getString(R.string.game_progress)}: 8%", lines.last())
    }

    @Test
    fun job70_aboutShowsTheVersionAndOpensThePrivacyPolicyAndTheMail() {
        val controller = openSettings()
        val rv = controller.get().findViewById<RecyclerView>(R.id.recycler_view)
        row(rv, 4).findViewById<View>(R.id.cv_root).performClick()
        assertEquals("aboutFragment", AppStartTest.name(AppStartTest.waitFor(controller, 5) { it == R.id.aboutFragment }))
        val list = controller.get().findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil { list.adapter!!.itemCount > 1 }
        AppStartTest.screenshot(controller, "about.png")
        // first throws when no row has that text, so a bare call also checks that the row exists.
        fun rowWith(text: String) = (0 until list.adapter!!.itemCount).map { row(list, it) }
            .first { it.findViewById<TextView>(R.id.tv_txt)?.text?.toString() == text }
        // Called only to check that the version row is present.
        rowWith("Version 2.1.1 (8)")

        rowWith("http://127.0.0.1:8080/privacy.html").findViewById<View>(R.id.tv_txt).performClick()
        waitUntil { startedIntents().any { it.action == Intent.ACTION_VIEW && it.data.toString() == "http://127.0.0.1:8080/privacy.html" } }

        rowWith("contact@app.example").findViewById<View>(R.id.tv_txt).performClick()
        // single fails if no SENDTO intent was started, or if more than one was.
        val mail = startedIntents().single { it.action == Intent.ACTION_SENDTO }
        assertEquals(listOf("contact@example.com"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        assertEquals("WRITE US", mail.getStringExtra(Intent.EXTRA_SUBJECT))
    }

    // ---- helpers ----

    /** A returning player (language chosen, welcome shown) lands on Main. */
    private fun launchToMain(): ActivityController<MainActivity> {
        app.dataSyncManager.setCurrentDbTypeCode("en")
        app.dataSyncManager.setShouldShowWelcome(false)
        val controller = AppStartTest.launch()
        assertEquals("mainFragment", AppStartTest.name(AppStartTest.waitFor(controller) { it == R.id.mainFragment }))
        return controller
    }

    private fun openMarket(): ActivityController<MainActivity> {
        val controller = launchToMain()
        // Main's premium button leads to the market.
        controller.get().findViewById<View>(R.id.btn_premium).performClick()
        assertEquals("marketFragment", AppStartTest.name(AppStartTest.waitFor(controller, 10) { it == R.id.marketFragment }))
        val rv = controller.get().findViewById<RecyclerView>(R.id.rv_market)
        // More than one row means the list has been filled beyond its first item.
        waitUntil { rv.adapter!!.itemCount > 1 }
        return controller
    }

    private fun openSettings(): ActivityController<MainActivity> {
        val controller = launchToMain()
        // Main's settings button leads to the settings list.
        controller.get().findViewById<View>(R.id.btn_settings).performClick()
        assertEquals("settingsFragment", AppStartTest.name(AppStartTest.waitFor(controller, 10) { it == R.id.settingsFragment }))
        val rv = controller.get().findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil { rv.adapter!!.itemCount > 1 }
        return controller
    }

    /** The laid-out view of the list row at [position], scrolled into sight. */
    private fun row(rv: RecyclerView, position: Int): View {
        // A -1 from indexOfFirst fails here with an assertion instead of in the scroll or lookup.
        assertTrue(position >= 0)
        rv.scrollToPosition(position)
        // 50 ms of looper time lets the list lay out the scrolled row; the !! fails if no holder
        // is bound at that position.
        idle(50)
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The view of the dialog now shown over the screen. */
    private fun dialogView(controller: ActivityController<MainActivity>): View {
        val host = controller.get().supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // The last DialogFragment added is taken as the one on top; the !! calls fail if it has no
        // dialog or window yet.
        return host.childFragmentManager.fragments.filterIsInstance<DialogFragment>().last().dialog!!.window!!.decorView
    }

    /** The activities started so far in this test, by any context of the app. */
    private fun startedIntents(): List<Intent> =
        generateSequence { shadowOf(app).nextStartedActivity }.toList().also { started.addAll(it) }.let { started }

    /**
     * Every intent drained by startedIntents. nextStartedActivity removes each intent it returns,
     * so this list is what lets each call return everything started in the test.
     */
    private val started = mutableListOf<Intent>()

    /**
     * Advances the paused main looper's clock by millis and runs every task due in that span; no
     * real time passes.
     */
    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Runs the main looper until [done] holds, at most 10 s. */
    private fun waitUntil(done: () -> Boolean) {
        // The deadline is wall-clock time, 10 000 ms from now.
        val deadline = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            // Each round runs 100 ms of looper time and then sleeps 20 ms of real time, so work on
            // other threads, such as database or network calls, can finish.
            idle(100)
            Thread.sleep(20)
        }
    }
}
