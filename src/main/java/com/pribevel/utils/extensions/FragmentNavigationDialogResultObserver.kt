/*
 * On every ON_RESUME, takes the value stored under key in the back-stack entry's SavedStateHandle
 * and deletes it so a later resume does not deliver it again. A non-null value is then handed to
 * callback.
 */
package com.pribevel.utils.extensions

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavBackStackEntry

class FragmentNavigationDialogResultObserver<T> : LifecycleEventObserver {
    lateinit var navController: NavBackStackEntry
    lateinit var key: String
    lateinit var callback: (T) -> Unit

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_RESUME) {

            val savedStateHandle = navController.savedStateHandle

            // A key that holds null is still removed, but the callback is not called.
            if (savedStateHandle.contains(key)) {

                val result = savedStateHandle.get<T>(key)
                savedStateHandle.remove<T>(key)

                result?.let(callback)
            }
        }
    }
}
