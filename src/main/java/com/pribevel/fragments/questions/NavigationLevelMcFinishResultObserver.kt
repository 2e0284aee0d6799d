/*
 * On each resume, reads a LevelMcFinishDialogCallback left under the key in the back stack entry's
 * saved state and asks the view model to exit, passing on its shouldAvoidInterstitial flag.
 */
package com.pribevel.fragments.questions

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavBackStackEntry
import com.pribevel.dataClasses.callbacks.LevelMcFinishDialogCallback

class NavigationLevelMcFinishResultObserver(
    private val entry: NavBackStackEntry,
    private val key: String,
    private val fragment: QuestionMcFragment
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_RESUME && entry.savedStateHandle.contains(key)) {
            val result = entry.savedStateHandle.get<Any>(key)
            // Cleared at once so the result is consumed a single time and is not replayed on the
            // next resume.
            entry.savedStateHandle.remove<Any>(key)
            result?.let {
                val resultArgs = it as LevelMcFinishDialogCallback
                fragment.viewModel.onExitRequested(resultArgs.shouldAvoidInterstitial)
            }
        }
    }
}
