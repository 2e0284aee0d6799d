/*
 * Shows statistics in a recycler view under a simple header with a back button and a title.
 * setupViews attaches the adapter before asking the view model to load, so the list is in place
 * when data arrives. subscribeToViewModel then collects the view model's uiState and passes
 * AfterInit statistics to the adapter. The adapter is detached from the recycler when the view is
 * destroyed.
 */
package com.pribevel.fragments.settings

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.addRepeatingJob
import androidx.recyclerview.widget.RecyclerView
import com.pribevel.adapters.StatisticsAdapter
import com.pribevel.dataClasses.HeaderItem
import com.pribevel.databinding.FragmentStatisticsBinding
import com.pribevel.picsquiz.R
import kotlinx.coroutines.flow.collect

class StatisticsFragment : Hilt_StatisticsFragment<FragmentStatisticsBinding>() {

    private var adapter: StatisticsAdapter? = null
    private val viewModel: StatisticsViewModel by viewModels()

    override fun setupViews() {
        setupRecyclerView()
        viewModel.loadStatistics()
    }

    override fun getBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> FragmentStatisticsBinding
        = FragmentStatisticsBinding::inflate

    private fun setupRecyclerView() {
        adapter = StatisticsAdapter()
        binding.statisticsRecycler.adapter = adapter
        // PREVENT_WHEN_EMPTY holds back scroll-state restoration until the adapter has items,
        // which arrive later through the uiState collection.
        binding.statisticsRecycler.adapter?.stateRestorationPolicy =
            RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
    }

    override fun getHeaderItem(): HeaderItem
        = HeaderItem.createSimpleHeaderWithBack(
            title = getString(R.string.statistics),
            titleTextColor = ContextCompat.getColor(requireContext(), R.color.header_components_color)
        )

    override fun onDestroyView() {
        // Done before super.onDestroyView, while the binding is still in use.
        binding.statisticsRecycler.adapter = null
        super.onDestroyView()
    }

    override fun subscribeToViewModel() {
        super.subscribeToViewModel()
        // Collection starts each time the view reaches RESUMED and is cancelled when it falls
        // below; any state other than AfterInit is ignored.
        viewLifecycleOwner.addRepeatingJob(Lifecycle.State.RESUMED) {
            viewModel.uiState.collect { event ->
                if (event is StatisticsViewModel.UiState.AfterInit) {
                    val statistics = event.statistics
                    adapter?.setItems(statistics)
                }
            }
        }
    }

    override fun getCurrentFragmentId(): Int = R.id.statisticsFragment
}
