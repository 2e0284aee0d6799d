/*
 * Hands each broadcast it receives to DailyNotificationService.startIfInBackground, which starts
 * the service only while the app is backgrounded.
 */
package com.pribevel.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.pribevel.service.DailyNotificationService
import com.pribevel.utils.AppLogger

class DailyNotificationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        AppLogger.logDebug("DailyNotification->  onReceive")
        DailyNotificationService.startIfInBackground(context)
    }
}
