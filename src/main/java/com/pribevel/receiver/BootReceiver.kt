/*
 * Re-arms the daily and return notification schedules when the device finishes booting;
 * super.onReceive runs first, and broadcasts with any other action are logged without scheduling
 * anything.
 */
package com.pribevel.receiver

import android.content.Context
import android.content.Intent
import com.pribevel.sync.DeviceHelper
import com.pribevel.utils.AppLogger
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class BootReceiver : BootReceiverBase() {

    @Inject
    lateinit var utilsManager: DeviceHelper

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        AppLogger.logDebug("BootReceiver-> onReceive")
        if (intent.action == Intent.ACTION_BOOT_COMPLETED) {
            utilsManager.scheduleDailyNotification()
            utilsManager.scheduleReturnNotification()
        }
    }
}
