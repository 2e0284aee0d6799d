/*
 * Shows topics in a centred, wrapping flexbox list and passes the user's choices to
 * TopicsViewModel, which answers through eventFlow. setupViews installs the adapter, then asks the
 * view model to load. An AfterInit event fills the adapter, and a Navigate event moves to another
 * destination. ShowUnlockTopicDialog opens a confirmation dialog whose positive answer goes back
 * to the view model, and PurchaseTopic starts a purchase through purchaseManager. A second
 * collector listens for purchase events and hands a newly purchased locked topic back to the view
 * model as a click.
 */
package com.pribevel.fragments.topics

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.addRepeatingJob
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.pribevel.adapters.TopicsAdapter
import com.pribevel.databinding.FragmentTopicsBinding
import com.pribevel.db.models.TopicModel
import com.pribevel.dataClasses.HeaderItem
import com.pribevel.enums.EAlertDialogType
import com.pribevel.items.LevelListItem
import com.pribevel.picsquiz.R
import com.pribevel.sync.PurchaseManager
import com.pribevel.utils.AppLogger
import com.pribevel.utils.extensions.navigateSafeWithDirections
import com.pribevel.utils.extensions.screenWidth
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.collect

@Suppress("PrivatePropertyName")
@AndroidEntryPoint
class TopicsFragment : TopicsFragmentBase<FragmentTopicsBinding>(), TopicsAdapter.TopicCallback {

    /**
     * Survives view recreation, because onDestroyView only detaches it from the recycler, so a new
     * view reuses the same instance.
     */
    private var adapter: TopicsAdapter? = null
    private val viewModel: TopicsViewModel by viewModels()

    override fun setupViews() {
        updateTopics()
        viewModel.loadTopics()
    }

    /**
     * The defaults serve the call from setupViews. On the first call the adapter is created and no
     * items are set. After the view is recreated the adapter already exists, so the same call
     * clears its items with an empty list and empty code until AfterInit brings new levels.
     */
    private fun updateTopics(
        levels: List<LevelListItem> = emptyList(),
        dbTypeCode: String = ""
    ) {
        // A new layout manager is set on every call, laying the items out in centred rows.
        val flexboxLayoutManager = FlexboxLayoutManager(context)
        flexboxLayoutManager.flexDirection = FlexDirection.ROW
        flexboxLayoutManager.justifyContent = JustifyContent.CENTER
        binding.topicsList.layoutManager = flexboxLayoutManager
        if (adapter == null) {
            // The width falls back to 0 when the fragment has no context.
            adapter = TopicsAdapter(context?.let { screenWidth(it) } ?: 0, this).apply {
                binding.topicsList.adapter = this
                binding.topicsList.adapter?.stateRestorationPolicy =
                    RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
            }
        } else {
            // Reattaching is needed after the view is recreated, since onDestroyView cleared the
            // recycler's adapter.
            binding.topicsList.adapter = adapter

            adapter?.setItems(levels, dbTypeCode)
        }
    }

    override fun onTopicClick(topicModel: TopicModel) {
        viewModel.onTopicOpenClicked(topicModel)
    }

    override fun onLockedTopicClick(topicModel: TopicModel) {
        viewModel.onTopicLockedClicked(topicModel)
    }

    override fun getBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> FragmentTopicsBinding
        = FragmentTopicsBinding::inflate

    override fun getHeaderItem(): HeaderItem
        = HeaderItem.createSimpleHeaderWithBack(
            title = getString(R.string.topics),
            titleTextColor = ContextCompat.getColor(requireContext(), R.color.header_components_color)
        )

    override fun onAlertDialogPositiveClicked(dialogType: EAlertDialogType) {
        super.onAlertDialogPositiveClicked(dialogType)
        // Runs after the base handling, so the view model acts on the confirmed dialog type.
        viewModel.onDialogConfirmed(dialogType)
    }

    override fun onDestroyView() {
        binding.topicsList.adapter = null
        super.onDestroyView()
    }

    override fun subscribeToViewModel() {
        super.subscribeToViewModel()
        // Both collectors run only while the view is RESUMED or above and restart on each resume,
        // so events are handled only on a visible screen.
        viewLifecycleOwner.addRepeatingJob(Lifecycle.State.RESUMED) {
            viewModel.eventFlow.collect { event ->
                if (event is TopicsViewModel.UiEvent.AfterInit) {
                    val newTopics = event.data
                    val imageBenchmarkType = event.dbTypeCode
                    updateTopics(newTopics, imageBenchmarkType)
                } else if (event is TopicsViewModel.UiEvent.Navigate) {
                    navigateSafeWithDirections(event.action, getCurrentFragmentId())
                } else if (event is TopicsViewModel.UiEvent.ShowUnlockTopicDialog) {
                    showAlertDialog(
                        title = getString(R.string.unlock_topic_dialog_title),
                        message = getString(R.string.unlock_topic_dialog_message, event.topicTitle, event.price),
                        positiveButton = getString(R.string.unlock_topic_dialog_positive),
                        negativeButton = getString(R.string.unlock_topic_dialog_negative),
                        titleImageRes = R.drawable.ic_lock_unlock_level_dialog,
                        dialogType = EAlertDialogType.UNLOCK_TOPIC
                    )
                } else if (event is TopicsViewModel.UiEvent.PurchaseTopic) {
                    // requireActivity throws if the fragment is not attached to an activity.
                    purchaseManager.purchaseTopic(requireActivity(), event.topicModel)
                }
            }
        }
        viewLifecycleOwner.addRepeatingJob(Lifecycle.State.RESUMED) {
            purchaseManager.purchaseEventsFlow.collect { event ->
                AppLogger.logDebug("TopicsFragment-> purchaseManagerChannel-> event: $event ")
                if (event is PurchaseManager.PurchaseEvent.OnLockedTopicPurchased) {
                    // A purchased locked topic is sent back as an ordinary click, so the view
                    // model handles it the same way as an opened topic.
                    viewModel.onTopicClicked(event.topic)
                }
            }
        }
    }

    override fun getCurrentFragmentId(): Int = R.id.topicsFragment
}
