/*
 * Bundles NavDirections with an @IdRes id named as the current fragment.
 */
package com.pribevel.dataClasses

import androidx.annotation.IdRes
import androidx.navigation.NavDirections

data class NavigateAction(
        val navDirections: NavDirections,
        @IdRes val currentFragmentResId: Int
)
