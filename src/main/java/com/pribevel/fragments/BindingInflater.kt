/*
 * Adapts FragmentLuckyWheelBinding.inflate to the Inflater interface, so LuckyWheelFragment can
 * return it from getBindingInflater.
 */
package com.pribevel.fragments

import android.view.LayoutInflater
import android.view.ViewGroup
import com.pribevel.databinding.FragmentLuckyWheelBinding

object BindingInflater : Inflater<FragmentLuckyWheelBinding> {
    override fun invoke(li: LayoutInflater, vg: ViewGroup?, s: Boolean): FragmentLuckyWheelBinding {
        return FragmentLuckyWheelBinding.inflate(li, vg, s)
    }
}
