/*
 * Shows all questions of one level in a centered, wrapping grid, headed by the topic title and
 * level number from the navigation arguments. Taps go to AllQuestionsViewModel, which answers with
 * events: the list data, a navigation to a question, a retry confirmation or a request to leave. A
 * positive answer to the retry dialog goes back to the view model with its dialog type.
 */
package com.pribevel.fragments.questions

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.addRepeatingJob
import androidx.navigation.fragment.navArgs
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.pribevel.adapters.QuestionsAdapter
import com.pribevel.dataClasses.HeaderItem
import com.pribevel.databinding.FragmentAllQuestionsBinding
import com.pribevel.db.models.QuestionModel
import com.pribevel.enums.EAlertDialogType
import com.pribevel.picsquiz.R
import com.pribevel.utils.extensions.ContextExtensions
import com.pribevel.utils.extensions.navigateSafeWithDirections
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.collect
import java.util.Locale

@AndroidEntryPoint
class AllQuestionsFragment : HiltAllQuestionsFragmentBase<FragmentAllQuestionsBinding>(),
    QuestionsAdapter.QuestionCallback {

    private val navArgs by navArgs<AllQuestionsFragmentArgs>()
    private val viewModel by viewModels<AllQuestionsViewModel>()

    private var adapter: QuestionsAdapter? = null

    override fun getBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> FragmentAllQuestionsBinding {
        return FragmentAllQuestionsBinding::inflate
    }

    override fun getCurrentFragmentId(): Int {
        return R.id.allQuestionsFragment
    }

    override fun getHeaderItem(): HeaderItem {
        val textColor = ContextCompat.getColor(requireContext(), R.color.header_components_color)
        // Locale.ENGLISH keeps the level number in Western digits whatever the device locale is.
        return HeaderItem.createSimpleHeaderWithSubTitle(
            navArgs.questionArgs.topicTitle,
            String.format(Locale.ENGLISH, getString(R.string.level), navArgs.questionArgs.levelNum),
            textColor
        )
    }

    override fun setupViews() {
        val layoutManager = FlexboxLayoutManager(context)
        layoutManager.flexDirection = FlexDirection.ROW
        layoutManager.justifyContent = JustifyContent.CENTER
        binding.rvQuestions.layoutManager = layoutManager
        // The item width is 0 when the fragment has no context.
        val itemWidth = context?.let { ContextExtensions.calculateItemWidth(it) } ?: 0
        adapter = QuestionsAdapter(itemWidth, this)
        binding.rvQuestions.adapter = adapter
        // Reloaded on every return, so questions solved meanwhile show as solved.
        viewModel.loadQuestions()
    }

    override fun onQuestionClicked(questionModel: QuestionModel, position: Int, total: Int) {
        viewModel.onQuestionClicked(questionModel, position, total)
    }

    override fun subscribeToViewModel() {
        super.subscribeToViewModel()

        // Collected only while resumed, and the block restarts on each resume.
        viewLifecycleOwner.addRepeatingJob(Lifecycle.State.RESUMED) {
            viewModel.events.collect { event ->
                when (event) {
                    is AllQuestionsViewModel.Event.InitComplete -> adapter?.setData(event.data, event.topicType)
                    is AllQuestionsViewModel.Event.NavigateToQuestion -> navigateSafeWithDirections(event.action, getCurrentFragmentId())
                    // A solved FTD question is played again only after this confirmation.
                    AllQuestionsViewModel.Event.ShowRetryDialog -> showAlertDialog(
                        title = getString(R.string.retry),
                        positiveButton = getString(R.string.retry),
                        negativeButton = getString(R.string.back),
                        dialogType = EAlertDialogType.RETRY_QUESTION_FTD
                    )
                    // Leaving goes through the activity's back handling, as a back press would.
                    AllQuestionsViewModel.Event.ExitRequested -> activity?.onBackPressed()
                }
            }
        }
    }

    override fun onAlertDialogPositiveClicked(dialogType: EAlertDialogType) {
        // The base class handles the dialog first, and the view model then decides by dialog type
        // what to do.
        super.onAlertDialogPositiveClicked(dialogType)
        viewModel.onAlertDialogResult(dialogType)
    }

    override fun onDestroyView() {
        // Detached before the view goes, so the list holds no adapter past the view's life.
        binding.rvQuestions.adapter = null
        super.onDestroyView()
    }
}
