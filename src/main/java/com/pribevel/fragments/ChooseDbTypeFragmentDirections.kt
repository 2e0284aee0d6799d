/*
 * Builds the navigation action from the database-type choice screen to the splash screen.
 */
package com.pribevel.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.pribevel.picsquiz.R

class ChooseDbTypeFragmentDirections private constructor() {
    companion object {
        fun toSplashFragment() : NavDirections =
            ActionOnlyNavDirections(R.id.action_chooseDbTypeFragment_to_splashFragment)
    }
}
