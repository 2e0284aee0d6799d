/*
 * Shows the screen after a wrong answer on an FTD question and turns the view model's one-shot
 * events into UI setup and navigation. setupViews only asks the view model to emit InitComplete,
 * and the view is built only once that event comes back through failEventFlow. Back presses, the
 * retry and continue buttons all go through the view model as events, and the collector in
 * subscribeToViewModel acts on them.
 */
package com.pribevel.fragments.questions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.addRepeatingJob
import androidx.navigation.fragment.navArgs
import com.pribevel.customViews.QuestionFtdFailLayout
import com.pribevel.dataClasses.HeaderItem
import com.pribevel.databinding.FragmentQuestionFtdFailBinding
import com.pribevel.picsquiz.R
import com.pribevel.utils.extensions.navigateSafeWithDirections
import com.pribevel.utils.extensions.scaleView
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.collect
import java.util.Locale
import java.util.Random

@AndroidEntryPoint
class QuestionFtdFailFragment :
    HiltQuestionFtdFailBase<FragmentQuestionFtdFailBinding>() {

    private val viewModel: QuestionFtdFailViewModel by viewModels()
    private val navArgs: QuestionFtdFailFragmentArgs by navArgs()

    override fun getBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> FragmentQuestionFtdFailBinding =
        FragmentQuestionFtdFailBinding::inflate

    override fun getQuestionViewModel(): QuestionFtdFailViewModel = viewModel

    override fun getCurrentFragmentId(): Int =
        R.id.questionFtdFailFragment

    /**
     * The subtitle fills the question_index string with the question number and the level total
     * from the nav args, and Locale.ENGLISH keeps the digits Western on any device locale.
     */
    override fun getHeaderItem(): HeaderItem? {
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
     * Setup is deferred: it triggers InitComplete, and the collector then calls the private
     * overload with the last-question flag read by the view model.
     */
    override fun setupViews() {
        viewModel.emitInitComplete()
    }

    private fun setupViews(isLastQuestion: Boolean) {
        binding.apply {
            ivHeart.scaleView(0.2f, 1.0f, 1000, 0)

            // Each time this runs it picks one entry uniformly from the emoji list, so a fresh
            // view can show a different emoji.
            val randomEmoji = QuestionFtdFailLayout.getEmojis()[Random().nextInt(QuestionFtdFailLayout.getEmojis().size)]
            randomEmojiTv.text = randomEmoji

            // When the level is finished there is no next question to offer, so that group is
            // hidden.
            nextQuestionGroup.isGone = isLastQuestion

            // btnTryAgain moves on to the next unsolved question, while bContinue reopens the same
            // question with the current args.
            btnTryAgain.setOnClickListener {
                viewModel.nextQuestion()
            }

            bContinue.setOnClickListener {
                viewModel.emitNavigateToAction()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The callback is registered before super.onCreate and is tied to this fragment's
        // lifecycle, so it is removed when the fragment is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Disabling first means that when NavigateBack later calls activity
                    // onBackPressed, the dispatcher skips this callback and the back press is not
                    // caught here a second time.
                    isEnabled = false
                    viewModel.emitBackNavigation()
                }
            }
        )
        super.onCreate(savedInstanceState)
    }

    override fun subscribeToViewModel() {
        super.subscribeToViewModel()
        // Collection runs only while the view is resumed and restarts on each resume, so events
        // are not handled against a paused or destroyed view.
        viewLifecycleOwner.addRepeatingJob(Lifecycle.State.RESUMED) {
            viewModel.failEventFlow.collect { event ->
                when (event) {
                    is QuestionFtdFailViewModel.UiEvent.InitComplete -> setupViews(event.isLastQuestionInLevelOrAllSolved)
                    is QuestionFtdFailViewModel.UiEvent.NavigateToQuestion -> navigateSafeWithDirections(event.action, getCurrentFragmentId())
                    QuestionFtdFailViewModel.UiEvent.NavigateBack -> activity?.onBackPressed()
                }
            }
        }
    }
}
