/*
 * Shows a topic's levels in a centred, wrapping grid and turns taps into view-model calls.
 * setupViews attaches an empty adapter and asks the view model to load levels. While the view is
 * resumed, view-model events come back to refresh the list, navigate, show an unlock dialog or
 * start a purchase. A second collector watches purchase events and, once a locked level is bought,
 * passes it to the view model as selected. The positive button of the unlock dialog is also routed
 * back to the view model.
 */
package com.pribevel.fragments.levels

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.addRepeatingJob
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.pribevel.adapters.LevelsAdapter
import com.pribevel.databinding.FragmentLevelsBinding
import com.pribevel.dataClasses.HeaderItem
import com.pribevel.db.models.LevelModel
import com.pribevel.enums.EAlertDialogType
import com.pribevel.fragments.levels.LevelsViewModel.LevelsViewModelEvent
import com.pribevel.items.LevelListItem
import com.pribevel.picsquiz.R
import com.pribevel.sync.PurchaseManager.PurchaseEvent
import com.pribevel.utils.AppLogger
import com.pribevel.utils.extensions.ContextExtensions
import com.pribevel.utils.extensions.navigateSafeWithDirections
import kotlinx.coroutines.flow.collect
import java.util.Locale

class LevelsFragment : LevelsFragmentInjectBase<FragmentLevelsBinding>(), LevelsAdapter.LevelCallback {

    private val navArgs by navArgs<LevelsFragmentArgs>()
    private val viewModel by viewModels<LevelsViewModel>()

    /**
     * Created on the first setLevels call and kept in the fragment, so it outlives each view;
     * onDestroyView detaches it from the old RecyclerView.
     */
    private var adapter: LevelsAdapter? = null

    override fun getBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> FragmentLevelsBinding {
        return FragmentLevelsBinding::inflate
    }

    override fun getCurrentFragmentId(): Int {
        return R.id.levelsFragment
    }

    override fun getHeaderItem(): HeaderItem {
        val textColor = ContextCompat.getColor(requireContext(), R.color.header_components_color)
        // The header title is the topic title carried in the navigation arguments.
        return HeaderItem.createSimpleHeaderWithBack(navArgs.questionArgs.topicTitle, textColor)
    }

    override fun setupViews() {
        setLevels(emptyList(), false)
        viewModel.loadLevels()
    }

    /**
     * A new layout manager is built on every call. The first call only creates and attaches the
     * adapter and ignores list. Later calls reattach the same adapter, which a recreated view
     * needs, and then push the data.
     */
    private fun setLevels(list: List<LevelListItem>, firstTime: Boolean) {
        val flexboxLayoutManager = FlexboxLayoutManager(context)
        flexboxLayoutManager.flexDirection = FlexDirection.ROW
        flexboxLayoutManager.justifyContent = JustifyContent.CENTER
        binding.levelsRv.layoutManager = flexboxLayoutManager

        if (adapter == null) {
            // If the fragment has no context, the width falls back to 0.
            val itemWidth = context?.let { ContextExtensions.calculateItemWidth(it) } ?: 0
            adapter = LevelsAdapter(itemWidth, this@LevelsFragment)
            binding.levelsRv.adapter = adapter
            // The adapter starts empty, so RecyclerView waits until items arrive before it
            // restores a saved scroll position.
            adapter?.stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
        } else {
            binding.levelsRv.adapter = adapter
            adapter?.updateData(list, firstTime)
        }
    }

    override fun onLockedLevelClick(levelModel: LevelModel) {
        viewModel.onLockedLevelClicked(levelModel)
    }

    override fun onLevelSelected(levelModel: LevelModel) {
        viewModel.onOpenLevelClicked(levelModel)
    }

    override fun subscribeToViewModel() {
        super.subscribeToViewModel()

        // The block starts each time the view reaches RESUMED and is cancelled when it drops below
        // that state, so events are not handled while the view is paused.
        viewLifecycleOwner.addRepeatingJob(Lifecycle.State.RESUMED) {
            viewModel.events.collect { event ->
                when (event) {
                    is LevelsViewModelEvent.NotifyRecycler -> setLevels(event.data, event.isAdapterDataCreatedForTheFirstTime)
                    is LevelsViewModelEvent.NavigateToAllQuestionsFragment -> navigateSafeWithDirections(event.action, getCurrentFragmentId())
                    is LevelsViewModelEvent.ShowUnlockLevelDialog -> {
                        // Locale.ENGLISH fixes how the level number is formatted, whatever the
                        // device locale is.
                        val title = String.format(Locale.ENGLISH, getString(R.string.unlock_level_dialog_title), event.levelNum)
                        val message = getString(R.string.unlock_level_dialog_message, event.price)
                        showAlertDialog(
                            title,
                            message,
                            getString(R.string.unlock_level_dialog_positive),
                            getString(R.string.unlock_level_dialog_negative),
                            R.drawable.ic_lock_unlock_level_dialog,
                            dialogType = EAlertDialogType.UNLOCK_LEVEL,
                        )
                    }

                    is LevelsViewModelEvent.PurchaseLockedLevel -> purchaseManager.purchaseLevel(requireActivity(), event.levelModel)
                }
            }
        }

        // Runs beside the event collector under the same RESUMED window.
        viewLifecycleOwner.addRepeatingJob(Lifecycle.State.RESUMED) {
            purchaseManager.purchaseEventsFlow.collect { event ->
                AppLogger.logDebug("LevelsFragment-> purchaseManagerChannel-> event: $event ")

                // Every purchase event is logged, but only a purchased locked level is acted on:
                // it is treated as if the user selected it.
                if (event is PurchaseEvent.OnLockedLevelPurchased) {
                    viewModel.onLevelSelected(event.levelModel)
                }
            }
        }
    }

    /**
     * The base class handles the click first, and then the view model acts on dialogType.
     */
    override fun onAlertDialogPositiveClicked(dialogType: EAlertDialogType) {
        super.onAlertDialogPositiveClicked(dialogType)
        viewModel.onAlertDialogAction(dialogType)
    }

    override fun onDestroyView() {
        // Detaching the adapter before super unregisters it from this RecyclerView, so the adapter
        // kept in the field does not hold the destroyed view.
        binding.levelsRv.adapter = null
        super.onDestroyView()
    }
}
