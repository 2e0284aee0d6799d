/*
 * Lists the levels of one multiple-choice topic in a centred flexbox grid and passes taps on to
 * LevelsMcViewModel. The view model answers with events for list refreshes, navigation, the
 * unlock-level alert, starting a locked-level purchase, and StartLevel. StartLevel makes the
 * activity-scoped McGameSessionViewModel prepare the level and opens the first question once it is
 * ready. A completed locked-level purchase and the retry dialog's result are sent back to the view
 * model, which decides what happens next. The adapter is kept across view recreation and is
 * detached from the RecyclerView in onDestroyView.
 */
package com.pribevel.fragments.levels

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.addRepeatingJob
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.pribevel.adapters.McLevelsAdapter
import com.pribevel.dataClasses.HeaderItem
import com.pribevel.dataClasses.QuestionArgs
import com.pribevel.dataClasses.callbacks.LevelMcRetryDialogCallback
import com.pribevel.databinding.FragmentLevelsMcBinding
import com.pribevel.db.models.LevelModel
import com.pribevel.enums.EAlertDialogType
import com.pribevel.fragments.levels.LevelsMcViewModel.LevelsMcViewModelEvent
import com.pribevel.picsquiz.R
import com.pribevel.sync.PurchaseManager.PurchaseEvent
import com.pribevel.utils.AppLogger
import com.pribevel.utils.extensions.ContextExtensions
import com.pribevel.utils.extensions.getNavigationDialogResult
import com.pribevel.utils.extensions.navigateSafeWithDirections
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import java.util.Locale

@AndroidEntryPoint
class LevelsMcFragment : LevelsMcFragmentInjectBase<FragmentLevelsMcBinding>(), McLevelsAdapter.McLevelCallback {

    /**
     * navArgs.questionArgs supplies the topic title shown in the header.
     */
    private val navArgs by navArgs<LevelsMcFragmentArgs>()
    private val viewModel by viewModels<LevelsMcViewModel>()

    // Activity-scoped, so the question screens read the session this screen prepares.
    private val gameSessionViewModel by activityViewModels<McGameSessionViewModel>()

    /**
     * Stays null until the first setupViews and is then kept when the view is recreated.
     */
    private var adapter: McLevelsAdapter? = null

    override fun getBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> FragmentLevelsMcBinding {
        return FragmentLevelsMcBinding::inflate
    }

    override fun getCurrentFragmentId(): Int {
        return R.id.levelsMcFragment
    }

    override fun getHeaderItem(): HeaderItem {
        val textColor = ContextCompat.getColor(requireContext(), R.color.header_components_color)
        return HeaderItem.createSimpleHeaderWithBack(navArgs.questionArgs.topicTitle, textColor)
    }

    override fun setupViews() {
        // A layout manager cannot be shared between RecyclerViews, so each view gets a new one.
        val flexboxLayoutManager = FlexboxLayoutManager(context)
        flexboxLayoutManager.flexDirection = FlexDirection.ROW
        flexboxLayoutManager.justifyContent = JustifyContent.CENTER
        binding.levelsRv.layoutManager = flexboxLayoutManager

        // The adapter outlives the view, so the list shown before a back navigation stays.
        if (adapter == null) {
            // Without a context the item width falls back to 0.
            val itemWidth = context?.let { ContextExtensions.calculateItemWidth(it) } ?: 0
            adapter = McLevelsAdapter(itemWidth, this@LevelsMcFragment)
            // PREVENT_WHEN_EMPTY holds back the restored scroll position until the adapter has
            // items, so a return to this screen keeps its place once the list is filled again.
            adapter?.stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
        }
        // The kept adapter is attached again to each new RecyclerView.
        binding.levelsRv.adapter = adapter

        // The retry dialog tells whether the wait was skipped and the level may start.
        getNavigationDialogResult("levelMcRetryDialogResult", getCurrentFragmentId()) { result: LevelMcRetryDialogCallback ->
            viewModel.onRetryDialogResult(result.levelNum, result.shouldNavigate)
        }

        // Runs on every setupViews, so the list is requested again each time the view is created.
        viewModel.loadLevels()
    }

    /**
     * A long click goes to onLevelSelected, the same call a completed locked-level purchase makes;
     * a normal tap goes through onOpenLevelClicked.
     */
    override fun onLevelLongClick(levelModel: LevelModel) {
        viewModel.onLevelSelected(levelModel)
    }

    override fun onLockedLevelClick(levelModel: LevelModel) {
        viewModel.onLockedLevelClicked(levelModel)
    }

    override fun onLevelSelected(levelModel: LevelModel) {
        viewModel.onOpenLevelClicked(levelModel)
    }

    /**
     * The session loads and shuffles the level's questions; the level row shows a spinner until
     * the first question may open.
     */
    private fun startLevel(levelNum: Int, questionArgs: QuestionArgs) {
        // Launched in the view's lifecycle scope, so leaving the screen cancels the level
        // preparation and its navigation.
        viewLifecycleOwner.lifecycleScope.launch {
            gameSessionViewModel.initGameData(questionArgs.topicId, levelNum).collect { state ->
                when (state) {
                    is McGameSessionViewModel.GameState.Loading -> adapter?.setLevelLoading(levelNum, state.isLoading)
                    McGameSessionViewModel.GameState.ReadyState -> navigateSafeWithDirections(
                        LevelsMcFragmentDirections.toQuestionMcFragment(questionArgs, true),
                        getCurrentFragmentId()
                    )
                    // An error is only logged; there is no navigation and the list stays as it is.
                    McGameSessionViewModel.GameState.ErrorState ->
                        AppLogger.logDebug("LevelsMcFragment-> level $levelNum could not start")
                }
            }
        }
    }

    override fun subscribeToViewModel() {
        // The base subscriptions run first, and the two collectors below are added to them.
        super.subscribeToViewModel()

        // Collection runs only while the view is RESUMED and starts again on each resume.
        viewLifecycleOwner.addRepeatingJob(Lifecycle.State.RESUMED) {
            viewModel.events.collect { event ->
                when (event) {
                    is LevelsMcViewModelEvent.NotifyRecycler -> adapter?.updateData(event.data, event.loading, event.waitingMinutes)
                    is LevelsMcViewModelEvent.StartLevel -> startLevel(event.levelNum, event.questionArgs)
                    is LevelsMcViewModelEvent.Navigate -> navigateSafeWithDirections(event.action, getCurrentFragmentId())
                    is LevelsMcViewModelEvent.ShowUnlockLevelDialog -> {
                        // Locale.ENGLISH keeps the level number in Western digits whatever the app
                        // language is.
                        val title = String.format(Locale.ENGLISH, getString(R.string.unlock_level_dialog_title), event.levelNum)
                        val message = getString(R.string.unlock_level_dialog_message, event.price)
                        // Tagged UNLOCK_LEVEL so that onAlertDialogPositiveClicked can pass a
                        // positive answer to the view model with its type.
                        showAlertDialog(
                            title,
                            message,
                            getString(R.string.unlock_level_dialog_positive),
                            getString(R.string.unlock_level_dialog_negative),
                            R.drawable.ic_lock_unlock_level_dialog,
                            dialogType = EAlertDialogType.UNLOCK_LEVEL,
                        )
                    }
                    is LevelsMcViewModelEvent.PurchaseLockedLevel -> purchaseManager.purchaseLevel(requireActivity(), event.levelModel)
                }
            }
        }

        // A purchased locked level starts at once.
        viewLifecycleOwner.addRepeatingJob(Lifecycle.State.RESUMED) {
            purchaseManager.purchaseEventsFlow.collect { event ->
                if (event is PurchaseEvent.OnLockedLevelPurchased) {
                    viewModel.onLevelSelected(event.levelModel)
                }
            }
        }
    }

    override fun onAlertDialogPositiveClicked(dialogType: EAlertDialogType) {
        super.onAlertDialogPositiveClicked(dialogType)
        // The base handling runs first, then the view model decides what a positive answer to this
        // dialog type does.
        viewModel.onAlertDialogAction(dialogType)
    }

    override fun onDestroyView() {
        // The kept adapter must not hold the destroyed RecyclerView.
        binding.levelsRv.adapter = null
        super.onDestroyView()
    }
}
