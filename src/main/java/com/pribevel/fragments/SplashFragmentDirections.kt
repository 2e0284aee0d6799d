/*
 * Builds the navigation action from the splash screen to the main screen.
 */
package com.pribevel.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.pribevel.picsquiz.R

class SplashFragmentDirections private constructor() {
    companion object {
        fun toMainFragment() : NavDirections =
            ActionOnlyNavDirections(R.id.action_splashFragment_to_mainFragment)
    }
}
