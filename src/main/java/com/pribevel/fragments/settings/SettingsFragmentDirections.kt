/*
 * Builds argument-free navigation actions that leave the settings screen for the about screen, the
 * database-type dialog and the statistics screen, each carrying only its action id.
 */
package com.pribevel.fragments.settings

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.pribevel.picsquiz.R

class SettingsFragmentDirections {
  companion object {
    public fun toAboutFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_settingsFragment_to_aboutFragment)

    public fun toChangeDbTypeDialogFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_settingsFragment_to_changeDbTypeDialogFragment)

    public fun toStatisticsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_settingsFragment_to_statisticsFragment)
  }
}
