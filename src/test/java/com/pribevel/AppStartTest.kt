package com.pribevel

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.widget.ImageView
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import com.pribevel.activities.MainActivity
import com.pribevel.db.PribevelDatabase
import com.pribevel.picsquiz.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File
import java.time.Duration

/**
 * The start (jobs 1, 2 and 25): the app launches as Android would start it and shows its first screen, the language
 * chooser; from there it syncs the sample quiz into Room and opens the first question. Screenshots go to
 * target/screenshots.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStartTest {

    @Test
    fun appStartsAndLoadsTheSampleQuiz() {
        val controller = launch()
        // waitFor returns the last destination it saw, so a timeout shows up here as a wrong name
        // rather than a hang.
        assertEquals("chooseDbTypeFragment", name(waitFor(controller) { it == R.id.chooseDbTypeFragment }))
        // The flags come over HTTP: the screenshot waits until each row shows its own.
        val list = controller.get().findViewById<RecyclerView>(R.id.rv_db_types)
        // This condition ignores the destination and checks only the list, so the 20 s wait ends
        // as soon as every visible row has a flag.
        waitFor(controller, 20) { list.childCount > 0 && (0 until list.childCount).all { list.getChildAt(it).findViewById<ImageView>(R.id.iv_flag).drawable != null } }
        screenshot(controller, "start.png")

        // The first choice applies the language and restarts the app's task, as on a device.
        controller.get().findViewById<android.view.View>(R.id.btn_continue).performClick()
        // Hands back the controller of the activity the first one started; the first has been
        // destroyed by then.
        val restarted = restart(controller)
        assertTrue(controller.get().isDestroyed)
        // A first run goes on into the first question, under the welcome bonus dialog.
        assertEquals("welcomeDialogFragment", name(waitFor(restarted) { it == R.id.welcomeDialogFragment }))
        screenshot(restarted, "first-question.png")

        val app = RuntimeEnvironment.getApplication()
        // Opens the app's own database file by name, so it reads what the app itself wrote during
        // the sync.
        val db = Room.databaseBuilder(app, PribevelDatabase::class.java, "pribevel_database.db").build()
        assertTrue(runBlocking { db.topicDao().getTopics("en") }.size >= 6)
        db.close()
    }

    companion object {
        /** Starts the app's process and MainActivity through its launcher intent, online unless told, with stubs/ served on 127.0.0.1. */
        fun launch(online: Boolean = true): ActivityController<MainActivity> {
            // The stubs are served before the app starts, so its first catalog request finds the
            // server.
            StubServer.start()
            val app = RuntimeEnvironment.getApplication()
            startProcess(app)
            // Set before the activity is built, so the activity's first connectivity check already
            // sees it.
            setOnline(online)
            val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
            return Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        }

        fun setOnline(online: Boolean) {
            val manager = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val capabilities = ShadowNetworkCapabilities.newInstance()
            // Offline means the network lacks the INTERNET capability; the network itself is still
            // listed.
            if (online) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            // Applies to every network the manager lists; with none listed, nothing changes.
            manager.allNetworks.forEach { shadowOf(manager).setNetworkCapabilities(it, capabilities) }
        }

        private var process: Application? = null

        /**
         * Android's part at process start, which Robolectric leaves out: it creates the manifest's androidx.startup
         * provider, which starts the process lifecycle. One JVM hosts many tests, each a new process to the app with
         * its own Application, so the startup and process-lifecycle singletons an earlier test left are made new.
         */
        private fun startProcess(app: Application) {
            // The same Application means the same process, so the startup below runs once per
            // test.
            if (process === app) return
            process = app
            // Clearing sInstance makes androidx.startup build a new initializer for this
            // Application.
            AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
            // Sets the counters back to a process with no started or resumed activity, so the next
            // activity's events read as a fresh start.
            for ((field, value) in listOf("mStartedCounter" to 0, "mResumedCounter" to 0, "mPauseSent" to true, "mStopSent" to true)) {
                ProcessLifecycleOwner::class.java.getDeclaredField(field).apply { isAccessible = true }.set(ProcessLifecycleOwner.get(), value)
            }
            // Creating the provider runs the manifest's initializers, as Android does before the
            // first activity.
            Robolectric.setupContentProvider(InitializationProvider::class.java)
        }

        /** Android's part once [controller]'s activity finishes: the activity it started comes up, and it is destroyed. */
        fun restart(controller: ActivityController<MainActivity>): ActivityController<MainActivity> {
            // The old activity must be finishing before its next started intent is read.
            waitFor(controller, 5) { controller.get().isFinishing }
            val next = shadowOf(controller.get()).nextStartedActivity
            controller.pause()
            // The new activity is set up before the old one stops and is destroyed, the order
            // Android uses when one activity replaces another.
            return Robolectric.buildActivity(MainActivity::class.java, next).setup().also { controller.stop().destroy() }
        }

        /** Runs the main looper (and the clock) until the current destination passes [done]; returns it. */
        fun waitFor(controller: ActivityController<MainActivity>, seconds: Long = 60, done: (Int?) -> Boolean): Int? {
            // The deadline uses the wall clock: idleFor advances the looper's clock by 100 ms each
            // pass, while the real sleep gives background work such as HTTP time to finish.
            val deadline = System.currentTimeMillis() + seconds * 1000
            var id: Int? = null
            while (System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                val host = controller.get().supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
                id = host.navController.currentDestination?.id
                if (done(id)) break
                Thread.sleep(20)
            }
            // A timeout returns the last destination seen instead of failing; the caller's
            // assertion decides.
            return id
        }

        fun name(id: Int?) = id?.let { RuntimeEnvironment.getApplication().resources.getResourceEntryName(it) }

        fun screenshot(controller: ActivityController<MainActivity>, name: String) {
            val root = controller.get().window.decorView
            // The decor view must already be laid out, since a zero width or height makes
            // createBitmap throw.
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File("target/screenshots", name)
            // The path is relative to the working directory, and mkdirs does nothing when the
            // folder already exists.
            file.parentFile.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: ${file.absolutePath}")
        }
    }
}
