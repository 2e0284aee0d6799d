/*
 * Turns one-off events from the question view model into dialogs or navigation, and handles the
 * positive button of the dialogs it shows. Subclasses supply the view model through
 * getQuestionViewModel. The subscription adds to the base fragment's own, and the click handler
 * lets the base fragment react first. For the rating dialogs, the click is reported to the view
 * model before the store page opens.
 */
package com.pribevel.fragments

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.addRepeatingJob
import androidx.viewbinding.ViewBinding
import com.pribevel.enums.EAlertDialogType
import com.pribevel.fragments.questions.BaseQuestionViewModel
import com.pribevel.helpers.AppUpdater
import com.pribevel.picsquiz.R
import kotlinx.coroutines.flow.collect

abstract class BaseQuestionFragment<VB : ViewBinding> : BaseFragment<VB>() {

    abstract fun getQuestionViewModel(): BaseQuestionViewModel

    override fun subscribeToViewModel() {
        super.subscribeToViewModel()
        // The collecting coroutine starts each time the view reaches RESUMED and is cancelled when
        // it drops below that state, so events are handled only while the screen is in the
        // foreground.
        viewLifecycleOwner.addRepeatingJob(Lifecycle.State.RESUMED) {
            getQuestionViewModel().eventFlow.collect { event ->
                when (event) {
                    // Finish leads to the plain rating dialog, whose positive click is reported
                    // with rewardUser = false.
                    BaseQuestionViewModel.UiEvent.NavigateToFinish -> {
                        showAlertDialog(
                            title = getString(R.string.rating_dialog_title),
                            message = getString(R.string.rating_dialog_message, getString(R.string.app_name)),
                            positiveButton = getString(R.string.rating_dialog_positive),
                            negativeButton = getString(R.string.rating_dialog_negative),
                            titleImageRes = R.drawable.ic_star_rating_dialog,
                            dialogType = EAlertDialogType.RATE_US
                        )
                    }

                    // The number 1000 is passed as the format argument of the reward message, and
                    // this dialog gets no negative button.
                    BaseQuestionViewModel.UiEvent.ShowBonusAd -> {
                        showAlertDialog(
                            title = getString(R.string.rating_for_reward_dialog_title),
                            message = getString(R.string.rating_for_reward_dialog_message, 1000),
                            positiveButton = getString(R.string.rating_for_reward_dialog_neutral),
                            titleImageRes = R.drawable.ic_star_rating_dialog,
                            dialogType = EAlertDialogType.RATE_US_FOR_REWARD
                        )
                    }

                    BaseQuestionViewModel.UiEvent.ShowExitDialog -> {
                        showFreeCoinsDialog()
                    }

                    BaseQuestionViewModel.UiEvent.ShowHelpDialog -> {
                        navigateToLuckyWheel()
                    }
                }
            }
        }
    }

    /**
     * Only FREE_COINS, RATE_US_FOR_REWARD and RATE_US act here; other types get only the base
     * fragment's handling.
     */
    override fun onAlertDialogPositiveClicked(dialogType: EAlertDialogType) {
        super.onAlertDialogPositiveClicked(dialogType)
        when (dialogType) {
            EAlertDialogType.FREE_COINS -> {
                requestExtraCoinsQuestionVideo(adsManager)
            }

            EAlertDialogType.RATE_US_FOR_REWARD -> {
                // The second argument labels which dialog the click came from.
                getQuestionViewModel().onRateUsClicked(rewardUser = true, "rating_for_reward_dialog")
                AppUpdater.openMarket(requireContext(), "com.pribevel.picsquiz")
            }

            EAlertDialogType.RATE_US -> {
                getQuestionViewModel().onRateUsClicked(rewardUser = false, "rating_dialog")
                AppUpdater.openMarket(requireContext(), "com.pribevel.picsquiz")
            }

            else -> {
                //Do nothing
            }
        }
    }
}
