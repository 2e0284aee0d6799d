/*
 * Detaches the given observer from the back-stack entry's lifecycle once the lifecycle this object
 * watches reaches ON_DESTROY, so the observer stops receiving events.
 */
package com.pribevel.utils.extensions

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavBackStackEntry

class ActivityNavigationDialogResultRemover constructor(private val navController: NavBackStackEntry, private val observer: LifecycleEventObserver): LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            navController.lifecycle.removeObserver(observer)
        }
    }
}
