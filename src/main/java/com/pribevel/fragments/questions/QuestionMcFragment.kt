/*
 * Shows one multiple-choice question of a level session. The question, its index and whether it is
 * the last one come from the activity-scoped McGameSessionViewModel, and setupViews hands them
 * with the navigation arguments to QuestionMcViewModel.initBasicData. The view model's navigation
 * events are collected while resumed and given to stateCollector. Answers, taps, help buttons and
 * dialog answers flow the other way, with each callback calling one view model method. Results of
 * the hint and finish dialogs arrive through observers on this screen's back stack entry.
 */
package com.pribevel.fragments.questions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.view.doOnLayout
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.addRepeatingJob
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pribevel.adapters.McAnswerAdapter
import com.pribevel.customViews.HelpsLayout
import com.pribevel.customViews.QuestionImageLayout
import com.pribevel.customViews.TapsView
import com.pribevel.dataClasses.HeaderItem
import com.pribevel.databinding.FragmentQuestionMcBinding
import com.pribevel.db.models.QuestionModel
import com.pribevel.enums.EAlertDialogType
import com.pribevel.enums.EQuestionImageType
import com.pribevel.enums.ESharePlatform
import com.pribevel.enums.ETopicType
import com.pribevel.fragments.levels.McGameSessionViewModel
import com.pribevel.items.LevelListItem
import com.pribevel.picsquiz.R
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.collect
import java.util.Locale

/**
 * One multiple-choice question of a level session. QuestionMcStateCollector turns the view model's
 * events into calls on the public members here.
 */
@AndroidEntryPoint
class QuestionMcFragment : Hilt_QuestionFragment<FragmentQuestionMcBinding>(),
    McAnswerAdapter.McAnswerCallback, HelpsLayout.ViewCallback, TapsView.TapsListener {

    private val navArgs: QuestionMcFragmentArgs by navArgs()

    /**
     * Public so QuestionMcStateCollector can reach it.
     */
    val viewModel: QuestionMcViewModel by viewModels()

    // The level session, shared with the levels screen and the finish dialog.
    val levelViewModel: McGameSessionViewModel by activityViewModels()

    /**
     * Built inside initQuestion once the answer list is measured, so it stays null until then.
     * Only this class replaces it.
     */
    var answersAdapter: McAnswerAdapter? = null
        private set

    /**
     * Set by initQuestion and read by onAnswerPosition. While it is false, no tutorial finger is
     * shown.
     */
    private var shouldShowTutorial = false

    /**
     * Lazy, so the collector is made on first use, after the fragment exists, and it holds this
     * fragment.
     */
    private val stateCollector by lazy { QuestionMcStateCollector(this) }

    // Back asks whether to quit the level; the view model turns it off while leaving.
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            viewModel.onNextClicked()
        }
    }

    /**
     * Reads the binding, so it is only usable while the view exists.
     */
    val tutorialHand: View?
        get() = binding.ivTutorialHand

    override fun getBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> FragmentQuestionMcBinding =
        FragmentQuestionMcBinding::inflate

    override fun getQuestionViewModel(): QuestionMcViewModel = viewModel

    override fun getCurrentFragmentId(): Int = R.id.questionMcFragment

    override fun getHeaderItem(): HeaderItem {
        // The session index starts at 0, so the first of 10 questions shows as 1 of 10.
        val subTitle = String.format(
            Locale.ENGLISH, getString(R.string.question_index),
            levelViewModel.getCurrentQuestionIndex() + 1, levelViewModel.questionsCount
        )
        val color = ContextCompat.getColor(requireContext(), R.color.header_components_color)
        return HeaderItem.createSimpleHeaderWithSubTitle(
            getString(R.string.level, levelViewModel.getLevelNum()), subTitle, color
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered before super.onCreate with the fragment as owner, so the callback lives as
        // long as the fragment rather than each view.
        activity?.onBackPressedDispatcher?.addCallback(this, backPressedCallback)
        super.onCreate(savedInstanceState)
    }

    override fun setupViews() {
        binding.helpsLayout.bind(false, this)
        // Result observers are attached on every new view, and observeDialogResults removes them
        // when that view goes.
        observeDialogResults()
        viewModel.initBasicData(
            navArgs,
            levelViewModel.currentQuestion,
            levelViewModel.getCurrentQuestionIndex(),
            levelViewModel.isLastQuestion()
        )
    }

    /**
     * The hint and finish dialogs leave their results on this screen's back stack entry; the
     * observers hand them over on the next resume and go with the view.
     */
    private fun observeDialogResults() {
        // getBackStackEntry throws IllegalArgumentException if the destination is not on the back
        // stack; here it is the current screen.
        val entry = findNavController().getBackStackEntry(R.id.questionMcFragment)
        val hintObserver = NavigationHintResultObserver(entry, "chooseHintDialogResult", this)
        val finishObserver = NavigationLevelMcFinishResultObserver(entry, "levelMcFinishDialogResult", this)
        entry.lifecycle.addObserver(hintObserver)
        entry.lifecycle.addObserver(finishObserver)
        // The entry outlives the view, so without this removal each recreated view would add
        // another pair of observers.
        viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                entry.lifecycle.removeObserver(hintObserver)
                entry.lifecycle.removeObserver(finishObserver)
            }
        })
    }

    override fun subscribeToViewModel() {
        super.subscribeToViewModel()
        viewLifecycleOwner.addRepeatingJob(Lifecycle.State.RESUMED) {
            viewModel.navigationEvents.collect(stateCollector)
        }
    }

    fun initQuestion(
        questionModel: QuestionModel,
        topicType: ETopicType,
        mcAnswersData: List<LevelListItem>,
        shouldShowTutorial: Boolean
    ) {
        this.shouldShowTutorial = shouldShowTutorial
        val tint = ContextCompat.getColor(requireContext(), R.color.header_components_color)
        binding.questionFeedback.showQuestion(questionModel, QuestionImageLayout.ImagePlace.QUESTION, tint, topicType, this)

        if (questionModel.questionImageType == EQuestionImageType.TYPE_TAP) {
            // Old taps are cleared before the new question's taps are added.
            binding.tapsLayout.removeAllViews()
            binding.tapsLayout.populateTaps(questionModel)
            binding.tapsLayout.visibility = View.VISIBLE
        } else {
            binding.tapsLayout.visibility = View.GONE
        }

        // The answers share the list's height, so the adapter is built once it is measured.
        binding.rvAnswers.layoutManager = LinearLayoutManager(context)
        binding.rvAnswers.doOnLayout {
            // The adapter gets the answers, the index of the right one, the list's measured height
            // and this fragment as callback.
            answersAdapter = McAnswerAdapter(mcAnswersData, questionModel.currentCorrectAnswerIndex, it.height, this)
            // Set after the layout pass: the layout an adapter asks for during a pass can be lost.
            (it as RecyclerView).post { it.adapter = answersAdapter }
        }
    }

    fun showCategory(categoryText: String?) {
        binding.layoutCategory.categoryText.text = categoryText
        // Null or blank text hides the category row.
        binding.layoutCategory.root.visibility = if (categoryText.isNullOrBlank()) View.GONE else View.VISIBLE
    }

    fun shouldHandleBackPressCallback(shouldHandle: Boolean) {
        // Turned off, a back press passes on to the navigation.
        backPressedCallback.isEnabled = shouldHandle
    }

    override fun onAnswered(correct: Boolean) {
        viewModel.onAnswerClicked(correct)
    }

    /**
     * On a tutorial question the finger points at the right answer until the first free tap.
     */
    override fun onAnswerPosition(x: Int, y: Int) {
        if (!shouldShowTutorial) return
        // Answer offsets are inside the list, so the list's left and top are added. A list at left
        // 24 with an answer at x 100 puts the finger at 124.
        binding.ivTutorialHand.x = (binding.rvAnswers.left + x).toFloat()
        binding.ivTutorialHand.y = (binding.rvAnswers.top + y).toFloat()
        binding.ivTutorialHand.visibility = View.VISIBLE
        binding.ivTutorialHand.startAnimation(AnimationUtils.loadAnimation(context, R.anim.tutorial_finger_animation))
    }

    override fun onPointPlaced(pointCount: Int) {
        // Each placed point goes to the view model with the count so far.
        viewModel.onTapFree(pointCount)
    }

    override fun onFreeLimitReached() {
        viewModel.onTapHint()
    }

    /**
     * Too few coins for another tap: the view model sends the player to the market.
     */
    override fun onRewardRequired() {
        viewModel.onBackPressed()
    }

    override fun onWhatsappClick() {
        viewModel.onShareClicked(ESharePlatform.WHATSAPP)
    }

    override fun onLineClick() {
        viewModel.onShareClicked(ESharePlatform.LINE)
    }

    override fun onHintsClick() {
        viewModel.onHintsDialogRequested()
    }

    override fun onVideoClick() {
        viewModel.onExitClicked()
    }

    override fun onSpinWheelClick() {
        viewModel.onHelpClicked()
    }

    override fun onAlertDialogPositiveClicked(dialogType: EAlertDialogType) {
        super.onAlertDialogPositiveClicked(dialogType)
        // The view model decides by dialog type whether to quit.
        viewModel.onQuitDialogConfirmed(dialogType)
    }

    // Staying in the level gives back the quit question on the next back press.
    override fun onAlertDialogNegativeClicked(dialogType: EAlertDialogType) {
        viewModel.onQuitDialogShown(dialogType)
    }

    override fun onDestroyView() {
        // Detached before the view goes. The next initQuestion builds a new adapter.
        binding.rvAnswers.adapter = null
        super.onDestroyView()
    }
}
