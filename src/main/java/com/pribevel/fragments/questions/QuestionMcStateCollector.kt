/*
 * Turns each QuestionEvent it collects into work on the fragment: setting up the question,
 * updating the answers adapter, running animations, navigating, showing ads and showing dialogs.
 * It keeps no state of its own; every branch acts through the fragment's binding, view models,
 * adapter and helpers. Because of this, it relies on the fragment's binding and views being
 * available whenever an event is collected.
 */
package com.pribevel.fragments.questions

import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.pribevel.enums.EAlertDialogType
import com.pribevel.fragments.questions.QuestionMcViewModel.QuestionEvent
import com.pribevel.fragments.questions.QuestionMcViewModel.QuestionEvent.*
import com.pribevel.picsquiz.R
import com.pribevel.utils.extensions.navigateSafe
import com.pribevel.utils.extensions.navigateSafeWithDirections
import com.pribevel.utils.extensions.shake
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class QuestionMcStateCollector(private val fragment: QuestionMcFragment) : FlowCollector<QuestionEvent> {
    override suspend fun emit(value: QuestionEvent) {
        when (value) {
            is InitComplete -> fragment.initQuestion(
                value.questionModel,
                value.topicType,
                value.mcAnswersData,
                value.shouldShowTutorial
            )
            is RemoveOneAnswerHint -> fragment.answersAdapter?.removeByHint(value.removeAnswerIndex)
            ZoomOutHintApplied -> {
                // The coroutine waits 500 ms and then fades the feedback out over 500 ms, so the
                // fade ends about one second after the event. Because it runs in the fragment's
                // lifecycleScope, it is cancelled if the fragment is destroyed during the wait.
                fragment.lifecycleScope.launch {
                    delay(500)
                    launch(Dispatchers.Main) { fragment.binding.questionFeedback.animateOut(500) }
                }
            }
            is OnAnswerQuestion -> {
                // The correct answer is marked for both outcomes, before the result is shown.
                fragment.answersAdapter?.markCorrectAnswer()
                if (value.isAnswerCorrectly) {
                    fragment.binding.questionFeedback.animateOut(200)
                    // On a correct answer the level score goes up right after showing the correct
                    // feedback; a wrong answer only shakes the card.
                    fragment.levelViewModel.incrementLevelScore()
                } else {
                    fragment.binding.cvQuestion.shake(500L)
                }
            }
            is ShowCategory -> fragment.showCategory(value.categoryText)
            ShowTutorial -> fragment.adsManager.showInterstitialAd()
            is OnShareQuestion -> fragment.binding.questionFeedback.share(value.eSharePlatform)
            is OnTapFree -> {
                fragment.binding.tapsLayout.highlightTap(value.tapNum)
                // The tapped position is always highlighted. Only the first tap on a tutorial
                // question also stops and hides the guiding hand and shows the tutorial frame; for
                // example, tapNum 2 on a tutorial question only highlights. The safe calls make
                // these steps no-ops when those views are absent.
                if (value.isTutorialQuestion && value.tapNum == 1) {
                    fragment.tutorialHand?.clearAnimation()
                    fragment.tutorialHand?.visibility = View.GONE
                    fragment.binding.tutorialFrame?.visibility = View.VISIBLE
                }
            }
            is ShowHintsDialog -> {
                // The dialog data travels in the argument bundle under the key hintsDialogData, so
                // the receiving side has to read that same key.
                val hintsDialogData = bundleOf("hintsDialogData" to value.hintsDialogData)
                fragment.run {
                    navigateSafe(
                        R.id.action_global_chooseHintDialogFragment,
                        getCurrentFragmentId(),
                        args = hintsDialogData
                    )
                }
            }
            is NavigateToNextQuestion -> {
                // The session moves to the next question before the self action opens it.
                fragment.levelViewModel.advanceQuestionIndex()
                val action =
                    QuestionMcFragmentDirections.actionQuestionMcFragmentSelf(
                        value.questionArgs
                    )
                fragment.navigateSafeWithDirections(action, R.id.questionMcFragment)
            }
            NavigateToEnd -> {
                val action = QuestionMcFragmentDirections.actionQuestionMcFragmentToLevelMcFinishDialogFragment()
                fragment.navigateSafeWithDirections(action, fragment.getCurrentFragmentId())
            }
            is GoBack -> {
                // The finished level is reported with the current level number before going back,
                // while this fragment and its level view model are still in place; if the fragment
                // is detached, activity is null and the back press is skipped.
                fragment.mainSharedViewModel.onLevelMcFinished(
                    value.topicId,
                    fragment.levelViewModel.getLevelNum(),
                    value.shouldAvoidInterstitial
                )
                fragment.activity?.onBackPressed()
            }
            // A next click does not advance the question here; it asks the user to confirm
            // quitting the level, and the dialog type tags which confirmation is shown.
            OnNextClicked -> fragment.showAlertDialog(
                fragment.getString(R.string.quit_mc_level_dialog_title),
                fragment.getString(R.string.quit_mc_level_dialog_message),
                fragment.getString(R.string.quit_mc_level_dialog_positive),
                fragment.getString(R.string.quit_mc_level_dialog_negative),
                dialogType = EAlertDialogType.QUIT_LEVEL_MC,
            )
            is SetHandleBackPress -> fragment.shouldHandleBackPressCallback(value.shouldHandle)
        }
    }
}
