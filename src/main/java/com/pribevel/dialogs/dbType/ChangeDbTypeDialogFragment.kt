/*
 * Lets the user pick one of the configured quiz languages from a list and then switches the app to
 * it. The fragment builds the list adapter, asks its view model to load the items, and collects
 * the view model's state flow. InitComplete fills the adapter. UpdateLanguage, which follows a row
 * click, tears down ads, applies the language and restarts the app. setupViews must run before any
 * results arrive, since the adapter is null until then.
 */
package com.pribevel.dialogs.dbType

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.addRepeatingJob
import androidx.recyclerview.widget.RecyclerView
import com.pribevel.adapters.ChangeDbTypeAdapter
import com.pribevel.adapters.ChangeDbTypeAdapter.OnDbTypeClickListener
import com.pribevel.databinding.DialogFragmentChangeDbTypeBinding
import com.pribevel.dialogs.dbType.ChangeDbTypeDialogFragmentViewModel.ViewModelState.InitComplete
import com.pribevel.dialogs.dbType.ChangeDbTypeDialogFragmentViewModel.ViewModelState.UpdateLanguage
import com.pribevel.enums.EDbType
import com.pribevel.helpers.AppUpdater
import com.pribevel.helpers.LocaleHelper
import com.pribevel.managers.adsManager.AdsManager
import com.pribevel.picsquiz.R
import com.pribevel.utils.AppConfig
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.collect

@AndroidEntryPoint
class ChangeDbTypeDialogFragment : ChangeDbTypeDialogBase<DialogFragmentChangeDbTypeBinding>(), OnDbTypeClickListener {

    @Inject
    lateinit var adsManager: AdsManager

    /**
     * Null until setupRecycler runs; an InitComplete that arrives earlier is dropped by the safe
     * call.
     */
    private var adapter : ChangeDbTypeAdapter? = null

    private val viewModel by viewModels<ChangeDbTypeDialogFragmentViewModel>()

    override fun getBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> DialogFragmentChangeDbTypeBinding =
        DialogFragmentChangeDbTypeBinding::inflate
    /**
     * The dialog takes no arguments; all of its data comes from the view model.
     */
    override fun handleArguments(arguments: Bundle?) {}
    override fun getThemeResId() = R.style.BaseDialogTheme
    // A language list the user may leave without choosing: back, or a touch outside, closes it.
    override fun isCancelableDialog() = true
    override fun getDialogSize() = Pair(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
    override fun shouldTransparentBackground() = true
    override fun handleBackPress() = dismiss()

    private fun setupRecycler() {
        adapter = ChangeDbTypeAdapter(this)
        binding.dbTypesList.adapter = adapter
        // Holds back restoring the list's saved scroll state until the adapter has items, which
        // arrive later from the view model.
        binding.dbTypesList.adapter?.stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
    }

    override fun setupViews() {
        setupRecycler()

        // Reserves room for every configured language before the data arrives. For example, 56 px
        // rows and 6 languages give a minimum height of 336 px.
        val height = resources.getDimensionPixelSize(R.dimen.db_type_item_height) * AppConfig.dbLanguages.size
        binding.root.minHeight = height
        // Called after setupRecycler so that the adapter exists when InitComplete is delivered.
        viewModel.init()
    }

    override fun onDbTypeClicked(eDbType: EDbType) {
        // The click only forwards the choice; the restart happens when UpdateLanguage comes back
        // through the flow.
        viewModel.updateLanguage(eDbType)
    }

    override fun subscribeToViewModel() {
        // Collection runs only while the view is at least RESUMED and starts again each time it
        // returns to that state.
        viewLifecycleOwner.addRepeatingJob(Lifecycle.State.RESUMED) {
            viewModel.stateFlow.collect { state ->
                when (state) {
                    is InitComplete -> adapter?.setData(state.dbTypes, state.flagsImagesUrl)
                    is UpdateLanguage -> {
                        // Ads are destroyed before the language is applied and the app is
                        // restarted with the new language code.
                        adsManager.onDestroy()
                        LocaleHelper.wrapContextWithLanguage(requireContext(), state.languageCode)
                        AppUpdater.restartApp(requireActivity())
                    }
                }
            }
        }
    }
}
