/*
 * Guards navigation on an Activity's nav host. isCurrentDestination checks that the visible
 * destination is the expected one, and navigateSafely navigates only when it is. Once a first
 * navigation has changed the destination, a repeated call with the same expected id is skipped.
 */
package com.pribevel.utils.extensions

import android.app.Activity
import android.os.Bundle
import androidx.annotation.IdRes
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.navigation.findNavController
import com.pribevel.utils.AppLogger

fun Activity.isCurrentDestination(@IdRes navHostId: Int, @IdRes currentDestinationId: Int): Boolean {
    val navController = findNavController(navHostId)
    val visibleDestinationId = navController.currentDestination?.id
    // A missing current destination counts as a mismatch.
    if (visibleDestinationId == null || visibleDestinationId != currentDestinationId) {
        AppLogger.logDebug("FragmentExtensions -> May not navigate: current destination is not the current fragment.")
        return false
    }
    return true
}

fun Activity.navigateSafely(
    @IdRes navHostId: Int,
    @IdRes resId: Int,
    @IdRes currentDestinationId: Int,
    args: Bundle? = null,
    navOptions: NavOptions? = null,
    navigatorExtras: Navigator.Extras? = null
) {
    // Exceptions thrown while finding the controller or navigating are caught and only logged at
    // debug level, so they do not reach the caller.
    try {
        if (isCurrentDestination(navHostId, currentDestinationId)) {
            val navController = findNavController(navHostId)
            navController.navigate(resId, args, navOptions, navigatorExtras)
        }
    } catch (e: Exception) {
        AppLogger.logDebug("NAVIGATE SAFE ERROR: ${e.message}")
    }

}
