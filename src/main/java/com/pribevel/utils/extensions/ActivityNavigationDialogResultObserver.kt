/*
 * Delivers a result left in a back-stack entry's SavedStateHandle. On each ON_RESUME it reads the
 * value stored under key, removes it so it is handled once, and passes it to callback if it is
 * non-null.
 */
package com.pribevel.utils.extensions

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavBackStackEntry

class ActivityNavigationDialogResultObserver<T> : LifecycleEventObserver {
    /**
     * navController, key and callback must all be set before the first ON_RESUME reaches this
     * observer.
     */
    lateinit var navController: NavBackStackEntry
    lateinit var key: String
    lateinit var callback: (T) -> Unit

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_RESUME) {

            val savedStateHandle = navController.savedStateHandle

            if (savedStateHandle.contains(key)) {

                val result = savedStateHandle.get<T>(key)
                savedStateHandle.remove<T>(key)

                result?.let(callback)
            }
        }
    }
}
