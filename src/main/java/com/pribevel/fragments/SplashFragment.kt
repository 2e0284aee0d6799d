/*
 * Shows the splash screen and acts on each state from SplashFragmentViewModel's navigationFlow,
 * which is collected while the fragment is started. A NavigateForward state goes home or replays a
 * list of navigation actions. For multiple-choice questions, the activity-scoped game session is
 * loaded first, and navigation waits for its ready or error state. Timeout, error and no-internet
 * states show a non-cancelable dialog whose button restarts the view model's init flow. A required
 * update opens the store and finishes the activity.
 */
package com.pribevel.fragments

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.pribevel.activities.MainSharedViewModel
import com.pribevel.dataClasses.HeaderItem
import com.pribevel.dataClasses.NavigateAction
import com.pribevel.databinding.FragmentSplashBinding
import com.pribevel.enums.EAlertDialogType
import com.pribevel.fragments.levels.McGameSessionViewModel
import com.pribevel.helpers.AppUpdater
import com.pribevel.picsquiz.R
import com.pribevel.utils.extensions.navigateSafeWithDirections
import kotlinx.coroutines.flow.collect

class SplashFragment : SplashFragmentBase<FragmentSplashBinding>() {

    override fun getBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> FragmentSplashBinding {
        return FragmentSplashBinding::inflate
    }

    private val splashViewModel: SplashFragmentViewModel by viewModels()
    /**
     * Scoped to the host activity rather than this fragment, so the game data it loads is not tied
     * to the splash fragment's lifetime.
     */
    private val mcGameSessionViewModel: McGameSessionViewModel by activityViewModels()

    override fun getCurrentFragmentId(): Int = R.id.splashFragment
    override fun getHeaderItem(): HeaderItem? = null

    override fun setupViews() {}

    /**
     * QUESTION and QUESTION_FTD are handled identically, by replaying the actions; only
     * QUESTION_MC loads game data before navigating.
     */
    enum class Destination { MAIN, QUESTION, QUESTION_MC, QUESTION_FTD }

    /**
     * Navigates in list order, each step from its own source fragment id, so several screens can
     * be pushed in sequence; an empty list navigates nowhere.
     */
    private fun performNavigation(navigateActions: List<NavigateAction>){
        for (item in navigateActions) {
            val navDirection = item.navDirections
            navigateSafeWithDirections(navDirection, item.currentFragmentResId)
        }
    }

    private suspend fun navigateForward(
        destination: Destination,
        topicId: Int,
        levelNum: Int,
        navigateActions: List<NavigateAction>
    ) {
        when (destination) {
            Destination.MAIN -> navigateToHome()
            Destination.QUESTION -> performNavigation(navigateActions)
            Destination.QUESTION_MC -> {
                // collect suspends until this flow completes, so the dismissAllDialogs call below
                // waits for it too; states other than ready or error are ignored.
                mcGameSessionViewModel.initGameData(topicId, levelNum).collect { gameState ->
                    when (gameState) {
                        McGameSessionViewModel.GameState.ErrorState -> navigateToHome()
                        McGameSessionViewModel.GameState.ReadyState -> performNavigation(navigateActions)
                        else -> {}
                    }
                }
            }
            Destination.QUESTION_FTD -> performNavigation(navigateActions)
        }

        // Reached after whichever branch ran, including the home fallback.
        mainSharedViewModel.dismissAllDialogs()
    }

    private fun navigateToHome() {
        val direction = SplashFragmentDirections.toMainFragment()
        navigateSafeWithDirections(direction, getCurrentFragmentId())
    }

    private fun showAppUpdateDialog() {
        showAlertDialog(
            message = getString(R.string.app_must_update_dialog_message),
            positiveButton = getString(R.string.app_must_update_dialog_neutral),
            isDialogCancelable = false,
            dialogType = EAlertDialogType.APP_MUST_UPDATE
        )
    }

    private fun showNoInternetDialog() {
        showAlertDialog(
            message = getString(R.string.app_need_internet_connection_on_first_launch_dialog_message),
            positiveButton = getString(R.string.app_need_internet_connection_on_first_launch_dialog_neutral),
            isDialogCancelable = false,
            dialogType = EAlertDialogType.SPLASH_NO_INTERNET
        )
    }

    override fun onAlertDialogPositiveClicked(dialogType: EAlertDialogType) {
        // The base handling runs before the type-specific action below.
        super.onAlertDialogPositiveClicked(dialogType)

        when (dialogType) {
            EAlertDialogType.APP_MUST_UPDATE -> {
                with(AppUpdater) {
                    // The store page is opened for a fixed package name, then the activity is
                    // finished, so the app does not continue past this non-cancelable dialog.
                    openMarket(requireContext(), "com.pribevel.picsquiz")
                    finishActivity(requireActivity())
                }
            }

            EAlertDialogType.SPLASH_NO_INTERNET -> {
                // Retries the whole init sequence; its result arrives again through
                // navigationFlow.
                splashViewModel.startInitDataFlow()
            }

            else -> Unit
        }
    }

    override fun subscribeToViewModel() {
        super.subscribeToViewModel()

        // launchWhenStarted pauses collection while the fragment is below STARTED, so navigation
        // and dialogs are not triggered while it is stopped.
        lifecycleScope.launchWhenStarted {
            splashViewModel.navigationFlow.collect { navigationState ->
                when (navigationState) {
                    is SplashFragmentViewModel.SplashState.NavigateForward -> {
                        navigateForward(
                            destination = navigationState.eNavigateTo,
                            topicId = navigationState.topicId,
                            levelNum = navigationState.levelNum,
                            navigateActions = navigationState.navigateActions
                        )
                    }
                    // Timeout, generic error and no internet all lead to the same retry dialog.
                    SplashFragmentViewModel.SplashState.SplashTimeout -> showNoInternetDialog()
                    SplashFragmentViewModel.SplashState.Error -> showNoInternetDialog()
                    SplashFragmentViewModel.SplashState.NoInternet -> showNoInternetDialog()
                    SplashFragmentViewModel.SplashState.AppUpdateRequired -> showAppUpdateDialog()
                }
            }
        }
    }
}
