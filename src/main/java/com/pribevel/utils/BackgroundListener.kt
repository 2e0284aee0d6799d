/*
 * Tracks whether the app is in the background from lifecycle events. Start and resume mark the app
 * as in front, while pause and stop mark it as in the background. The flag starts as true, and
 * isInBackground reports true anyway until the process lifecycle has reached CREATED.
 */
package com.pribevel.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

object BackgroundListener : LifecycleObserver {
    private var inBackground: Boolean = true

    private fun hasCreatedLifecycle(): Boolean =
        ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)

    /**
     * Between a pause and the next start or resume, this returns true.
     */
    fun isInBackground(): Boolean =
        if (!this.hasCreatedLifecycle()) true else this.inBackground

    @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
    internal fun onMoveToOnPause() {
        AppLogger.logDebug("BackgroundListener: onMoveToOnPause--> App in Background")
        this.inBackground = true
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    fun onMoveToOnResume() {
        AppLogger.logDebug("BackgroundListener: onMoveToOnResume--> App in Front")
        this.inBackground = false
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_START)
    fun onMoveToOnStart() {
        AppLogger.logDebug("BackgroundListener: onMoveToOnStart--> App in Front")
        this.inBackground = false
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_STOP)
    fun onMoveToOnStop() {
        AppLogger.logDebug("BackgroundListener: onMoveToOnStop--> App in Background")
        this.inBackground = true
    }

}
