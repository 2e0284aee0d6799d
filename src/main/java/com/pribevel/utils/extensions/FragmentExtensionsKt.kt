/*
 * Fragment navigation helpers. navigateSafe and navigateSafeWithDirections go ahead only when the
 * NavController still sits on the destination the caller names as its own. They log instead of
 * throwing. Results are passed between screens through a back stack entry's SavedStateHandle.
 */
package com.pribevel.utils.extensions

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.navigation.NavDirections
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.navigation.fragment.findNavController
import com.pribevel.utils.AppLogger

/**
 * Returns true only when the controller's current destination id equals destinationId; a null
 * current destination gives false.
 */
fun Fragment.canNavigate(destinationId: Int) : Boolean {
    return if (findNavController().currentDestination?.id == destinationId) {
        true
    } else {
        AppLogger.logDebug("FragmentExtensions -> May not navigate: current destination is not the current fragment.")
        false
    }
}

fun Fragment.navigateSafe(
    destinationId: Int,
    currentDestinationId: Int,
    args: Bundle? = null,
    navOptions: NavOptions? = null,
    extras: Navigator.Extras? = null
) {
    // Any exception from navigate, such as an unknown destination or action, is logged and
    // swallowed.
    try {
        if (this.canNavigate(currentDestinationId)) {
            findNavController().navigate(destinationId, args, navOptions, extras)
        }
    } catch (e: Exception) {
        AppLogger.logDebug("NAVIGATE SAFE ERROR: ${e.message}")
    }
}
fun Fragment.navigateSafeWithDirections(
    directions: NavDirections,
    currentDestinationId: Int,
    navOptions: NavOptions? = null
) {
    try {
        if (this.canNavigate(currentDestinationId)) {
            AppLogger.logDebug("Navigate Safe - > may navigate OK")
            findNavController().navigate(directions, navOptions)
        } else {
            AppLogger.logDebug("Navigate Safe - > may navigate ERROR!!!")
        }
    } catch (e: Exception) {
        AppLogger.logDebug("NAVIGATE SAFE ERROR: ${e.message}")
    }
}

/**
 * The value is stored on the previous back stack entry, where the earlier screen can read it;
 * without a previous entry nothing is stored.
 */
fun <T> Fragment.setNavigationResult(value: T, key: String) {
    findNavController().previousBackStackEntry?.savedStateHandle?.set(key, value)
}

/**
 * Delivers the result a dialog sets under key on the back stack entry of destinationId, each time that entry
 * resumes; the observer goes with this fragment's view.
 */
fun <T> Fragment.getNavigationDialogResult(key: String, destinationId: Int, callback: (T) -> Unit) {
    // Throws if destinationId is not on the back stack, and no try surrounds this call.
    val backStackEntry = findNavController().getBackStackEntry(destinationId)
    val observer = FragmentNavigationDialogResultObserver<T>().also {
        it.navController = backStackEntry
        it.key = key
        it.callback = callback
    }
    backStackEntry.lifecycle.addObserver(observer)
    // viewLifecycleOwner only exists while the view does, so call this from onViewCreated or
    // later.
    viewLifecycleOwner.lifecycle.addObserver(FragmentNavigationDialogResultRemover(backStackEntry, observer))
}
