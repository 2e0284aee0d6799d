package com.pribevel.utils.extensions

import android.os.SystemClock
import android.view.View
import com.pribevel.clicks.ClickThrottle

/**
 * A click listener that drops a click coming within 500 ms of the last accepted one, so a double tap does not run
 * an action twice.
 */
fun View.setDebouncedClickListener(listener: (View) -> Unit) {
    setOnClickListener { view ->
        val now = SystemClock.elapsedRealtime()
        // ClickThrottle holds one shared time, so an accepted tap on any view that uses this
        // listener blocks the others for 500 ms too.
        if (now - ClickThrottle.lastClickTime < 500L) return@setOnClickListener
        // Only accepted clicks move the time forward, so steady tapping still gets one click
        // through every 500 ms.
        ClickThrottle.lastClickTime = now
        listener(view)
    }
}
