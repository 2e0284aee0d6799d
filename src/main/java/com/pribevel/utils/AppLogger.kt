/*
 * Sends log text to Logcat when AccessManager allows it, and to Crashlytics. Errors always go to
 * Crashlytics along with their exception, while debug messages go there only when inCrashlytics is
 * true.
 */
package com.pribevel.utils

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.pribevel.utils.access.AccessManager

object AppLogger {
    fun logError(error: Throwable, log: String) {
        if (AccessManager.isLogEnabled()) {
            Log.e("PribevelLog", log, error)
        }
        FirebaseCrashlytics.getInstance().log(log)
        FirebaseCrashlytics.getInstance().recordException(error)
    }

    fun logDebug(log: String, inCrashlytics: Boolean = false) {
        if (AccessManager.isLogEnabled()) {
            Log.d("PribevelLog", log)
        }
        if (inCrashlytics) {
            FirebaseCrashlytics.getInstance().log(log)
        }
    }

}
