/*
 * Ends a multiple-choice level by reading the topic and level number from the activity-scoped
 * McGameSessionViewModel and letting LevelMcFinishDialogViewModel load what is stored for them.
 * Its events drive a loading spinner, the first bind of score, result texts and reward, the
 * doubled reward label, and the dismissal. A separate collector turns a rewarded close of the
 * double-up ad into onDoubleUpRewarded, using the session's reward amount. The close button and
 * handleBackPress only ask the view model to dismiss. The dialog closes on the view model's
 * dismiss event, which first stores a LevelMcFinishDialogCallback result for the question screen.
 */
package com.pribevel.fragments.levels

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.pribevel.dataClasses.RewardVideoData
import com.pribevel.dataClasses.callbacks.LevelMcFinishDialogCallback
import com.pribevel.databinding.DialogFragmentLevelMcFinishBinding
import com.pribevel.enums.EDoubleUpStatus
import com.pribevel.enums.ERewardedAdType
import com.pribevel.managers.adsManager.AdsManager
import com.pribevel.picsquiz.R
import com.pribevel.utils.QuizTextUtils
import com.pribevel.utils.extensions.setNavigationResult
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * End of an MC level: the result, the reward for beating the level's best score, and a rewarded
 * ad that pays the reward once more.
 */
@AndroidEntryPoint
class LevelMcFinishDialogFragment : LevelMcFinishDialogInjectBase<DialogFragmentLevelMcFinishBinding>() {

    @Inject
    lateinit var adsManager: AdsManager

    private val viewModel: LevelMcFinishDialogViewModel by viewModels()

    // The session of the level just played, shared with the question screens.
    private val gameSessionViewModel: McGameSessionViewModel by activityViewModels()

    override fun getBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> DialogFragmentLevelMcFinishBinding =
        DialogFragmentLevelMcFinishBinding::inflate

    /**
     * No arguments are read; everything shown comes from the shared session and the view model.
     */
    override fun handleArguments(arguments: Bundle?) {}

    override fun getThemeResId() = R.style.BaseDialogTheme

    /**
     * Not cancelable, so closing always goes through the view model and its dismiss event instead
     * of the dialog closing by itself.
     */
    override fun isCancelableDialog() = false

    override fun getDialogSize(): Pair<Int, Int> =
        Pair(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    override fun shouldTransparentBackground() = false

    override fun handleBackPress() {
        viewModel.dismissDialog()
    }

    override fun setupViews() {
        binding.btnClose.setOnClickListener { viewModel.dismissDialog() }
        binding.btnDoubleUp.setOnClickListener {
            // The ad pays the session's reward amount again. Its outcome is not returned here; it
            // arrives later as an AdsManager event collected in subscribeToViewModel.
            adsManager.showRewardedAd(
                RewardVideoData(
                    ERewardedAdType.LEVEL_MC_FINISHED_DOUBLE_UP,
                    gameSessionViewModel.getRewardAmount(),
                    "level_mc_finished_double_up",
                    "double_up"
                )
            )
        }
        // Topic and level come from the session of the level just played, after the click
        // listeners are set; the view model answers through its event flow.
        viewModel.init(gameSessionViewModel.getTopicId(), gameSessionViewModel.getLevelNum())
    }

    override fun subscribeToViewModel() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.events.collect { event ->
                    when (event) {
                        is LevelMcFinishDialogViewModel.Event.SetLoading ->
                            binding.progressBar.visibility = if (event.isLoading) View.VISIBLE else View.GONE
                        is LevelMcFinishDialogViewModel.Event.InitComplete -> {
                            // The stored best score is the bar to beat: only the part above it is
                            // rewarded, so replaying a level pays for improvement alone.
                            gameSessionViewModel.onLevelFinished(event.levelScore)
                            // When the view model reports REWARDED, bindResult shows the doubled
                            // amount and hides the double-up button.
                            bindResult(event.eDoubleUpStatus)
                        }
                        is LevelMcFinishDialogViewModel.Event.OnDoubleUpRewarded -> {
                            // Shows twice the session reward, so 40 becomes "+80", and hides the
                            // button so the reward cannot be doubled again from this dialog.
                            binding.tvReward.text = "+${event.rewardAmount * 2}"
                            binding.btnDoubleUp.visibility = View.GONE
                        }
                        is LevelMcFinishDialogViewModel.Event.DismissLevelMcFinishDialog -> {
                            // The question screen reads this result and leaves the level.
                            setNavigationResult(
                                LevelMcFinishDialogCallback(event.shouldAvoidInterstitial),
                                "levelMcFinishDialogResult"
                            )
                            dismiss()
                        }
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                adsManager.adsEvents.collect { event ->
                    if (event is AdsManager.AdsEvent.OnDoubleUpRewardedAdClosed && event.isRewarded) {
                        // The amount is read from the session when the reward arrives, the same
                        // source bindResult uses, so the doubled label matches the first one.
                        viewModel.onDoubleUpRewarded(gameSessionViewModel.getRewardAmount())
                    }
                }
            }
        }
    }

    private fun bindResult(doubleUpStatus: EDoubleUpStatus) {
        val percent = gameSessionViewModel.levelPercent
        val reward = gameSessionViewModel.getRewardAmount()
        binding.tvTitle.text = QuizTextUtils.getResultTitle(requireContext(), percent)
        binding.tvMessage.text = QuizTextUtils.getResultText(requireContext(), percent)
        binding.tvScore.text = "$percent%"
        // With a session reward of 25, INITIAL shows "+25" and REWARDED shows "+50".
        binding.tvReward.text = "+${if (doubleUpStatus == EDoubleUpStatus.REWARDED) reward * 2 else reward}"
        // Nothing earned means nothing to double, and a reward is doubled once.
        binding.btnDoubleUp.visibility =
            if (reward > 0 && doubleUpStatus != EDoubleUpStatus.REWARDED) View.VISIBLE else View.GONE
    }
}
