/*
 * Gives the hosting activity's ViewModelStore at call time; requireActivity throws if the fragment
 * is detached.
 */
package com.pribevel.fragments.questions

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreAccessor(
    private val fragment: Fragment
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
