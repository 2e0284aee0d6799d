/*
 * Shows the result of a solved FTD question: the solving time and the next, back and bonus-video
 * buttons. setupViews only asks the view model for InitComplete, and the private overload fills
 * the views from it and remembers whether this was the level's last question. Back presses go to
 * onCloseClicked while backPressedCallback is on. The view model turns it off through
 * SetHandleBackPress, and Dismiss then leaves through the activity. A closed bonus ad is reported
 * back, rewarded ones as coins earned and the rest as a finished bonus ad.
 */
package com.pribevel.fragments.questions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.addRepeatingJob
import androidx.navigation.fragment.navArgs
import com.pribevel.customViews.SolvedBtnsLayout
import com.pribevel.dataClasses.HeaderItem
import com.pribevel.databinding.FragmentQuestionFtdFinishBinding
import com.pribevel.managers.adsManager.AdsManager
import com.pribevel.picsquiz.R
import com.pribevel.utils.AppUtils
import com.pribevel.utils.extensions.navigateSafeWithDirections
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.collect
import java.util.Locale

@AndroidEntryPoint
class QuestionFtdFinishFragment : HiltQuestionFtdFinishBase<FragmentQuestionFtdFinishBinding>(),
    SolvedBtnsLayout.Callback {

    private val viewModel: QuestionFtdFinishViewModel by viewModels()
    private val navArgs: QuestionFtdFinishFragmentArgs by navArgs()

    /**
     * False until InitComplete arrives. onNoThanks and the ShowBonusAd rebuild both read it.
     */
    private var isLastQuestion = false

    /**
     * On from the start, so the first back press reaches the view model and not the navigation.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            viewModel.onCloseClicked()
        }
    }

    override fun getBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> FragmentQuestionFtdFinishBinding =
        FragmentQuestionFtdFinishBinding::inflate

    override fun getQuestionViewModel(): QuestionFtdFinishViewModel = viewModel

    override fun getCurrentFragmentId(): Int = R.id.questionFtdFinishFragment

    override fun getHeaderItem(): HeaderItem {
        // The question number and total come from the navigation arguments, and Locale.ENGLISH
        // keeps the digits Western.
        val subTitle = String.format(
            Locale.ENGLISH, getString(R.string.question_index),
            navArgs.questionArgs.questionNum, navArgs.questionArgs.totalQuestions,
        )
        val color = ContextCompat.getColor(requireContext(), R.color.header_components_color)
        return HeaderItem.createSimpleHeaderWithSubTitle(
            getString(R.string.level, navArgs.questionArgs.levelNum),
            subTitle, color
        )
    }

    /**
     * The views are filled when InitComplete comes back, which tells whether this was the last
     * question of the level and whether the bonus video is offered.
     */
    override fun setupViews() {
        viewModel.sendInitComplete()
    }

    private fun setupViews(solvingTime: Long, isLastQuestion: Boolean, shouldShowBonusAdButton: Boolean) {
        this.isLastQuestion = isLastQuestion
        // The solving time is kept in seconds.
        binding.tvSolvingTime.text = AppUtils.formatMinutesSeconds(context, solvingTime * 1000)
        // The buttons get this fragment as callback, the last-question flag and whether the bonus
        // video is shown.
        binding.solvedBtnsLayout.setup(this, isLastQuestion, shouldShowBonusAdButton)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered before super.onCreate with the fragment as owner, so the callback is removed
        // when the fragment is destroyed, not with each view.
        activity?.onBackPressedDispatcher?.addCallback(this, backPressedCallback)
        super.onCreate(savedInstanceState)
    }

    override fun onNext() {
        viewModel.onNextClicked()
    }

    override fun onBack() {
        viewModel.onDismissClicked()
    }

    override fun onVideoBonus() {
        viewModel.onBonusAdClicked()
    }

    override fun onNoThanks() {
        // Skipping the bonus on the last question leaves the screen; on any other question it goes
        // on to the next one.
        if (isLastQuestion) viewModel.onDismissClicked() else viewModel.onNextClicked()
    }

    override fun subscribeToViewModel() {
        super.subscribeToViewModel()

        viewLifecycleOwner.addRepeatingJob(Lifecycle.State.RESUMED) {
            viewModel.questionEvents.collect { event ->
                when (event) {
                    is QuestionFtdFinishViewModel.QuestionEvent.InitComplete -> setupViews(
                        event.solvingTime, event.isAllQuestionsSolvedInLevel, event.shouldShowBonusAdButton
                    )
                    is QuestionFtdFinishViewModel.QuestionEvent.NavigateToNextQuestion ->
                        navigateSafeWithDirections(event.action, getCurrentFragmentId())
                    is QuestionFtdFinishViewModel.QuestionEvent.ShowRewardedAd -> adsManager.showRewardedAd(event.rewardVideoData)
                    is QuestionFtdFinishViewModel.QuestionEvent.SetHandleBackPress ->
                        backPressedCallback.isEnabled = event.shouldHandleBackPress
                    // Back handling is off by now, so this press leaves the screen.
                    QuestionFtdFinishViewModel.QuestionEvent.Dismiss -> activity?.onBackPressed()
                    // The bonus is offered once: the buttons fall back to next or back.
                    QuestionFtdFinishViewModel.QuestionEvent.ShowBonusAd ->
                        binding.solvedBtnsLayout.setup(this@QuestionFtdFinishFragment, isLastQuestion, false)
                }
            }
        }

        // Only closings of the bonus rewarded ad matter here, and other ad events are ignored.
        viewLifecycleOwner.addRepeatingJob(Lifecycle.State.RESUMED) {
            adsManager.adsEvents.collect { event ->
                if (event is AdsManager.AdsEvent.OnBonusRewardedAdClosed) {
                    // A rewarded closing passes the reward amount with true, while an unrewarded
                    // one just ends the bonus step.
                    if (event.isRewarded) viewModel.onCoinsEarned(true, event.rewardAmount)
                    else viewModel.onBonusAdFinished()
                }
            }
        }
    }
}
