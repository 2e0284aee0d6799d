package com.pribevel

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import androidx.room.Room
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
        assertEquals("chooseDbTypeFragment", name(waitFor(controller) { it == R.id.chooseDbTypeFragment }))
        screenshot(controller, "start.png")

        // The first choice applies the language and restarts the app's task, as on a device.
        controller.get().findViewById<android.view.View>(R.id.btn_continue).performClick()
        waitFor(controller, 5) { controller.get().isFinishing }
        val restart = shadowOf(controller.get()).nextStartedActivity
        val restarted = Robolectric.buildActivity(MainActivity::class.java, restart).setup()
        // A first run goes on into the first question, under the welcome bonus dialog.
        assertEquals("welcomeDialogFragment", name(waitFor(restarted) { it == R.id.welcomeDialogFragment }))
        screenshot(restarted, "first-question.png")

        val app = RuntimeEnvironment.getApplication()
        val db = Room.databaseBuilder(app, PribevelDatabase::class.java, "pribevel_database.db").build()
        assertTrue(runBlocking { db.topicDao().getTopics("en") }.size >= 6)
        db.close()
    }

    companion object {
        /** Starts MainActivity through its launcher intent, online, with stubs/ served on 127.0.0.1. */
        fun launch(): ActivityController<MainActivity> {
            StubServer.start()
            val app = RuntimeEnvironment.getApplication()
            val manager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val capabilities = ShadowNetworkCapabilities.newInstance()
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
            val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
            return Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        }

        /** Runs the main looper (and the clock) until the current destination passes [done]; returns it. */
        fun waitFor(controller: ActivityController<MainActivity>, seconds: Long = 60, done: (Int?) -> Boolean): Int? {
            val deadline = System.currentTimeMillis() + seconds * 1000
            var id: Int? = null
            while (System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                val host = controller.get().supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
                id = host.navController.currentDestination?.id
                if (done(id)) break
                Thread.sleep(20)
            }
            return id
        }

        fun name(id: Int?) = id?.let { RuntimeEnvironment.getApplication().resources.getResourceEntryName(it) }

        fun screenshot(controller: ActivityController<MainActivity>, name: String) {
            val root = controller.get().window.decorView
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File("target/screenshots", name)
            file.parentFile.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: ${file.absolutePath}")
        }
    }
}
