/*
 * Shows one quiz question, sends the player's input to QuestionViewModel and redraws the screen
 * from the events that view model emits. setupViews only starts the view model's init. The screen
 * is filled when an InitComplete event reaches ViewModelStateCollector and calls setupQuestion.
 * Later events show or hide the loader, reveal letters, shake the card, navigate or show ads. Each
 * view callback hands its input straight to one view model method. Besides the view model, the
 * only state the fragment keeps is the tutorial finger view.
 */
package com.pribevel.fragments.questions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.addRepeatingJob
import androidx.navigation.fragment.navArgs
import com.pribevel.customViews.HelpsLayout
import com.pribevel.customViews.QuestionImageLayout
import com.pribevel.customViews.SolvedBtnsLayout
import com.pribevel.customViews.TapsView
import com.pribevel.customViews.blocksKeyboard.BlocksKeyboardLayout
import com.pribevel.dataClasses.HeaderItem
import com.pribevel.databinding.FragmentQuestionBinding
import com.pribevel.db.models.QuestionModel
import com.pribevel.enums.EHint
import com.pribevel.enums.EQuestionImageType
import com.pribevel.enums.ESharePlatform
import com.pribevel.enums.ETopicType
import com.pribevel.managers.adsManager.AdsManager
import com.pribevel.picsquiz.R
import com.pribevel.utils.extensions.getNavigationDialogResult
import com.pribevel.utils.extensions.navigateSafe
import com.pribevel.utils.extensions.navigateSafeWithDirections
import com.pribevel.utils.extensions.shake
import java.util.Locale
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect

/**
 * The fragment passes itself as the callback object to the layouts it binds in setupQuestion and
 * showQuestionSolved.
 */
class QuestionFragment : HiltQuestionBaseFragment<FragmentQuestionBinding>(), BlocksKeyboardLayout.BlocksKeyboardListener,
    TapsView.TapsListener, HelpsLayout.ViewCallback, SolvedBtnsLayout.Callback {

    /**
     * Navigation arguments; only getHeaderItem reads them, for the level title and the question
     * counter.
     */
    private val args: QuestionFragmentArgs by navArgs()

    // Its own JVM name: getQuestionViewModel() is the base's accessor below.
    @get:JvmName("questionViewModelDelegate")
    private val questionViewModel: QuestionViewModel by viewModels()

    /**
     * Each collector is created on first use and then reused every time its repeating job restarts
     * after a resume.
     */
    private val viewModelStateCollector by lazy { ViewModelStateCollector(this) }
    private val adsStateCollector by lazy { AdsStateCollector(this) }

    // The finger over a tap picture on the tutorial question; null while none is shown.
    private var hintImageOf: ImageView? = null

    override fun getBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> FragmentQuestionBinding =
        FragmentQuestionBinding::inflate

    /**
     * Hands the base class the same instance that viewModels() gives this fragment, so both work
     * on one view model.
     */
    override fun getQuestionViewModel(): QuestionViewModel = questionViewModel

    /**
     * Used as the source destination in every navigateSafe call and as the back stack entry that
     * receives the hint dialog result.
     */
    override fun getCurrentFragmentId(): Int = R.id.questionFragment

    /**
     * For example, with questionNum 2 and totalQuestions 10 the subtitle is the question_index
     * string formatted with 2 and 10. Locale.ENGLISH keeps those digits in Western form on any
     * device locale.
     */
    override fun getHeaderItem(): HeaderItem = HeaderItem.createSimpleHeaderWithSubTitle(
        getString(R.string.level, args.questionArgs.levelNum),
        String.format(
            Locale.ENGLISH, getString(R.string.question_index),
            args.questionArgs.questionNum, args.questionArgs.totalQuestions
        ),
        ContextCompat.getColor(requireContext(), R.color.header_components_color)
    )

    /**
     * Nothing is drawn here: the views are filled only when InitComplete comes back through the
     * events flow.
     */
    override fun setupViews() {
        questionViewModel.init()
    }

    /**
     * super runs first so the base class subscriptions are also made. collect never returns while
     * the flow is open, so each flow needs its own job. A single job would block the second flow
     * behind the first.
     */
    override fun subscribeToViewModel() {
        super.subscribeToViewModel()
        // Collection starts each time the view reaches RESUMED and is cancelled when it falls
        // below. Events are therefore handled only while the screen is in the foreground.
        viewLifecycleOwner.addRepeatingJob(Lifecycle.State.RESUMED) {
            questionViewModel.events.collect(viewModelStateCollector)
        }
        viewLifecycleOwner.addRepeatingJob(Lifecycle.State.RESUMED) {
            adsManager.adsEvents.collect(adsStateCollector)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one and each return from a dialog or ad.
        questionViewModel.onScreenStart()
    }

    override fun onPause() {
        super.onPause()
        // Saves the time spent and the board as it stands.
        questionViewModel.onFragmentPause()
    }

    fun setupQuestion(
        questionModel: QuestionModel,
        topicType: ETopicType,
        shouldShowBonusAdButton: Boolean,
        isLastQuestionInLevelOrAllSolved: Boolean,
        isTutorialQuestion: Boolean
    ) {
        // The picture is tinted with the same colour as the header components.
        val tint = ContextCompat.getColor(requireContext(), R.color.header_components_color)
        binding.questionImageLayout.showQuestion(questionModel, QuestionImageLayout.ImagePlace.QUESTION, tint, topicType, this)

        // The tap layer is used only for an unsolved tap picture, so a solved tap question shows
        // no taps.
        val isTapPicture = questionModel.questionImageType == EQuestionImageType.TYPE_TAP && !questionModel.isQuestionSolved
        // Old taps are cleared first, so a second InitComplete does not stack a new set of taps on
        // top of the old ones.
        binding.tapsLayout.removeAllViews()
        if (isTapPicture) binding.tapsLayout.populateTaps(questionModel)
        binding.tapsLayout.visibility = if (isTapPicture) View.VISIBLE else View.GONE

        // The helps layout is first bound as unsolved or solved here; showQuestionSolved binds it
        // again as solved.
        binding.helpsLayout.bind(questionModel.isQuestionSolved, this)
        // The board spans the whole width, so no grid margins are taken off.
        binding.answerLayout.initialize(questionModel, 0, isTutorialQuestion, this)

        // The solved check comes before the tutorial check, so a solved tutorial question shows
        // the solved buttons and no finger.
        if (questionModel.isQuestionSolved) {
            showQuestionSolved(questionModel, shouldShowBonusAdButton, isLastQuestionInLevelOrAllSolved)
        } else if (isTutorialQuestion) {
            // On a tap picture the finger points at the picture first; the board's tutorial
            // starts with the first tap.
            if (isTapPicture) {
                // The finger view is kept so that a later OnTapFree event can stop its animation
                // and hide it.
                hintImageOf = binding.ivTapHint.apply {
                    visibility = View.VISIBLE
                    startAnimation(AnimationUtils.loadAnimation(context, R.anim.tutorial_finger_animation))
                }
            } else {
                // On any picture other than a tap picture, the board's tutorial starts right away.
                binding.answerLayout.runAfterPreDraw()
            }
        }
    }

    /**
     * Reached in two ways: from setupQuestion for a question that was already solved, and from an
     * OnQuestionSolved event while the player is on the screen.
     */
    fun showQuestionSolved(
        questionModel: QuestionModel,
        shouldShowBonusAdButton: Boolean,
        isLastQuestionInLevelOrAllSolved: Boolean
    ) {
        // The whole picture is shown once solved: the zoom goes out and the tap layer fades.
        binding.questionImageLayout.animateOut(500)
        binding.tapsLayout.visibility = View.GONE
        // Binds the helps layout as solved, even when setupQuestion has just bound it the same
        // way.
        binding.helpsLayout.bind(true, this)
        binding.solvedBtnsLayout.visibility = View.VISIBLE
        // The bonus video button and the last-question flag both come from the view model event.
        binding.solvedBtnsLayout.setup(this, isLastQuestionInLevelOrAllSolved, shouldShowBonusAdButton)
    }

    override fun onSolved() = questionViewModel.onQuestionSolved(true)

    override fun onSolutionFilled() = questionViewModel.onWrongAnswer()

    override fun onPointPlaced(pointCount: Int) = questionViewModel.onTapFree(pointCount)

    override fun onFreeLimitReached() = questionViewModel.onTapHint()

    // Too few coins for another tap: the view model sends the player to the market.
    override fun onRewardRequired() = questionViewModel.onCloseClicked()

    override fun onWhatsappClick() = questionViewModel.onShareClicked(ESharePlatform.WHATSAPP)

    override fun onLineClick() = questionViewModel.onShareClicked(ESharePlatform.LINE)

    override fun onHintsClick() = questionViewModel.onHintsButtonClicked()

    override fun onVideoClick() = questionViewModel.onExitClicked()

    override fun onSpinWheelClick() = questionViewModel.onHelpClicked()

    override fun onNext() = questionViewModel.onNextClicked()

    // Back and "No thanks" leave the level on its last question and open the next one otherwise.
    override fun onBack() = questionViewModel.onNextQuestionRequested()

    override fun onVideoBonus() = questionViewModel.onBonusVideoClicked()

    /**
     * Does the same as onBack, so both end up in the view model's next-question handling.
     */
    override fun onNoThanks() = questionViewModel.onNextQuestionRequested()

    //******************************************************************************
    //*      ViewModelStateCollector
    //******************************************************************************
    inner class ViewModelStateCollector(private val fragment: QuestionFragment) : FlowCollector<QuestionViewModel.QuestionEvent> {
        // Events with data are matched with is and singleton events with ==. Any event that
        // matches no branch is ignored.
        override suspend fun emit(event: QuestionViewModel.QuestionEvent) {
            if (event is QuestionViewModel.QuestionEvent.InitComplete) {
                fragment.setupQuestion(event.questionModel, event.topicType, event.shouldShowBonusAdButton, event.isLastQuestionInLevelOrAllSolved, event.isTutorialQuestion)
            } else if (event is QuestionViewModel.QuestionEvent.OnQuestionSolved) {
                fragment.showQuestionSolved(event.questionModel, event.shouldShowBonusAdButton, event.isLastQuestionInLevelOrAllSolved)
            } else if (event is QuestionViewModel.QuestionEvent.UpdateMainSharedViewModel) {
                // Reports the solved question's topic and level to the shared view model held in
                // the base class.
                fragment.mainSharedViewModel.onNormalQuestionSolved(event.topicId, event.levelNum)
            } else if (event is QuestionViewModel.QuestionEvent.NavigateToNextQuestion) {
                fragment.navigateSafeWithDirections(event.action, fragment.getCurrentFragmentId())
            } else if (event is QuestionViewModel.QuestionEvent.ShowLoader) {
                // The content and the loader are always toggled in opposite ways, so only one of
                // them is visible at a time.
                if (event.shouldShow) {
                    fragment.binding.contentLayout.visibility = View.GONE
                    fragment.binding.loaderLayout.visibility = View.VISIBLE
                } else {
                    fragment.binding.contentLayout.visibility = View.VISIBLE
                    fragment.binding.loaderLayout.visibility = View.GONE
                }
            } else if (event is QuestionViewModel.QuestionEvent.OnShareQuestion) {
                fragment.binding.questionImageLayout.share(event.eSharePlatform)
            } else if (event == QuestionViewModel.QuestionEvent.WrongAnswer) {
                // The card shakes for 500 ms, and then the answer layout's copySolutionText runs.
                fragment.binding.cvQuestion.shake(duration = 500)
                fragment.binding.answerLayout.copySolutionText()
            } else if (event == QuestionViewModel.QuestionEvent.RemoveUnnecessaryLetters) {
                fragment.binding.answerLayout.removeUnnecessaryLetters()
            } else if (event == QuestionViewModel.QuestionEvent.RevealAnswer) {
                fragment.binding.answerLayout.revealAnswer()
            } else if (event == QuestionViewModel.QuestionEvent.RevealOneLetter) {
                fragment.binding.answerLayout.revealLetterHint()
            } else if (event == QuestionViewModel.QuestionEvent.ZoomOutAnimation) {
                fragment.binding.questionImageLayout.animateOut(500)
            } else if (event is QuestionViewModel.QuestionEvent.ShowHintsDialog) {
                // The result listener is registered before navigating, so the dialog's result has
                // somewhere to go when it returns. The chosen hint is then passed to
                // onHintClicked.
                val currentDestId = fragment.getCurrentFragmentId()
                // the chosen hint comes back through the back stack entry of this destination
                fragment.getNavigationDialogResult<EHint>("chooseHintDialogResult", currentDestId) {
                    fragment.questionViewModel.onHintClicked(it)
                }
                fragment.navigateSafe(
                        R.id.action_global_chooseHintDialogFragment, fragment.getCurrentFragmentId(), event.args
                )
            } else if (event is QuestionViewModel.QuestionEvent.NextQuestion) {
                // Handled as an activity back press. If the fragment is detached, activity is null
                // and the event does nothing.
                fragment.activity?.onBackPressed()
            } else if (event == QuestionViewModel.QuestionEvent.HideRewardAd) {
                fragment.adsManager.hideRewardAd()
            } else if (event is QuestionViewModel.QuestionEvent.ShowRewardedAd) {
                // The reward data from the event goes straight to the ads manager. The outcome
                // comes back through AdsStateCollector.
                fragment.adsManager.showRewardedAd(event.rewardVideoData)
            } else if (event is QuestionViewModel.QuestionEvent.OnTapFree) {
                //*****     set free hint dots
                fragment.binding.tapsLayout.highlightTap(event.tapNum)
                // This mirrors the tap-picture branch of setupQuestion: the finger goes away and
                // the board's tutorial starts. hintImageOf is null outside the tutorial, so the
                // safe calls then skip.
                if (event.shouldStartTutorial) {
                    fragment.hintImageOf?.clearAnimation()
                    fragment.hintImageOf?.visibility = View.GONE
                    fragment.binding.answerLayout.runAfterPreDraw()
                }
            }
        }
    }

    //******************************************************************************
    //*      AdsStateCollector
    //******************************************************************************
    inner class AdsStateCollector(private val fragment: QuestionFragment) : FlowCollector<AdsManager.AdsEvent> {
        /**
         * Of the ads events, only the closing of a bonus rewarded ad is handled. Its rewarded flag
         * and amount go to the view model, and all other ads events fall to the else branch and
         * are ignored.
         */
        override suspend fun emit(event: AdsManager.AdsEvent) {
            when (event) {
                is AdsManager.AdsEvent.OnBonusRewardedAdClosed -> {
                    fragment.questionViewModel.onRewardEarned(event.isRewarded, event.rewardAmount)
                }
                else -> Unit
            }
        }
    }
}
