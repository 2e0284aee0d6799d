/*
 * Shows a dialog the user cannot cancel, driven by one-off events from LuckyWheelDialogViewModel.
 * subscribeToViewModel collects the event flow while the view is resumed. Init wires the two
 * buttons to the view model's click handlers, Dismiss closes the dialog, and Complete is received
 * but does nothing here. The buttons stay unwired until the Init event, sent from the view model's
 * constructor, arrives.
 */
package com.pribevel.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.addRepeatingJob
import com.pribevel.databinding.DialogFragmentLuckyWheelBinding
import com.pribevel.dialogs.LuckyWheelDialogViewModel.LuckyWheelUiEvent
import com.pribevel.picsquiz.R
import com.pribevel.utils.extensions.setDebouncedClickListener
import kotlinx.coroutines.flow.collect

class LuckyWheelDialogFragment : BaseLuckyWheelDialogFragment<DialogFragmentLuckyWheelBinding>() {

    private val viewModel: LuckyWheelDialogViewModel by viewModels()

    override val inflater: (LayoutInflater, ViewGroup?, Boolean) -> DialogFragmentLuckyWheelBinding
        get() = DialogFragmentLuckyWheelBinding::inflate

    override fun getDialogSize() =
        Pair(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    override fun initViews() {}

    override fun subscribeToViewModel() {
        // Collection starts each time the view reaches RESUMED and is cancelled when it drops
        // below that state, so events are handled only while the dialog is in the foreground.
        viewLifecycleOwner.addRepeatingJob(Lifecycle.State.RESUMED) {
            viewModel.eventFlow.collect { event ->
                when (event) {
                    LuckyWheelUiEvent.Dismiss -> dismiss()
                    LuckyWheelUiEvent.Init -> dismissDialog()
                    LuckyWheelUiEvent.Complete -> {}
                }
            }
        }
    }

    private fun dismissDialog() = binding.bindButtons()

    /**
     * Each button forwards to the view model, which plays the sound and emits the matching events.
     */
    private fun DialogFragmentLuckyWheelBinding.bindButtons() {
        tvPositive.setDebouncedClickListener {
            viewModel.onPositiveClick()
        }
        tvNegative.setDebouncedClickListener {
            viewModel.onNegativeClick()
        }
    }

    override fun isDialogCancelable() = false

    override fun readArguments(bundle: Bundle?) {}

    override fun getThemeResId() = R.style.BaseDialogTheme

    override fun isInteractive() = true

    override fun initData() {}

}
