package com.pribevel.helpers

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.pribevel.picsquiz.R

object NotificationHelper {
    val instance get() = this
    /**
     * The ID must match the "service_channel" registered in createNotificationChannels. Ongoing
     * with no auto-cancel means the user can't swipe it away.
     */
    fun createServiceNotification(context: Context, title: String, message: String): NotificationCompat.Builder {
        val notificationBuilder = NotificationCompat.Builder(context, "service_channel")
        notificationBuilder.setContentTitle(title)
        notificationBuilder.setContentText(message)
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
        notificationBuilder.setAutoCancel(false)
        notificationBuilder.setOngoing(true)
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_MIN)
        notificationBuilder.setCategory(NotificationCompat.CATEGORY_SERVICE)
        return notificationBuilder
    }

    fun createNotificationChannels(context: Context) {
        // Create the NotificationChannels, but only on API 26+ since the NotificationChannel class is new
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = context.getSystemService(NotificationManager::class.java)
            var name = context.getString(R.string.pribevel_channel_name)
            var importance = NotificationManager.IMPORTANCE_HIGH
            // On API 26+ the channel's importance, not the builder's priority, decides how
            // notifications on it behave.
            val kimgChannel = NotificationChannel("pribevel_channel", name, importance)
            kimgChannel.setShowBadge(true)
            // The pattern alternates off/on durations in ms, starting with a 250 ms wait.
            kimgChannel.vibrationPattern = longArrayOf(250, 320, 150, 300)
            kimgChannel.enableVibration(true)
            // Creating a channel that already exists updates only its name and description, so
            // calling this at every start is harmless.
            notificationManager.createNotificationChannel(kimgChannel) // register the channel with the system, can't change the importance or other notification behaviors after this

            name = context.getString(R.string.pribevel_channel_service)
            importance = NotificationManager.IMPORTANCE_DEFAULT
            val serviceChannel = NotificationChannel("service_channel", name, importance)
            serviceChannel.setSound(null, null)
            serviceChannel.setShowBadge(false)
            notificationManager.createNotificationChannel(serviceChannel) // register the channel with the system, can't change the importance or other notification behaviors after this

            name = context.getString(R.string.pribevel_channel_uploading)
            importance = NotificationManager.IMPORTANCE_DEFAULT
            val uploadingChannel = NotificationChannel("uploading_channel", name, importance)
            uploadingChannel.setSound(null, null)
            uploadingChannel.setShowBadge(false)
            uploadingChannel.enableLights(false)
            // A single zero entry together with disabled vibration keeps this channel silent to
            // the touch.
            uploadingChannel.vibrationPattern = longArrayOf(0)
            uploadingChannel.enableVibration(false)
            notificationManager.createNotificationChannel(uploadingChannel) // register the channel with the system, can't change the importance or other notification behaviors after this
        }
    }
}
