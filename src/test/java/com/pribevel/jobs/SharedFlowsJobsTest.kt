/*
 * Drives the app under Robolectric to check its shared services: the welcome bonus, the alert and
 * loading dialogs, sounds, analytics, image pre-loading, and push and alarm notifications. Most
 * tests launch MainActivity through AppStartTest and steer its NavHostFragment. The notification
 * tests instead build services by hand and fire alarms against Robolectric's shadow system
 * services. The app works on the main looper and on background threads, so the helpers poll: they
 * idle the shadow main looper, test a condition and sleep, until it holds or a deadline passes.
 */
package com.pribevel.jobs

import android.app.ActivityManager
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.media.SoundPool
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.NavHostFragment
import androidx.room.Room
import com.bumptech.glide.Glide
import com.pribevel.AppStartTest
import com.pribevel.activities.MainActivity
import com.pribevel.app.MyApplication
import com.pribevel.db.PribevelDatabase
import com.pribevel.dialogs.AlertDialogFragment
import com.pribevel.dialogs.WelcomeDialogFragment
import com.pribevel.enums.EAlertDialogType
import com.pribevel.fragments.BaseFragment
import com.pribevel.fragments.settings.SettingsFragment
import com.pribevel.picsquiz.R
import com.pribevel.receiver.BootReceiver
import com.pribevel.receiver.DailyNotificationReceiver
import com.pribevel.receiver.ReturnNotificationReceiver
import com.pribevel.service.DailyNotificationService
import com.pribevel.service.MyFirebaseMessagingService
import com.pribevel.service.ReturnNotificationService
import com.pribevel.sync.ImagesManager
import com.pribevel.sync.SoundManager
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import java.time.Duration
import java.util.Calendar
import java.util.concurrent.TimeUnit

/** Jobs 13–22: the shared dialogs, sounds, analytics, image pre-loading and the background notification jobs. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SharedFlowsJobsTest {

    /**
     * A getter, so each access returns the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication() as MyApplication

    @After
    fun tearDown() {
        // Glide is a process-wide singleton; each test has its own application and cache folder.
        Glide.tearDown()
    }

    @Test
    fun job13_welcomeBonusIsGrantedOnceAndTheRewardButtonCloses() {
        val controller = launchToWelcome()
        // By the time the welcome dialog shows, the 1000-coin bonus is already credited, but the
        // welcome is not yet marked as shown.
        assertEquals(1000, app.dataSyncManager.getCoins())
        assertFalse(app.dataSyncManager.isWelcomeShown())
        val dialog = dialog<WelcomeDialogFragment>(controller)
        assertTrue(dialog.requireView().findViewById<TextView>(R.id.message_view).text.contains("1000"))

        // Not cancelable: back, which the dialog's window receives, leaves it in place.
        dialog.requireDialog().onBackPressed()
        // Runs anything the back press posted, so a navigation it caused would be visible to the
        // check below.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.welcomeDialogFragment, current(controller))
        dialog.requireView().findViewById<View>(R.id.reward_button).performClick()
        // Waits up to five seconds to leave the dialog. The coins still reading 1000 afterwards
        // shows that the button grants no second bonus.
        val next = AppStartTest.waitFor(controller, 5) { it != R.id.welcomeDialogFragment }
        assertTrue(next != R.id.welcomeDialogFragment)
        assertEquals(1000, app.dataSyncManager.getCoins())
    }

    @Test
    fun job14_alertDialogShowsItsTextsAndReturnsThePositiveResultToItsOpener() {
        val controller = closeWelcome(launchToWelcome())
        // Whatever fragment is on screen after the welcome closes acts as the opener.
        // showAlertDialog is a BaseFragment method, and the positive result is handed back to that
        // fragment.
        val opener = host(controller).childFragmentManager.primaryNavigationFragment as BaseFragment<*>
        opener.showAlertDialog(title = "Spin?", message = "A free spin", positiveButton = "Spin", dialogType = EAlertDialogType.FREE_SPIN)
        assertEquals(R.id.alertDialogFragment, AppStartTest.waitFor(controller, 5) { it == R.id.alertDialogFragment })

        val view = dialog<AlertDialogFragment>(controller).requireView()
        assertEquals("Spin?", view.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("A free spin", view.findViewById<TextView>(R.id.tv_message).text.toString())
        // No negative text was passed, so the negative button is expected to be gone.
        assertEquals(View.GONE, view.findViewById<View>(R.id.tv_negative).visibility)
        // The opener's positive handler for FREE_SPIN opens the lucky wheel.
        view.findViewById<View>(R.id.tv_positive).performClick()
        assertEquals(R.id.luckyWheelFragment, AppStartTest.waitFor(controller, 5) { it == R.id.luckyWheelFragment })
    }

    @Test
    fun job15_loadingDialogShowsWhileSettingsResetsTheGame() {
        val controller = closeWelcome(launchToWelcome())
        val visited = mutableListOf<Int>()
        // Records every destination, so the brief loading dialog is seen even if it has already
        // closed when the test checks.
        host(controller).navController.addOnDestinationChangedListener { _, dest, _ -> visited += dest.id }
        // Back to the main menu, and from there into settings as its settings button does.
        repeat(4) { if (current(controller) != R.id.mainFragment) { controller.get().onBackPressed(); AppStartTest.waitFor(controller, 1) { false } } }
        host(controller).navController.navigate(com.pribevel.fragments.main.MainFragmentDirections.toSettings())
        AppStartTest.waitFor(controller, 5) { it == R.id.settingsFragment }
        val settings = host(controller).childFragmentManager.primaryNavigationFragment as SettingsFragment

        // What the confirmed reset dialog hands back to the settings screen.
        settings.onAlertDialogPositiveClicked(EAlertDialogType.RESET_GAME)
        // The reset counts as finished once the loading dialog has appeared and the screen is back
        // on settings.
        AppStartTest.waitFor(controller, 10) { visited.contains(R.id.loadingDialogFragment) && it == R.id.settingsFragment }
        assertTrue(visited.map { AppStartTest.name(it) }.toString(), visited.contains(R.id.loadingDialogFragment))
        assertEquals(R.id.settingsFragment, current(controller))
    }

    @Test
    fun job16_soundsPlayOnlyWhileSoundIsSwitchedOn() {
        val sounds: SoundManager = app.soundManager
        // Reads the SoundPool behind the manager's lazy soundPool property through its Kotlin
        // delegate field. Reading value creates the pool if it does not exist yet. The shadow
        // records which resources were played.
        val pool = shadowOf(SoundManager::class.java.getDeclaredField("soundPool\$delegate")
            .apply { isAccessible = true }.get(sounds).let { (it as Lazy<*>).value as SoundPool })
        app.dataSyncManager.isSoundWork = true
        // The app loads its sounds in the background at start; a key asked for before then is skipped.
        val deadline = System.currentTimeMillis() + 5000
        // Asks for the click key every 100 ms for up to five seconds, until the tap sound is
        // recorded as played.
        while (!pool.wasResourcePlayed(R.raw.sound_tap) && System.currentTimeMillis() < deadline) {
            sounds.playSound("click")
            Thread.sleep(100)
        }
        assertTrue(pool.wasResourcePlayed(R.raw.sound_tap))

        app.dataSyncManager.isSoundWork = false
        sounds.playSound("reward")
        Thread.sleep(300)
        // With sound switched off, the reward key must still be unplayed after 300 ms.
        assertFalse(pool.wasResourcePlayed(R.raw.sound_reward))
    }

    @Test
    fun job17_analyticsEventsReachFirebaseAppsFlyerAndGameAnalytics() {
        val tracker = app.analyticsEventsManager
        app.dataSyncManager.setCurrentDbTypeCode("en")
        // Drops earlier log lines, so only the calls made by this test are compared.
        ShadowLog.clear()
        tracker.logLevelStart(topicId = 3, levelNum = 2)
        tracker.logLevelFinish(topicId = 3, levelNum = 2)
        tracker.logRewarded("free_coins", "admob")
        tracker.logNotifications("daily_notification_question_appeared")
        tracker.setCustomKeys()
        // Only the GameAnalytics tag is read. The expected list has no line for logNotifications
        // or setCustomKeys, so exactly three calls, in order, must appear.
        val calls = ShadowLog.getLogsForTag("GameAnalytics").map { it.msg }
        // Each progression line carries the current database code and then the topic and level
        // numbers. For example, logLevelStart(3, 2) with code en gives "Start, en, 3, 2".
        assertEquals(
            listOf(
                "addProgressionEvent(Start, en, 3, 2)",
                "addProgressionEvent(Complete, en, 3, 2)",
                "addAdEvent(RewardReceived, RewardedVideo, admob, free_coins)"
            ), calls
        )
    }

    @Test
    fun job18_questionImagesArePreloadedUnlessMemoryIsLow() {
        launchToWelcome()
        // Opens the same database file the app uses, which the launch above has already filled.
        val db = Room.databaseBuilder(app, PribevelDatabase::class.java, "pribevel_database.db").build()
        // Takes the topic at index 1 and the first of its level-1 questions whose image type is
        // not emoji. That question's folder and image give the URL that pre-loading should fetch.
        val topic = runBlocking { db.topicDao().getTopics("en") }[1]
        val question = runBlocking { db.questionDao().getQuestionsByTopicIdAndLevelNum("en", topic.topicId, 1) }
            .first { it.questionImageType != com.pribevel.enums.EQuestionImageType.TYPE_EMOJI }
        val url = app.dataSyncManager.getQuestionImageUrl(question.folder, question.image)
        // A fresh ImagesManager built from the app's own collaborators, but given this test's
        // database handle.
        val images = ImagesManager(app, app.applicationScope, db, app.utilsManager,
            app.analyticsEventsManager, app.dataSyncManager)

        val activityManager = shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
        activityManager.setMemoryInfo(ActivityManager.MemoryInfo().apply { lowMemory = true })
        images.onTopicUnlocked(topic.topicId)
        // With low memory reported, unlocking the topic must leave the URL uncached during a
        // one-second window.
        assertFalse(cachedWithin(url, 1))

        activityManager.setMemoryInfo(ActivityManager.MemoryInfo().apply { lowMemory = false })
        images.onTopicUnlocked(topic.topicId)
        // Once memory is reported as normal, the same unlock must fill Glide's cache. Up to 20
        // seconds are allowed for the download.
        assertTrue(cachedWithin(url, 20))
        db.close()
    }

    @Test
    fun job19_pushMessageIsShownAndItsTapCarriesTheExtrasToMainActivity() {
        // The system shows a notification push only while the app is not in the foreground.
        val background = ActivityManager.RunningAppProcessInfo(app.packageName, android.os.Process.myPid(), null)
            .apply { importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED }
        // The shadow ActivityManager now lists this process with cached importance.
        shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setProcesses(listOf(background))
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        service.onNewToken("token")
        // Builds the intent Firebase Messaging delivers. The gcm.n keys form the notification
        // part, while type and data are custom extras that the tap intent must carry through.
        val push = Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("gcm.n.e", "1")
            .putExtra("gcm.n.title", "New pictures").putExtra("gcm.n.body", "Come and play")
            .putExtra("type", "coins").putExtra("data", "50").putExtra("google.message_id", "m1")
        // handleIntent runs the library's own parsing of the message, as a real delivery would.
        service.handleIntent(push)
        val posted = waitForNotification { it.extras.getString(Notification.EXTRA_TITLE) == "New pictures" }
        assertNotNull(posted)
        // The saved intent inside the content PendingIntent is what a tap on the notification
        // would start.
        val tap = shadowOf(posted!!.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tap.component?.className)
        assertEquals("coins", tap.getStringExtra("type"))
        assertEquals("50", tap.getStringExtra("data"))
    }

    @Test
    fun job20_bootCompletedSchedulesTheDailyAndTheReturnNotification() {
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        // Another action reaching the receiver schedules nothing.
        app.sendBroadcast(Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setClass(app, BootReceiver::class.java))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(alarms.scheduledAlarms.isEmpty())

        // An implicit boot broadcast, which reaches BootReceiver through its manifest filter.
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(Looper.getMainLooper()).idle()
        // alarmFor returns the last scheduled alarm whose pending intent targets the given
        // receiver class.
        val daily = alarmFor(DailyNotificationReceiver::class.java)!!
        // Android 12 and later refuse a pending intent that names no mutability.
        assertTrue(daily.operation!!.isImmutable)
        // The daily alarm falls at hour 18 in the device's time zone and always in the future. So
        // when the test runs after 18:00, it lands on the next day.
        val time = Calendar.getInstance().apply { timeInMillis = daily.triggerAtTime }
        assertEquals(18, time.get(Calendar.HOUR_OF_DAY))
        assertTrue(daily.triggerAtTime > System.currentTimeMillis())
        // The return alarm sits three days from now, with a minute of slack for the time the test
        // itself takes.
        val inThreeDays = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(3)
        assertTrue(Math.abs(alarmFor(ReturnNotificationReceiver::class.java)!!.triggerAtTime - inThreeDays) < 60_000)
    }

    @Test
    fun job21_dailyAlarmInTheBackgroundPostsAQuestionPicture() {
        val controller = launchToWelcome()
        // In the foreground the alarm is skipped.
        drainStartedServices()
        fire(DailyNotificationReceiver::class.java)
        // Service starts recorded during launch were drained above, so null here means the alarm
        // fired in the foreground started nothing.
        assertNull(shadowOf(app).nextStartedService)

        toBackground(controller)
        fire(DailyNotificationReceiver::class.java)
        val start = shadowOf(app).nextStartedService
        assertEquals(DailyNotificationService::class.java.name, start.component?.className)
        // Robolectric only records a service start, so the service is built with the recorded
        // intent and started by hand.
        Robolectric.buildService(DailyNotificationService::class.java, start).create().startCommand(0, 1)
        val posted = waitForNotification(20) { it.channelId == "pribevel_channel" }
        assertNotNull(posted)
        assertEquals(app.getString(R.string.daily_notification_drag_down), posted!!.extras.getString(Notification.EXTRA_TEXT))
        // The notification must carry a picture, the drag-down text and a daily type extra for
        // MainActivity.
        assertNotNull(posted.extras.get(Notification.EXTRA_PICTURE))
        assertEquals("daily", shadowOf(posted.contentIntent).savedIntent.getStringExtra("type"))
        assertTrue(posted.contentIntent.isImmutable)
        // An alarm for the daily receiver is still scheduled after it has fired.
        assertNotNull(alarmFor(DailyNotificationReceiver::class.java))
    }

    @Test
    fun job22_returnAlarmInTheBackgroundPostsTheComeBackNotification() {
        // A plain launch, since this test needs no welcome dialog state.
        val controller = AppStartTest.launch()
        drainStartedServices()
        fire(ReturnNotificationReceiver::class.java)
        assertNull(shadowOf(app).nextStartedService)

        toBackground(controller)
        fire(ReturnNotificationReceiver::class.java)
        val start = shadowOf(app).nextStartedService
        assertEquals(ReturnNotificationService::class.java.name, start.component?.className)
        Robolectric.buildService(ReturnNotificationService::class.java, start).create().startCommand(0, 1)
        val posted = waitForNotification { it.channelId == "pribevel_channel" }
        assertNotNull(posted)
        assertEquals(app.getString(R.string.retention_push_notification_title), posted!!.extras.getString(Notification.EXTRA_TITLE))
        // The expanded text must contain 300.
        assertTrue(posted.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString().contains("300"))
        assertEquals("return", shadowOf(posted.contentIntent).savedIntent.getStringExtra("type"))
        assertTrue(posted.contentIntent.isImmutable)
        val inThreeDays = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(3)
        // Firing in the background leaves a return alarm scheduled again, about three days ahead.
        assertTrue(Math.abs(alarmFor(ReturnNotificationReceiver::class.java)!!.triggerAtTime - inThreeDays) < 60_000)
    }

    /** A stored language skips the chooser; the first run then stops on the welcome dialog over the first question. */
    private fun launchToWelcome(): ActivityController<MainActivity> {
        app.dataSyncManager.setCurrentDbTypeCode("en")
        val controller = AppStartTest.launch()
        // Waits for the dialog using the helper's default timeout.
        assertEquals(R.id.welcomeDialogFragment, AppStartTest.waitFor(controller) { it == R.id.welcomeDialogFragment })
        return controller
    }

    private fun closeWelcome(controller: ActivityController<MainActivity>): ActivityController<MainActivity> {
        // Clicks the reward button, then waits for the first question screen underneath the
        // dialog.
        dialog<WelcomeDialogFragment>(controller).requireView().findViewById<View>(R.id.reward_button).performClick()
        AppStartTest.waitFor(controller, 5) { it == R.id.questionFragment }
        return controller
    }

    private fun host(controller: ActivityController<MainActivity>) =
        controller.get().supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

    private fun current(controller: ActivityController<MainActivity>) = host(controller).navController.currentDestination?.id

    /**
     * Returns the first child fragment of the navigation host that has type T. It throws if no
     * such dialog is present.
     */
    private inline fun <reified T : DialogFragment> dialog(controller: ActivityController<MainActivity>) =
        host(controller).childFragmentManager.fragments.filterIsInstance<T>().first()

    private fun toBackground(controller: ActivityController<MainActivity>) {
        // Pauses before stopping, the order the activity lifecycle requires.
        controller.pause().stop()
        // The process lifecycle reports the stop after a short delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    private fun drainStartedServices() {
        // Each read of nextStartedService removes the entry it returns, so the loop ends once the
        // record is empty.
        while (shadowOf(app).nextStartedService != null) Unit
    }

    private fun alarmFor(receiver: Class<*>) = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        .scheduledAlarms.lastOrNull { shadowOf(it.operation).savedIntent.component?.className == receiver.name }

    /** Fires the scheduled alarm of [receiver] as the system would. */
    private fun fire(receiver: Class<*>) {
        // Sends the alarm's pending intent directly, then idles the looper so the receiver runs
        // before returning.
        alarmFor(receiver)!!.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Polls every 50 ms, idling the looper each round. Returns the first posted notification that
     * matches, or null once the deadline passes.
     */
    private fun waitForNotification(seconds: Long = 10, match: (Notification) -> Boolean): Notification? {
        val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        val deadline = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            manager.allNotifications.firstOrNull(match)?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    /** Whether Glide serves [url] from its caches alone within [seconds], the main looper running meanwhile. */
    private fun cachedWithin(url: String, seconds: Long): Boolean {
        val deadline = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            var cached = false
            // Glide refuses a blocking get on the main thread, so each cache-only load runs on its
            // own thread.
            val probe = Thread {
                // Any exception, such as a cache miss or the two-second timeout, counts as not
                // cached.
                cached = try {
                    Glide.with(app).load(url).onlyRetrieveFromCache(true).submit().get(2, TimeUnit.SECONDS) != null
                } catch (e: Exception) {
                    false
                }
            }
            probe.start()
            // Keeps idling the main looper while the probe waits, because Glide posts work to that
            // looper and the probe would otherwise stall.
            while (probe.isAlive) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            if (cached) return true
            // A miss is retried after 100 ms, so a one-second window allows only a few tries.
            Thread.sleep(100)
        }
        return false
    }
}
