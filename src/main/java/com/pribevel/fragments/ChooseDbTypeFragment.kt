/*
 * Lets the user pick a database type, then either continues to the splash screen or switches the
 * app language and restarts. setupViews attaches an empty adapter and calls the view model's init.
 * The resulting InitComplete event fills the list and wires the continue button. Taps on a row
 * reach the view model through the adapter listener, and the view model answers the continue click
 * with a navigation or a language-update event.
 */
package com.pribevel.fragments

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.addRepeatingJob
import androidx.recyclerview.widget.RecyclerView
import com.pribevel.adapters.ChooseDbTypeAdapter
import com.pribevel.databinding.FragmentChooseDbTypeBinding
import com.pribevel.dataClasses.HeaderItem
import com.pribevel.enums.EDbType
import com.pribevel.helpers.AppUpdater
import com.pribevel.helpers.LocaleHelper
import com.pribevel.items.LevelListItem
import com.pribevel.picsquiz.R
import com.pribevel.utils.AppConfig
import com.pribevel.utils.extensions.navigateSafeWithDirections
import kotlinx.coroutines.flow.collect

class ChooseDbTypeFragment : ChooseDbTypeFragmentBase<FragmentChooseDbTypeBinding>(), ChooseDbTypeAdapter.OnDbTypeSelectedListener {

    private val viewModel: ChooseDbTypeFragmentViewModel by viewModels()
    private var adapter: ChooseDbTypeAdapter? = null

    override fun getBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> FragmentChooseDbTypeBinding = FragmentChooseDbTypeBinding::inflate
    override fun getHeaderItem(): HeaderItem =
        HeaderItem(
            getString(AppConfig.dbTypeCategory.chooseRes),
            componentsColor = ContextCompat.getColor(requireContext(), R.color.header_components_color),
            shouldShowBack = false,
            shouldShowCoins = false,
            titleGravity = Gravity.CENTER,
        )
    override fun getCurrentFragmentId(): Int = R.id.chooseDbTypeFragment

    override fun subscribeToViewModel() {
        super.subscribeToViewModel()
        // Collection starts each time the view lifecycle reaches RESUMED and is cancelled when it
        // drops below that state, so events are handled only while the screen is in the
        // foreground.
        viewLifecycleOwner.addRepeatingJob(Lifecycle.State.RESUMED) {
            viewModel.eventFlow.collect { event ->
                when (event) {
                    is ChooseDbTypeFragmentViewModel.UiEvent.InitComplete -> {
                        bindViews(event.dbTypes, event.currentDbTypeCode, event.flagsImagesUrl)
                    }
                    ChooseDbTypeFragmentViewModel.UiEvent.NavigateEvent -> {
                        navigateSafeWithDirections(ChooseDbTypeFragmentDirections.toSplashFragment(), getCurrentFragmentId())
                    }
                    is ChooseDbTypeFragmentViewModel.UiEvent.UpdateLanguage -> {
                        // Ads are torn down before the context language is changed and the app
                        // restarts, so nothing keeps running under the old locale.
                        adsManager.onDestroy()
                        LocaleHelper.wrapContextWithLanguage(requireContext(), event.languageCode)
                        AppUpdater.restartApp(requireActivity())
                    }
                }
            }
        }
    }

    private fun bindViews(list: List<LevelListItem>, currentTypeCode: String, flagsImagesUrl: String) {
        updateDbTypes(list, currentTypeCode, flagsImagesUrl)
        binding.btnContinue.setOnClickListener { viewModel.onNextClicked() }
    }

    /**
     * On the first call the adapter is only created and attached, and the arguments are ignored;
     * later calls reattach the kept adapter and pass it the data. So setupViews must run first
     * with the defaults, so that InitComplete later reaches the else branch.
     */
    private fun updateDbTypes(
        list: List<LevelListItem> = emptyList(),
        currentTypeCode: String = "",
        flagsImagesUrl: String = ""
    ) {
        // Initialize the adapter only if it wasn't already initialized before
        if (adapter == null) {
            adapter = ChooseDbTypeAdapter(this)
            binding.rvDbTypes.adapter = adapter
            // The adapter restores saved scroll state only once it holds items, not while it is
            // still empty.
            binding.rvDbTypes.adapter?.stateRestorationPolicy =
                RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
        } else {
            // After the view is recreated, the fragment still holds the old adapter, so it is
            // reattached to the new RecyclerView here; setupViews then gives it an empty list
            // until InitComplete arrives.
            binding.rvDbTypes.adapter = adapter
            adapter?.setData(list, currentTypeCode, flagsImagesUrl)
        }
    }

    override fun setupViews() {
        updateDbTypes()
        viewModel.init()
    }

    override fun onDbTypeSelected(eDbType: EDbType) {
        viewModel.selectDbType(eDbType)
    }

    override fun onDestroyView() {
        // Detaching lets the destroyed RecyclerView drop its reference to the adapter, which the
        // fragment keeps for the next view.
        binding.rvDbTypes.adapter = null
        super.onDestroyView()
    }
}
