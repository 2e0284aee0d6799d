/*
 * Wraps a fragment in a function that returns it, for use as an owner producer.
 */
package com.pribevel.fragments

import androidx.fragment.app.Fragment

class FragmentOwnerProducer(private val fragment: Fragment) : () -> Fragment {
    override fun invoke() = fragment
}
