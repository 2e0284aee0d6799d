package com.pribevel.fragments.questions

import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import com.pribevel.enums.EHint
import com.pribevel.fragments.BaseQuestionFragment
import com.pribevel.managers.adsManager.AdsManager
import com.pribevel.picsquiz.R
import com.pribevel.utils.extensions.getNavigationDialogResult
import com.pribevel.utils.extensions.navigateSafe
import com.pribevel.utils.extensions.shake
import kotlinx.coroutines.flow.FlowCollector

class QuestionFragment : BaseQuestionFragment() {

    private val args: QuestionFragmentArgs by navArgs()

    private val questionViewModel: QuestionViewModel by viewModels()

    /**
     * The collectors are created lazily and only once per fragment instance, so they capture this
     * fragment.
     */
    override val viewModelStateCollector by lazy { ViewModelStateCollector(this) }
    override val adsStateCollector by lazy { AdsStateCollector(this) }

    //******************************************************************************
    //*      ViewModelStateCollector
    //******************************************************************************
    inner class ViewModelStateCollector(private val fragment: QuestionFragment) : FlowCollector<QuestionViewModel.QuestionEvent> {
        /**
         * Object-like events are matched with == and events that carry data with is; every event
         * not listed here is ignored.
         */
        override suspend fun emit(event: QuestionViewModel.QuestionEvent) {
            if (event is QuestionViewModel.QuestionEvent.InitComplete) {
                fragment.setupQuestion(event.questionModel, event.topicType, event.shouldShowBonusAdButton, event.isLastQuestionInLevelOrAllSolved, event.isTutorialQuestionEvent)
            } else if (event is QuestionViewModel.QuestionEvent.OnQuestionSolved) {
                fragment.showQuestionSolved(event.questionModel, event.shouldShowBonusAdButton, event.isLastQuestionInLevelOrAllSolved)
            } else if (event is QuestionViewModel.QuestionEvent.UpdateSharedViewModel) {
                fragment.mainSharedViewModel.onNormalQuestionSolved(event.topicId, event.levelNum)
            } else if (event is QuestionViewModel.QuestionEvent.NavigateToNextQuestion) {
                fragment.navigateSafe(event.action, fragment.currentFragmentId)
            } else if (event is QuestionViewModel.QuestionEvent.ShowLoader) {
                if (event.shouldShow) {
                    // Content and loader visibility are always set as a pair, so exactly one of
                    // them is shown.
                    fragment.binding.contentLayout.visibility = View.GONE
                    fragment.binding.loaderLayout.visibility = View.VISIBLE
                } else {
                    fragment.binding.contentLayout.visibility = View.VISIBLE
                    fragment.binding.loaderLayout.visibility = View.GONE
                }
            } else if (event is QuestionViewModel.QuestionEvent.OnShareQuestion) {
                fragment.binding.questionImageLayout.shareQuestion(event.sharePlatform)
            } else if (event == QuestionViewModel.QuestionEvent.WrongAnswer) {
                fragment.binding.cvQuestion.shake(duration = 500)
                fragment.binding.answerLayout.showWrongAnswer()
            } else if (event == QuestionViewModel.QuestionEvent.RemoveUnnecessaryLetters) {
                fragment.binding.answerLayout.removeUnnecessaryLetters()
            } else if (event == QuestionViewModel.QuestionEvent.RevealAnswer) {
                fragment.binding.answerLayout.revealAnswer()
            } else if (event == QuestionViewModel.QuestionEvent.RevealOneLetter) {
                fragment.binding.answerLayout.revealOneLetter()
            } else if (event == QuestionViewModel.QuestionEvent.ZoomOutAnimation) {
                fragment.binding.questionImageLayout.zoomOutAnimation()
            } else if (event is QuestionViewModel.QuestionEvent.ShowHintsDialog) {
                val currentDestId = fragment.currentFragmentId
                // the chosen hint comes back through the back stack entry of this destination
                fragment.getNavigationDialogResult<EHint>(currentDestId, "chooseHintDialogResult") {
                    fragment.questionViewModel.onHintClicked(it)
                }
                // The current destination id is passed so navigation is skipped if this fragment
                // is no longer the current destination, which avoids a crash on a repeated or late
                // event.
                fragment.navigateSafe(
                        R.id.action_global_chooseHintDialogFragment, fragment.currentFragmentId, event.args
                )
            } else if (event is QuestionViewModel.QuestionEvent.NextQuestion) {
                // Moving to the next question pops back to the previous screen rather than
                // navigating forward; nothing happens if the fragment is detached and has no
                // activity.
                fragment.lifecycleActivity?.onBackPressed()
            } else if (event == QuestionViewModel.QuestionEvent.HideRewardAd) {
                fragment.adsManager.hideRewardAd()
            } else if (event is QuestionViewModel.QuestionEvent.ShowRewardedAd) {
                fragment.adsManager.showRewardedAd(event.rewardVideoData)
            } else if (event is QuestionViewModel.QuestionEvent.OnTapFree) {
                //*****     set free hint dots
                fragment.binding.tapsLayout.highlightTap(event.tapNum)
                // The hint image is cleared and hidden before the tutorial starts, so its
                // animation does not run over the tutorial.
                if (event.shouldStartTutorial) {
                    // hintImageOf may be null, so both calls are null-safe.
                    fragment.hintImageOf?.clearAnimation()
                    fragment.hintImageOf?.visibility = View.GONE
                    fragment.binding.answerLayout.startTutorial()
                }
            }
        }
    }

    //******************************************************************************
    //*      AdsStateCollector
    //******************************************************************************
    inner class AdsStateCollector(private val fragment: QuestionFragment) : FlowCollector<AdsManager.AdsEvent> {
        override suspend fun emit(event: AdsManager.AdsEvent) {
            // Only the closing of a bonus rewarded ad is handled; other ad events are ignored.
            when (event) {
                is AdsManager.AdsEvent.BonusRewardedAdClosed -> {
                    // The reward flag and amount are forwarded unchanged, so the view model
                    // decides what to grant when no reward was earned.
                    fragment.questionViewModel.onRewardEarned(event.rewarded, event.amount)
                }
            }
        }
    }
}
