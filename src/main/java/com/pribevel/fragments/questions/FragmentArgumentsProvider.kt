/*
 * Hands out the fragment's argument Bundle, failing fast with an IllegalStateException naming the
 * fragment when no arguments were set.
 */
package com.pribevel.fragments.questions

import android.os.Bundle
import androidx.fragment.app.Fragment

class FragmentArgumentsProvider(
    private val fragment: Fragment
) : Function0<Bundle> {
    override fun invoke(): Bundle {
        val arguments = fragment.arguments
        checkNotNull(arguments) { "Fragment ${fragment} has null arguments" }
        return arguments
    }
}
