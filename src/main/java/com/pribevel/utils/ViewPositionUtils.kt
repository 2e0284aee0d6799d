/*
 * Finds a view's offset inside an enclosing ViewGroup. It adds the left and top of the view and of
 * each parent up to, but not including, the ancestor. For example, left 10 in a parent at left 30
 * gives 40.
 */
package com.pribevel.utils

import android.view.View
import android.view.ViewGroup

object ViewPositionUtils {
    /**
     * Calculates the relative location of the [view] in a suitable [ancestor]
     */
    fun getRelativeLocation(ancestor: ViewGroup, view: View): IntArray {
        val result = IntArray(2)

        result[0] = view.left
        result[1] = view.top

        var viewTemp = view.parent as ViewGroup

        // The ancestor must lie on the view's parent chain, since the loop climbs by casting each
        // parent to ViewGroup until it meets it.
        while (viewTemp != ancestor) {
            result[0] += viewTemp.left
            result[1] += viewTemp.top
            viewTemp = viewTemp.parent as ViewGroup
        }

        return result
    }
}
