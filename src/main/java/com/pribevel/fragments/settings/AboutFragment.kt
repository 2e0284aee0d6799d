/*
 * Shows the About screen as a RecyclerView list driven by AboutFragmentViewModel. setupViews
 * creates the adapter and asks the view model to build the items. subscribeToViewModel collects
 * the view model's event flow and passes the finished list or the fetched token to the adapter.
 * Row taps come back through AboutCallback.onRowSelected and are forwarded to view-model actions.
 * The adapter lives in a nullable field and is detached from the RecyclerView in onDestroyView.
 */
package com.pribevel.fragments.settings

import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.addRepeatingJob
import androidx.recyclerview.widget.RecyclerView
import com.pribevel.adapters.AboutAdapter
import com.pribevel.databinding.FragmentAboutBinding
import com.pribevel.dataClasses.HeaderItem
import com.pribevel.enums.EAboutRowType
import com.pribevel.picsquiz.R
import com.pribevel.sync.DeviceHelper
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.collect
import javax.inject.Inject

@AndroidEntryPoint
class AboutFragment : Hilt_AboutFragment<FragmentAboutBinding>(),
    AboutAdapter.AboutCallback {

    override fun getBindingInflater() = FragmentAboutBinding::inflate

    private val viewModel by viewModels<AboutFragmentViewModel>()

    @Inject
    lateinit var utilsManager: DeviceHelper

    private var adapter: AboutAdapter? = null

    override fun getCurrentFragmentId() = R.id.aboutFragment

    override fun getHeaderItem(): HeaderItem {
        return HeaderItem.createSimpleHeaderWithBack(
            title = getString(R.string.about),
            titleTextColor = ContextCompat.getColor(
                requireContext(),
                R.color.header_components_color
            )
        )
    }

    private fun setupRecyclerView() {
        adapter = AboutAdapter(this)
        binding.recyclerView.adapter = adapter
        // PREVENT_WHEN_EMPTY holds back restoring the saved scroll position until the adapter has
        // items, because the list only arrives later through an InitComplete event.
        binding.recyclerView.adapter?.stateRestorationPolicy =
            RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
    }

    override fun setupViews() {
        setupRecyclerView()
        // The version text is R.string.version formatted with the two given arguments, and
        // loadAboutItems also starts the token fetch in the view model.
        viewModel.loadAboutItems(versionText = getString(R.string.version, "2.1.1", 8))
    }

    override fun subscribeToViewModel() {
        super.subscribeToViewModel()
        // Collection runs only while the view is at least RESUMED, is cancelled below that, and
        // restarts on resume; the flow is channel-backed, so an event already consumed is not
        // replayed on restart.
        viewLifecycleOwner.addRepeatingJob(Lifecycle.State.RESUMED) {
            viewModel.eventFlow.collect { event ->
                when (event) {
                    is AboutFragmentViewModel.UiEvent.InitComplete -> {
                        adapter?.setItems(event.about)
                    }

                    is AboutFragmentViewModel.UiEvent.UpdateFirebaseToken -> {
                        adapter?.updateFirebaseToken(event.firebaseToken)
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        // Clearing the adapter before super drops the RecyclerView's reference to an adapter that
        // holds this fragment as its callback.
        binding.recyclerView.adapter = null
        super.onDestroyView()
    }

    override fun onRowSelected(rowType: EAboutRowType) {
        // Row types without a branch here, such as APP_VERSION and CREDIT, fall through to else
        // and do nothing.
        when (rowType) {
            EAboutRowType.FIREBASE_TOKEN -> {
                viewModel.copyFirebaseToken()
            }

            EAboutRowType.PRIVACY_POLICY -> {
                viewModel.openPrivacyPolicy()
            }

            EAboutRowType.WRITE_US -> {
                viewModel.contactUs()
            }

            else -> {
                //no need to anything on click
            }
        }
    }

}
