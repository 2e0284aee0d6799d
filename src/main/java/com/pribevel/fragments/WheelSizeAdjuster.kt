/*
 * Resizes layout_spin from the wheel's measured size and sets its top margin by rewriting the
 * root's ConstraintSet, once, before the wheel is drawn.
 */
package com.pribevel.fragments

import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import com.pribevel.picsquiz.R

class WheelSizeAdjuster(val view: View, val fragment: LuckyWheelFragment) : Runnable {
    override fun run() {
        // size layout_spin to 30% of the wheel
        val height = fragment.binding.luckyWheel.luckyWheelHeight * 0.3
        // For example, a 900-pixel-wide wheel gives 270.0, which toInt truncates to 270.
        val width = fragment.binding.luckyWheel.luckyWheelWidth * 0.3
        val constraintSet = ConstraintSet()
        // Cloning the current constraints first means applyTo keeps other views as they are and
        // changes only layout_spin.
        constraintSet.clone(fragment.binding.root)
        constraintSet.constrainWidth(R.id.layout_spin, width.toInt())
        constraintSet.constrainHeight(R.id.layout_spin, height.toInt())
        constraintSet.setMargin(
            R.id.layout_spin,
            ConstraintSet.TOP,
            fragment.binding.luckyWheel.luckyWheelTopMargin
        )
        constraintSet.applyTo(fragment.binding.root)
    }
}
