// Stand-in for the Tenjin SDK (com.tenjin:android-sdk, not served here): it records each call in the log
// (tag Tenjin) instead of sending it.
package com.tenjin.android

import android.content.Context
import android.util.Log

class TenjinSDK private constructor(private val packageName: String) {

    fun connect() {
        Log.i("Tenjin", "connect($packageName)")
    }

    companion object {
        /** The API key is not logged. */
        @JvmStatic
        fun getInstance(context: Context, apiKey: String) = TenjinSDK(context.packageName)
    }
}
