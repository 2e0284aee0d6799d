/*
 * On each resume, passes a hint left under the key in the back stack entry's saved state to the
 * question view model's onHintClicked.
 */
package com.pribevel.fragments.questions

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavBackStackEntry
import com.pribevel.enums.EHint

class NavigationHintResultObserver(
    private val entry: NavBackStackEntry,
    private val key: String,
    private val fragment: QuestionMcFragment
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_RESUME && entry.savedStateHandle.contains(key)) {
            val result = entry.savedStateHandle.get<Any>(key)
            // The value is removed before use so later resumes do not apply the same hint again; a
            // stored value that is not an EHint makes the cast throw.
            entry.savedStateHandle.remove<Any>(key)
            result?.let {
                val resultHint = it as EHint
                fragment.viewModel.onHintClicked(resultHint)
            }
        }
    }
}
