/*
 * Shows the settings screen as a list of rows in a SettingsAdapter and turns each row click into a
 * sound toggle, a reset-game confirmation dialog, or navigation to another destination. setupViews
 * creates the adapter before asking the view model to initialise, so that the InitComplete event
 * collected in subscribeToViewModel has an adapter to fill. The same event flow also shows and
 * hides the loading dialog. When the user confirms the reset dialog, onAlertDialogPositiveClicked
 * calls back into the view model to reset the game.
 */
package com.pribevel.fragments.settings

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.addRepeatingJob
import androidx.recyclerview.widget.RecyclerView
import com.pribevel.adapters.SettingsAdapter
import com.pribevel.databinding.FragmentSettingsBinding
import com.pribevel.dataClasses.HeaderItem
import com.pribevel.enums.EAlertDialogType
import com.pribevel.enums.ESettingsRowType
import com.pribevel.fragments.settings.SettingsViewModel.ViewState
import com.pribevel.picsquiz.R
import com.pribevel.sync.SoundManager
import com.pribevel.utils.extensions.navigateSafeWithDirections
import javax.inject.Inject
import kotlinx.coroutines.flow.collect

class SettingsFragment : Hilt_SettingsFragment<FragmentSettingsBinding>(), SettingsAdapter.SettingsRowClickListener {
    /**
     * Nullable so that list updates made before setupAdapter runs are skipped through the safe
     * calls.
     */
    private var adapter: SettingsAdapter? = null
    private val viewModel: SettingsViewModel by viewModels()

    @Inject
    lateinit var soundManager: SoundManager

    override fun getCurrentFragmentId(): Int
        = R.id.settingsFragment

    override fun getBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> FragmentSettingsBinding
        = FragmentSettingsBinding::inflate

    override fun getHeaderItem(): HeaderItem
        {
            val backgroundColor = ContextCompat.getColor(requireContext(), R.color.header_components_color)
            val headerTitle = getString(R.string.setting)
            return HeaderItem.createSimpleHeaderWithBack(headerTitle, backgroundColor)
        }

    override fun setupViews() {
        // The adapter has to exist before init, or the items in InitComplete would reach a null
        // adapter and be dropped.
        setupAdapter()
        viewModel.init()
    }

    private fun setupAdapter() {
        adapter = SettingsAdapter(viewModel.flagsImagesUrl, this)
        binding.recyclerView.adapter = adapter
        // With PREVENT_WHEN_EMPTY, the saved scroll position is applied only once the adapter has
        // items, which happens after InitComplete fills it.
        binding.recyclerView.adapter?.stateRestorationPolicy =
            RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
    }

    override fun onRowClick(rowType: ESettingsRowType) {
        soundManager.playSound("click")

        when (rowType) {
            ESettingsRowType.SOUNDS -> {
                // toggleSound returns the new state, and that state goes straight to the adapter
                // instead of arriving through the event flow.
                val newSoundsState = viewModel.toggleSound()
                adapter?.setSoundsEnabled(newSoundsState)
            }

            ESettingsRowType.RESET_GAME -> showResetGameDialog()
            ESettingsRowType.STATISTICS -> openStatistics()
            // The language row and the database-type row both open the same change-database-type
            // dialog.
            ESettingsRowType.CHANGE_LANGUAGE, ESettingsRowType.CHANGE_DB_TYPE -> openChangeLanguage()
            ESettingsRowType.ABOUT -> openAbout()
            else -> {}
        }
    }

    private fun openAbout() {
        navigateSafeWithDirections(SettingsFragmentDirections.toAboutFragment(), R.id.settingsFragment)
    }

    private fun openChangeLanguage() {
        navigateSafeWithDirections(SettingsFragmentDirections.toChangeDbTypeDialogFragment(), R.id.settingsFragment)
    }

    private fun showResetGameDialog() = showAlertDialog(
            title = getString(R.string.reset_game_dialog_title),
            message = getString(R.string.reset_game_dialog_message),
            positiveButton = getString(R.string.reset_game_dialog_positive),
            negativeButton = getString(R.string.reset_game_dialog_negative),
            dialogType = EAlertDialogType.RESET_GAME
        )

    /**
     * Every dialog type is passed to super first, and only RESET_GAME adds the reset here.
     */
    override fun onAlertDialogPositiveClicked(dialogType: EAlertDialogType) {
        super.onAlertDialogPositiveClicked(dialogType)

        // Find the appropriate action based on `dialogType`
        if (dialogType == EAlertDialogType.RESET_GAME) {
            viewModel.onResetGame()
        }
    }

    private fun openStatistics() {
        navigateSafeWithDirections(SettingsFragmentDirections.toStatisticsFragment(), R.id.settingsFragment)
    }

    override fun onDestroyView() {
        // Removes the RecyclerView's reference to the adapter before the base class handles the
        // view teardown.
        binding.recyclerView.adapter = null
        super.onDestroyView()
    }

    override fun subscribeToViewModel() {
        super.subscribeToViewModel()
        // Collection runs only while the view is at least RESUMED: it is cancelled on pause and
        // starts again on resume.
        viewLifecycleOwner.addRepeatingJob(Lifecycle.State.RESUMED) {
            viewModel.eventFlow.collect { event ->
                when (event) {
                    is ViewState.InitComplete -> adapter?.updateItems(
                        event.settings,
                        event.flagsImagesUrl
                    )

                    is ViewState.Loading -> {
                        showLoadingDialog(event.isLoading)
                    }
                }
            }
        }
    }
}
