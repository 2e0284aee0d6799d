/*
 * Gathers device state checks and schedules local notifications, using Android system services
 * reached through the supplied Context. The read-only properties query their service again on
 * every access, so nothing is cached. The two scheduling methods follow the same path: build a
 * broadcast PendingIntent with a fixed request code, cancel any alarm already tied to it, then
 * register one exact wake-up alarm. Calling either method again therefore replaces its earlier
 * alarm instead of adding a second one. Failures in sending email or scheduling are caught and
 * logged rather than thrown to the caller.
 */
package com.pribevel.sync

import android.app.ActivityManager
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.AlarmManagerCompat
import com.pribevel.receiver.DailyNotificationReceiver
import com.pribevel.receiver.ReturnNotificationReceiver
import com.pribevel.utils.AppLogger
import java.util.Calendar
import java.util.Random

class DeviceHelper(private val context: Context, analyticsEventsManager: AnalyticsTracker) {

    /**
     * Fills a fresh MemoryInfo from ActivityManager on each call; isLowMemory reads it.
     */
    private fun getMemoryInfo(): ActivityManager.MemoryInfo {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)
        return memoryInfo
    }

    /**
     * True only while the system reports memory pressure at the moment of the read.
     */
    val isLowMemory: Boolean
        get() = getMemoryInfo().lowMemory

    // Check if the app is running on a Firebase Test Lab
    val isFirebaseTestLab: Boolean
        get() {
            val testLabSetting = Settings.System.getString(
                context.getContentResolver(),
                "firebase.test.lab"
            )

            // Only the exact string "true" counts; an absent setting or any other value gives
            // false.
            return if (testLabSetting == null) false else "true" == testLabSetting
        }

    val isNetworkConnected: Boolean
        get() {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Below Android 10 the single active network decides; from Android 10 on, every known
            // network is scanned.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                val netInfo = manager.getActiveNetworkInfo()
                return netInfo != null && netInfo.isConnected()
            } else {
                var isInternetAvailable = false
                // One network that advertises internet capability is enough to return true. That
                // capability is declared, not validated, so a network without working access still
                // counts. An empty network list gives false.
                for (network in manager.getAllNetworks()) {
                    val networkCapabilities = manager.getNetworkCapabilities(network)
                    networkCapabilities?.let {
                        if (it.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                            isInternetAvailable = true
                        }
                    }
                }
                return isInternetAvailable
            }
        }

    /**
     * Opens an email app with recipient and subject prefilled; the bare mailto data limits the
     * handlers to email apps.
     */
    fun sendFeedbackEmail() {
        val intent: Intent = Intent(Intent.ACTION_SENDTO)
        intent.setData(Uri.parse("mailto:"))

        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("contact@example.com"))
        intent.putExtra(Intent.EXTRA_SUBJECT, "WRITE US")
        // NEW_TASK lets startActivity work when the context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        // If no app handles the intent, startActivity throws and the error is only logged.
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            AppLogger.logError(
                e,
                this.javaClass.simpleName + "-> openEmailAppWithWithdrawRequest: Failure"
            )
        }
    }

    fun scheduleDailyNotification() {
        try {
            val alarmManager: AlarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val intent: Intent = Intent(context, DailyNotificationReceiver::class.java)
            // Request code 100 with FLAG_UPDATE_CURRENT returns the same PendingIntent on each
            // call, so the cancel below removes the previous daily alarm.
            val pendingIntent: PendingIntent =
                PendingIntent.getBroadcast(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)


            // Cancel previously scheduled notifications
            alarmManager.cancel(pendingIntent)


            // Set alarm for 6:00 PM (18:00) with a random delay of up to 1 hour
            val currentTime: Calendar = Calendar.getInstance()
            // Add 1 minute to the current time
            currentTime.add(Calendar.MINUTE, 1)

            // Targets today at 18:MM:00, where MM is a random minute from 0 to 59, which spreads
            // firing times across the hour.
            val scheduledDateTime: Calendar = Calendar.getInstance()
            scheduledDateTime.set(Calendar.HOUR_OF_DAY, 18)
            scheduledDateTime.set(Calendar.MINUTE, Random().nextInt(60))
            scheduledDateTime.set(Calendar.SECOND, 0)

            // Example: called at 18:20 with random minute 15, now plus one minute is 18:21, which
            // is after 18:15, so the alarm moves to 18:15 tomorrow. Called at 18:10 with minute
            // 15, it fires today at 18:15. Because of the one-minute margin, a target less than a
            // minute away also moves to the next day.
            if (currentTime.after(scheduledDateTime)) {
                // The current time is already past the scheduled time, so schedule for the next day
                scheduledDateTime.add(Calendar.DAY_OF_MONTH, 1)
            }

            // Wakes the device at the exact time and fires even in idle mode. On Android versions
            // that restrict exact alarms, a refused call throws and lands in the catch below.
            AlarmManagerCompat.setExactAndAllowWhileIdle(
                alarmManager,
                AlarmManager.RTC_WAKEUP,
                scheduledDateTime.getTimeInMillis(),
                pendingIntent
            )
        } catch (e: Exception) {
            // Nothing is rethrown, so callers get no sign that scheduling failed.
            AppLogger.logDebug(
                javaClass.getSimpleName() + "-> scheduleDailyNotification-> ERROR: " + e.message,
                true
            )
        }
    }

    /**
     * Schedules a notification to be shown after 3 days.
     */
    fun scheduleReturnNotification() {
        // Request code 101 keeps this PendingIntent separate from the daily one. Each call pushes
        // the reminder back to three days after the latest call.
        try {
            val alarmManager: AlarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val intent: Intent = Intent(context, ReturnNotificationReceiver::class.java)
            val pendingIntent: PendingIntent =
                PendingIntent.getBroadcast(context, 101, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)


            // Cancel previously scheduled notifications
            alarmManager.cancel(pendingIntent)

            // Set alarm for 3 days in the future
            val delay: Long = (3 * 24 * 60 * 60 * 1000).toLong() // 3 days in milliseconds
            // The delay is 259,200,000 ms. The Int product stays below Int.MAX_VALUE before
            // toLong, so it does not overflow.
            val triggerTime = System.currentTimeMillis() + delay

            AppLogger.logDebug(
                "Utils-> scheduleReturnNotification-> current time:" + System.currentTimeMillis() + ", delay: " + triggerTime
            )
            AlarmManagerCompat.setExactAndAllowWhileIdle(
                alarmManager,
                AlarmManager.RTC_WAKEUP,
                triggerTime,
                pendingIntent
            )
        } catch (e: Exception) {
            AppLogger.logDebug("Utils-> scheduleReturnNotification-> ERROR: " + e.message, true)
        }
    }
}
