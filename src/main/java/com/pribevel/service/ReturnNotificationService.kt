/*
 * Runs as a short-lived foreground service that posts one reminder notification inviting the user
 * back, then shuts itself down. startIfInBackground launches it only while the app is
 * backgrounded. onCreate and onStartCommand each put the service in the foreground under the fixed
 * service notification id 1876. onStartCommand then asks the injected DeviceHelper to schedule the
 * next reminder, posts the reminder, logs an analytics event and calls killService. killService
 * leaves the foreground, stops the service and cancels id 1876, and onDestroy calls it again
 * during teardown.
 */
package com.pribevel.service

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.pribevel.activities.MainActivity
import com.pribevel.enums.ENotificationType
import com.pribevel.helpers.NotificationHelper
import com.pribevel.picsquiz.R
import com.pribevel.sync.AnalyticsTracker
import com.pribevel.sync.DeviceHelper
import com.pribevel.utils.AppLogger
import com.pribevel.utils.BackgroundListener
import com.pribevel.utils.QuizTextUtils
import javax.inject.Inject
import kotlin.random.Random

class ReturnNotificationService : ReturnNotificationServiceBase() {

    companion object {
        fun startIfInBackground(context: Context) {
            // Skipped while the app is in the foreground, where the reminder has no point.
            if (!BackgroundListener.isInBackground()) return
            AppLogger.logDebug("ReturnNotificationService-> startService")
            // A service started this way must call startForeground shortly after it starts;
            // onCreate does so.
            ContextCompat.startForegroundService(context, Intent(context, ReturnNotificationService::class.java))
        }
    }

    @Inject
    lateinit var utilsManager: DeviceHelper

    @Inject
    lateinit var analyticsEventsManager: AnalyticsTracker

    /**
     * Calls startForeground first so the service is in the foreground before stopForeground and
     * stopSelf run. Cancelling id 1876 removes only the service notification, not the reminder,
     * which is posted under a different id.
     */
    private fun killService() {
        AppLogger.logDebug("ReturnNotificationService-> killService")
        startForegroundNotification()
        stopForeground(true)
        stopSelf()

        val mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        mNotificationManager.cancel(1876)
    }

    private fun showReturnNotification() {
        // The message template gets the number 300, formatted by QuizTextUtils, as its argument.
        val s = getString(R.string.retention_push_notification_message, QuizTextUtils.formatInteger(300))
        val builder = NotificationCompat.Builder(this, "pribevel_channel")
            .setContentTitle(getString(R.string.retention_push_notification_title))
            .setSmallIcon(R.drawable.ic_notification)
            .setAutoCancel(true)
            .setStyle(NotificationCompat.BigTextStyle().bigText(s))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
            .setColor(ContextCompat.getColor(applicationContext, R.color.colorPrimary))
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("type", ENotificationType.RETURN.value)
        // A random request code keeps this PendingIntent from matching an earlier one, so
        // FLAG_UPDATE_CURRENT does not overwrite another notification's extras.
        val resultPendingIntent = PendingIntent.getActivity(applicationContext, Random.nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        builder.setContentIntent(resultPendingIntent)
        val mNotificationManager = this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The id is the current time truncated to Int, so each reminder gets its own id and does
        // not replace an earlier one.
        mNotificationManager.notify(System.currentTimeMillis().toInt(), builder.build())
        analyticsEventsManager.logNotifications("return_notification_appeared")

        killService()
    }

    private fun startForegroundNotification() {
        NotificationHelper.createNotificationChannels(applicationContext)
        val name = getString(R.string.app_name)
        startForeground(1876, NotificationHelper.createServiceNotification(this, name, "").build())
    }

    override fun onCreate() {
        super.onCreate()
        startForegroundNotification()
    }

    override fun onDestroy() {
        AppLogger.logDebug("ReturnNotificationService-> onDestroy")
        killService()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        AppLogger.logDebug("ReturnNotificationService -> onStartCommand")
        startForegroundNotification()
        // Schedules the next reminder before this one is shown and the service stops.
        utilsManager.scheduleReturnNotification()
        showReturnNotification()

        return START_NOT_STICKY
    }
}
