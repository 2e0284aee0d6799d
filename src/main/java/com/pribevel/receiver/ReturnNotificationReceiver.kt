/*
 * Forwards each broadcast it receives to ReturnNotificationService.startIfInBackground, which
 * decides whether the app state allows a start.
 */
package com.pribevel.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.pribevel.service.ReturnNotificationService
import com.pribevel.utils.AppLogger

class ReturnNotificationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        AppLogger.logDebug("ReturnNotificationReceiver->  onReceive")
        ReturnNotificationService.startIfInBackground(context)
    }
}
