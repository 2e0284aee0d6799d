/*
 * Drives the launched app under Robolectric through app-wide behaviour: notification extras, the
 * header, the coin animation and screen lock, play time, ads, the free-coins video, the daily free
 * spin and the rating prompt. Each test seeds stored state through the application's data managers
 * and starts MainActivity with launchToMain or launchToQuestion. It then waits on a navigation
 * destination through AppStartTest, taps views and checks stored values, shown text or started
 * intents. Every launched controller is kept in a list so the @After step can tear it down. Dialog
 * views are reached through the last DialogFragment in the nav host's child fragment manager.
 */
package com.pribevel.jobs

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.NavHostFragment
import com.pribevel.AppStartTest
import com.pribevel.activities.MainActivity
import com.pribevel.app.MyApplication
import com.pribevel.enums.ECountAnimAction
import com.pribevel.helpers.CoinsAnimationController
import com.pribevel.picsquiz.R
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * App-wide jobs 3 to 11: notification extras, the header, coin animation and screen lock, play time, banner and
 * interstitial ads, free-coins video, the daily free spin and the rating prompts, driven through the launched app.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppWideJobsTest {

    /**
     * A getter rather than a stored value, so each use reads the application Robolectric holds for
     * the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication() as MyApplication
    /**
     * Every controller opened by the launch helpers, kept so closeScreens can take each one down
     * after the test.
     */
    private val launched = mutableListOf<ActivityController<MainActivity>>()

    /** The coin events go through one app-wide channel: a screen left running would take the next test's events. */
    @After
    fun closeScreens() {
        // Each lifecycle step runs inside its own runCatching, so a step that throws does not skip
        // the later ones and destroy is still reached. A controller a test already paused and
        // stopped is one such case.
        launched.forEach { c -> listOf({ c.pause() }, { c.stop() }, { c.destroy() }).forEach { runCatching(it) } }
    }

    /**
     * The coin extras are expected to add 350 in all: the negative amount adds nothing and the
     * "return" type pays 300. A start of 1000 coins must therefore read 1350, both in storage and
     * in the header counter. The web type must finish the activity and hand its address to an
     * ACTION_VIEW intent.
     */
    @Test
    fun job3_notificationExtrasGrantCoinsAndOpenTheWeb() {
        val controller = launchToMain()
        val coins = app.dataSyncManager.getCoins()

        controller.newIntent(Intent().putExtra("type", "coins").putExtra("data", "50"))
        controller.newIntent(Intent().putExtra("type", "coins").putExtra("data", "-5"))
        controller.newIntent(Intent().putExtra("type", "return"))
        // The condition is always false, so nothing ends this wait early and the three intents get
        // time to be handled.
        AppStartTest.waitFor(controller, 3) { false }
        assertEquals(coins + 50 + 300, app.dataSyncManager.getCoins())
        assertEquals("${coins + 350}", controller.get().findViewById<TextView>(R.id.tv_coins).text.toString())

        controller.newIntent(Intent().putExtra("type", "web").putExtra("data", "http://127.0.0.1:8080/privacy.html"))
        AppStartTest.waitFor(controller, 3) { controller.get().isFinishing }
        assertTrue(controller.get().isFinishing)
        // The activity's shadow records what the finishing screen started; the first intent taken
        // must be the viewer for the address.
        val opened = shadowOf(controller.get()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("http://127.0.0.1:8080/privacy.html", opened.dataString)
    }

    /**
     * The bar colour is read from the background of the title's parent, which the cast requires to
     * be a plain ColorDrawable. Both header texts must reach the WCAG 4.5:1 ratio against it.
     */
    @Test
    fun job4_headerShowsTheScreenReadablyAndOpensTheMarket() {
        val controller = launchToQuestion()
        val activity = controller.get()
        val title = activity.findViewById<TextView>(R.id.tv_title)
        val subTitle = activity.findViewById<TextView>(R.id.tv_sub_title)
        assertTrue(title.text.isNotBlank())
        assertEquals(View.VISIBLE, subTitle.visibility)
        val bar = (title.parent as View).background as ColorDrawable
        assertTrue(contrast(title.currentTextColor, bar.color) >= 4.5)
        assertTrue(contrast(subTitle.currentTextColor, bar.color) >= 4.5)

        activity.findViewById<View>(R.id.layout_coins).performClick()
        // name() turns the destination id into its resource name, so a wrong screen shows up in
        // the failure as a readable name.
        assertEquals("marketFragment", AppStartTest.name(AppStartTest.waitFor(controller, 10) { it == R.id.marketFragment }))
        // The market's own coins open nothing; its X goes back to the question.
        assertFalse(activity.findViewById<View>(R.id.layout_coins).isClickable)
        activity.findViewById<View>(R.id.tv_back).performClick()
        assertEquals("questionFragment", AppStartTest.name(AppStartTest.waitFor(controller, 10) { it == R.id.questionFragment }))
    }

    @Test
    fun job5_coinAnimationSpreadsCoinsAndTheLockBlocksTouches() {
        val controller = launchToMain()
        val activity = controller.get()
        val root = activity.binding.root as android.view.ViewGroup
        var flying = 0
        var landed = 0
        // Only ImageView children of the root are counted, so other views added or removed during
        // the animation leave the totals alone.
        root.setOnHierarchyChangeListener(object : android.view.ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View, child: View) { if (child is ImageView) flying++ }
            override fun onChildViewRemoved(parent: View, child: View) { if (child is ImageView) landed++ }
        })
        // The coins are stored before the animation runs, so the counter it updates can be
        // compared with the stored total.
        app.dataSyncManager.addCoins(100)
        CoinsAnimationController.sendShowCoinsAnimation(MainScope(), 100, ECountAnimAction.INCREASE, true)
        AppStartTest.waitFor(controller, 3) { false }
        // 100 coins send 11 coins flying to the counter, which shows the new amount; each lands and goes.
        assertEquals(11, flying)
        assertEquals(11, landed)
        assertEquals("${app.dataSyncManager.getCoins()}", activity.findViewById<TextView>(R.id.tv_coins).text.toString())

        CoinsAnimationController.sendBlockScreen(MainScope(), true)
        AppStartTest.waitFor(controller, 1) { false }
        // The lock is read from FLAG_NOT_TOUCHABLE on the window attributes: set after true,
        // cleared after false.
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE != 0)
        CoinsAnimationController.sendBlockScreen(MainScope(), false)
        AppStartTest.waitFor(controller, 1) { false }
        assertEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

        // "Not enough coins" opens the market.
        CoinsAnimationController.sendStopCoinsAnimation(MainScope())
        assertEquals("marketFragment", AppStartTest.name(AppStartTest.waitFor(controller, 10) { it == R.id.marketFragment }))
    }

    /**
     * The test expects the stored play time to have grown once the activity has run in the
     * foreground and is then paused and stopped.
     */
    @Test
    fun job6_foregroundTimeIsAddedToGameTime() {
        val controller = launchToMain()
        val before = app.dataSyncManager.gameTime
        AppStartTest.waitFor(controller, 3) { false }
        controller.pause().stop()
        assertTrue(app.dataSyncManager.gameTime > before)
    }

    /**
     * After the start-up wait, the banner container must be shown with exactly one child and a
     * positive layout height.
     */
    @Test
    fun job7_bannerIsAddedToItsContainer() {
        val controller = launchToMain()
        AppStartTest.waitFor(controller, 3) { false }
        val container = controller.get().findViewById<android.view.ViewGroup>(R.id.adViewContainer)
        assertEquals(View.VISIBLE, container.visibility)
        assertEquals(1, container.childCount)
        assertTrue(container.layoutParams.height > 0)
    }

    /**
     * The stored interstitial count starts at 1, and showing one interstitial must raise it to 2
     * and bring the premium offer. The offer's positive button must still leave isPremium false,
     * since no purchase is paid.
     */
    @Test
    fun job8_interstitialCloseOffersPremiumWhichStaysUnpaid() {
        // The third interstitial (count 2 after closing) brings the offer.
        runBlocking { app.dataStoreManager.setInterstitialCount(1) }
        // Today's free spin is already taken, so no spin offer comes first.
        app.dataSyncManager.isReceivedFirstFreeSpin = true
        // The last free spin is stamped with the current time, so today's spin counts as already
        // taken.
        app.dataSyncManager.setLastFreeSpinDate(System.currentTimeMillis())
        val controller = launchToMain()
        // The condition is always false, so the whole span runs and start-up work gets time before
        // the interstitial is shown.
        AppStartTest.waitFor(controller, 6) { false }
        controller.get().adsManager.showInterstitialAd()
        assertEquals("alertDialogFragment", AppStartTest.name(AppStartTest.waitFor(controller, 10) { it == R.id.alertDialogFragment }))
        assertEquals(2, runBlocking { app.dataSyncManager.getInterstitialCount() })
        assertEquals(controller.get().getString(R.string.premium_suggestion_after_interstitial_dialog_title), dialogText(controller, R.id.tv_title))

        dialogView(controller, R.id.tv_positive).performClick()
        // Waits until the alert dialog is no longer the destination before reading the premium
        // flag.
        AppStartTest.waitFor(controller, 3) { it != R.id.alertDialogFragment }
        assertFalse(app.dataSyncManager.isPremium)
    }

    /**
     * The video button opens the free-coins dialog. Accepting it must pay 60 coins and then open a
     * second dialog asking for another video.
     */
    @Test
    fun job9_freeCoinsVideoRewardsSixtyCoinsAndAsksForAnother() {
        val controller = launchToQuestion()
        AppStartTest.waitFor(controller, 3) { false }
        val coins = app.dataSyncManager.getCoins()
        controller.get().findViewById<View>(R.id.cv_video).performClick()
        AppStartTest.waitFor(controller, 5) { it == R.id.alertDialogFragment }
        assertEquals(controller.get().getString(R.string.free_coins_dialog_title), dialogText(controller, R.id.tv_title))

        dialogView(controller, R.id.tv_positive).performClick()
        AppStartTest.waitFor(controller, 5) { false }
        assertEquals(coins + 60, app.dataSyncManager.getCoins())
        assertEquals("alertDialogFragment", AppStartTest.name(AppStartTest.waitFor(controller, 5) { it == R.id.alertDialogFragment }))
        assertEquals(controller.get().getString(R.string.ask_for_new_video_ad_dialog_title), dialogText(controller, R.id.tv_title))
    }

    /**
     * With an interstitial count of 1 already stored, launching must stop on the alert dialog
     * rather than on Main. One spin must be added and the first free spin marked as received.
     */
    @Test
    fun job10_firstInterstitialBringsAFreeSpinThatOpensTheWheel() {
        runBlocking { app.dataStoreManager.setInterstitialCount(1) }
        val spins = app.dataSyncManager.getSpinsAmount()
        // The target is the dialog, so launchToMain waits for it instead of mainFragment.
        val controller = launchToMain(R.id.alertDialogFragment)
        assertEquals(spins + 1, app.dataSyncManager.getSpinsAmount())
        assertTrue(app.dataSyncManager.isReceivedFirstFreeSpin)
        assertEquals(controller.get().getString(R.string.free_spin_dialog_title), dialogText(controller, R.id.tv_title))

        dialogView(controller, R.id.tv_positive).performClick()
        assertEquals("luckyWheelFragment", AppStartTest.name(AppStartTest.waitFor(controller, 10) { it == R.id.luckyWheelFragment }))
    }

    @Test
    fun job11_ratingPromptMarksRatedAndOpensTheStore() {
        val controller = launchToQuestion()
        // The prompt comes when the question screen starts again with the interstitial count one below the
        // configured question (3).
        runBlocking { app.dataStoreManager.setInterstitialCount(2) }
        // Going to the market and back starts the question screen again, which is when the stored
        // count is checked.
        controller.get().findViewById<View>(R.id.layout_coins).performClick()
        AppStartTest.waitFor(controller, 10) { it == R.id.marketFragment }
        controller.get().findViewById<View>(R.id.tv_back).performClick()
        assertEquals("alertDialogFragment", AppStartTest.name(AppStartTest.waitFor(controller, 10) { it == R.id.alertDialogFragment }))
        assertEquals(controller.get().getString(R.string.rating_dialog_title), dialogText(controller, R.id.tv_title))
        assertTrue(app.dataSyncManager.isRateUsDialogAppeared)

        dialogView(controller, R.id.tv_positive).performClick()
        AppStartTest.waitFor(controller, 3) { false }
        assertTrue(app.dataSyncManager.isRatedUs)
        // The store intent comes from the activity's shadow; orEmpty keeps a missing data string
        // from throwing.
        val store = shadowOf(controller.get()).nextStartedActivity
        assertTrue(store.dataString.orEmpty().contains("com.pribevel.picsquiz"))
    }

    /** A stored language and the welcome already taken: the app opens on its main screen. */
    private fun launchToMain(screen: Int = R.id.mainFragment): ActivityController<MainActivity> {
        // The default target is Main; a test that expects a dialog at start passes that
        // destination instead.
        app.dataSyncManager.setCurrentDbTypeCode("en")
        app.dataSyncManager.setShouldShowWelcome(false)
        // The controller is recorded before any wait, so a launch that fails its check is still
        // torn down.
        val controller = AppStartTest.launch().also { launched += it }
        assertEquals(AppStartTest.name(screen), AppStartTest.name(AppStartTest.waitFor(controller) { it == screen }))
        return controller
    }

    /** A stored language on a first game: the first question opens under the welcome, which is taken. */
    private fun launchToQuestion(): ActivityController<MainActivity> {
        // The welcome flag is left as stored, so a first game shows the welcome dialog over the
        // first question.
        app.dataSyncManager.setCurrentDbTypeCode("en")
        val controller = AppStartTest.launch().also { launched += it }
        AppStartTest.waitFor(controller) { it == R.id.welcomeDialogFragment }
        // A short extra run after the dialog appears and before its reward button is tapped.
        AppStartTest.waitFor(controller, 2) { false }
        dialogView(controller, R.id.reward_button).performClick()
        assertEquals("questionFragment", AppStartTest.name(AppStartTest.waitFor(controller, 10) { it == R.id.questionFragment }))
        return controller
    }

    /**
     * The NavHostFragment that holds the screens; its child fragment manager also holds the
     * dialogs.
     */
    private fun host(controller: ActivityController<MainActivity>) =
        controller.get().supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

    /**
     * Takes the most recently added DialogFragment as the one on top and searches its dialog;
     * requireDialog throws if that fragment has no dialog.
     */
    private fun dialogView(controller: ActivityController<MainActivity>, id: Int): View =
        host(controller).childFragmentManager.fragments.filterIsInstance<DialogFragment>().last()
            .requireDialog().findViewById(id)

    /**
     * The cast fails if the id names a view that is not a TextView.
     */
    private fun dialogText(controller: ActivityController<MainActivity>, id: Int) =
        (dialogView(controller, id) as TextView).text.toString()

    /** WCAG contrast ratio of two colours. */
    private fun contrast(a: Int, b: Int): Double {
        // Relative luminance: each sRGB channel is linearised, then weighted 0.2126 for red,
        // 0.7152 for green and 0.0722 for blue.
        fun luminance(c: Int): Double {
            // For white, 255 gives 1.0, which is above 0.03928, and ((1.0 + 0.055) / 1.055)^2.4 =
            // 1.0. For black, 0 gives 0 / 12.92 = 0.
            fun channel(v: Int) = (v / 255.0).let { if (it <= 0.03928) it / 12.92 else Math.pow((it + 0.055) / 1.055, 2.4) }
            return 0.2126 * channel(Color.red(c)) + 0.7152 * channel(Color.green(c)) + 0.0722 * channel(Color.blue(c))
        }
        // Sorting puts the lighter colour first, so the ratio is at least 1 whatever order the
        // colours are passed in.
        val (light, dark) = listOf(luminance(a), luminance(b)).sortedDescending()
        // White against black gives (1.0 + 0.05) / (0 + 0.05) = 21, the largest possible ratio;
        // two equal colours give 1.
        return (light + 0.05) / (dark + 0.05)
    }
}
