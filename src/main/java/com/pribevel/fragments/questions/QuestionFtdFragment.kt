/*
 * Shows one question screen built from FtdLayout and HelpsFtdLayout and forwards their callbacks
 * to QuestionFtdViewModel, which answers through eventFlow3. setupViews calls init on the view
 * model, and the question is drawn only when an InitComplete event arrives. Other events update
 * the layouts, navigate, show toasts or start rewarded ads. Resume and pause are reported to the
 * view model, and a back-press callback also routes leaving the screen through it.
 */
package com.pribevel.fragments.questions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.addRepeatingJob
import androidx.navigation.fragment.navArgs
import com.pribevel.activities.MainSharedViewModel
import com.pribevel.customViews.FtdLayout
import com.pribevel.customViews.HelpsFtdLayout
import com.pribevel.databinding.FragmentQuestionFtdBinding
import com.pribevel.dataClasses.HeaderItem
import com.pribevel.db.models.QuestionModel
import com.pribevel.enums.EFtdFruit
import com.pribevel.enums.EHint
import com.pribevel.picsquiz.R
import com.pribevel.utils.AppUtils
import com.pribevel.utils.extensions.navigateSafeWithDirections
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.collect
import java.util.Locale

@AndroidEntryPoint
class QuestionFtdFragment : HiltQuestionFtdBase<FragmentQuestionFtdBinding>(), HelpsFtdLayout.ViewCallback, FtdLayout.ViewCallback {

    private val navArgs: QuestionFtdFragmentArgs by navArgs<QuestionFtdFragmentArgs>()
    private val ftdViewModel by viewModels<QuestionFtdViewModel>()

    override fun getBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> FragmentQuestionFtdBinding =
        FragmentQuestionFtdBinding::inflate

    /**
     * The subtitle is formatted with Locale.ENGLISH so the numbers use the same digits on every
     * device locale. For question 3 of 20, the format string receives 3 and then 20.
     */
    override fun getHeaderItem(): HeaderItem? =
        HeaderItem.createSimpleHeaderWithSubTitle(
            getString(R.string.level, navArgs.questionArgs.levelNum),
            String.format(
                Locale.ENGLISH, getString(R.string.question_index),
                navArgs.questionArgs.questionNum, navArgs.questionArgs.totalQuestions
            ),
            ContextCompat.getColor(requireContext(), R.color.header_components_color)
        )

    override fun getCurrentFragmentId(): Int =
        R.id.questionFtdFragment

    override fun setupViews() {
        ftdViewModel.init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Because the fragment is the lifecycle owner, the callback is active only while the
        // fragment is started and is removed when it is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Disabling the callback first means a later back press, including
                // activity?.onBackPressed() run for OnFinishRequestedEvent, skips this callback
                // and reaches the next handler instead of calling onFinishRequested again.
                isEnabled = false
                ftdViewModel.onFinishRequested()
            }
        })
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
        // Every pause reports to the view model through onNextQuestionRequested, while each resume
        // below calls onScreenStart.
        ftdViewModel.onNextQuestionRequested()
    }

    override fun onResume() {
        super.onResume()
        ftdViewModel.onScreenStart()
    }

    override fun getQuestionViewModel(): QuestionFtdViewModel =
        ftdViewModel

    /**
     * Both layouts are bound from the same question model. HelpsFtdLayout also gets the fruit and
     * the lives count, and this fragment is the callback for both.
     */
    private fun showQuestionInternal(questionModel: QuestionModel, eFtdFruit: EFtdFruit, livesAmount: Int, isFirstQuestionInGame: Boolean) {
        binding.ftdLayout.bindQuestion(questionModel, isFirstQuestionInGame, this)
        binding.helpsFtdLayout.bind(questionModel, eFtdFruit, livesAmount, this)
    }

    override fun onWrongAnswer() {
        ftdViewModel.onWrongClicked()
    }

    override fun onCorrectAnswer() {
        ftdViewModel.onCorrectClicked()
    }

    override fun onButtonClick() {
        ftdViewModel.onHintClicked(EHint.REVEAL_ONE_DIFFERENCE)
    }

    /**
     * A long press on the same button reveals the whole answer, while a plain click asks for a
     * single difference with EHint.REVEAL_ONE_DIFFERENCE.
     */
    override fun onButtonLongClick() {
        ftdViewModel.onRevealAnswerClicked()
    }

    override fun onHeartClick() {
        ftdViewModel.onShowHeartCountClicked()
    }

    /**
     * The video button is wired to exit, not to an ad; rewarded ads arrive through
     * ShowRewardedAd.
     */
    override fun onVideoClick() {
        ftdViewModel.onExitClicked()
    }

    override fun onWheelClick() {
        ftdViewModel.onHelpClicked()
    }

    // FtdLayout calls this once the pictures are shown; the question was loaded by setupViews.
    override fun onInit() {
    }

    override fun onLogCorrectFeedback() {
        ftdViewModel.logCorrectFeedback()
    }

    override fun subscribeToViewModel() {
        super.subscribeToViewModel()

        // Collection runs only while the view is at least RESUMED and is cancelled when it drops
        // below that state. Events are therefore handled between onResume and onPause, and never
        // after the view is destroyed.
        viewLifecycleOwner.addRepeatingJob(Lifecycle.State.RESUMED) {
            ftdViewModel.eventFlow3.collect { questionEvent ->
                when (questionEvent) {
                    QuestionFtdViewModel.QuestionEvent.OnAnswerRevealedEvent -> binding.ftdLayout.revealAnswer()
                    QuestionFtdViewModel.QuestionEvent.OnOneDifferenceRevealedEvent -> binding.ftdLayout.revealOneDifference()
                    // A correct click only re-renders the points. The solved state reaches
                    // mainSharedViewModel only through OnQuestionSolved, with its topic id and
                    // level number.
                    QuestionFtdViewModel.QuestionEvent.OnCorrectClickedEvent -> binding.helpsFtdLayout.renderPoints()
                    QuestionFtdViewModel.QuestionEvent.OnFinishRequestedEvent -> activity?.onBackPressed()
                    is QuestionFtdViewModel.QuestionEvent.InitHeartIcon -> binding.helpsFtdLayout.updateProgress(questionEvent.livesAmount)
                    is QuestionFtdViewModel.QuestionEvent.NavigateForward -> navigateSafeWithDirections(questionEvent.action, getCurrentFragmentId())
                    is QuestionFtdViewModel.QuestionEvent.InitComplete -> showQuestionInternal(questionEvent.questionModel, questionEvent.eFruit, questionEvent.livesAmount, questionEvent.isFirstQuestionInGame)
                    is QuestionFtdViewModel.QuestionEvent.OnQuestionSolved -> mainSharedViewModel.onNormalQuestionSolved(questionEvent.topicId, questionEvent.levelNum)
                    is QuestionFtdViewModel.QuestionEvent.ShowHeartCountToast -> AppUtils.showToast(context, getString(R.string.lives_count_txt, questionEvent.livesAmount, questionEvent.maxLives))
                    is QuestionFtdViewModel.QuestionEvent.OnShareQuestion -> binding.ftdLayout.shareQuestion(questionEvent.eSharePlatform)
                    is QuestionFtdViewModel.QuestionEvent.ShowRewardedAd -> adsManager.showRewardedAd(questionEvent.rewardVideoData)
                }
            }
        }
    }
}
