/*
 * Shows a dialog listing the hints the player may use and reports which one was picked. During
 * setup the adapter is created first, and then the view model is given the hint data from the
 * navigation arguments. The view model answers with one list event, which is collected while the
 * view is resumed and passed to the adapter. Picking a hint closes the dialog and posts the hint
 * under RESULT_KEY. Every dismissal also posts an empty string under DISMISS_KEY, so picking a
 * hint leads to results under both keys.
 */
package com.pribevel.fragments.questions

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.addRepeatingJob
import androidx.navigation.fragment.navArgs
import com.pribevel.adapters.HintAdapter
import com.pribevel.databinding.DialogFragmentChooseHintBinding
import com.pribevel.enums.EHint
import com.pribevel.picsquiz.R
import com.pribevel.utils.extensions.setNavigationResult
import kotlinx.coroutines.flow.collect

class ChooseHintDialogFragment : HiltChooseHintDialogBase<DialogFragmentChooseHintBinding>(),
    HintAdapter.OnHintClickListener {

    //VIEW MODEL
    private val viewModel: ChooseHintDialogViewModel by viewModels()

    //NAV ARGS
    private val navArgs: ChooseHintDialogFragmentArgs by navArgs()

    //ADAPTER
    private var adapter: HintAdapter? = null

    //SET UP
    override fun getBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> DialogFragmentChooseHintBinding =
        DialogFragmentChooseHintBinding::inflate

    /**
     * Wraps its content; the layout draws its own background on a transparent window.
     */
    override fun getDialogSize(): Pair<Int, Int> =
        Pair(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    override fun isCancelableDialog(): Boolean {
        return true
    }

    override fun shouldTransparentBackground(): Boolean {
        return true
    }

    override fun getThemeResId(): Int {
        return R.style.BaseDialogTheme
    }

    override fun handleArguments(arguments: Bundle?) {}

    //SET UP CONTENT
    override fun setupViews() {
        setUpRecycler()
        // This runs after setUpRecycler, so the adapter already exists when the list event
        // arrives.
        viewModel.loadHints(navArgs.hintsDialogData)
    }

    //CANCEL
    override fun handleBackPress() {
        dismiss()
    }

    //HINT CLICK
    override fun onHintClicked(eHint: EHint) {
        // Dismissing leads to onDismiss, so the caller also gets a DISMISS_KEY result after this
        // one.
        dismiss()
        setNavigationResult(eHint, RESULT_KEY)
    }

    //VIEW MODEL
    override fun subscribeToViewModel() {
        // Collection runs only while the view is resumed. It stops when the view is paused and
        // starts again when it resumes.
        viewLifecycleOwner.addRepeatingJob(Lifecycle.State.RESUMED) {
            viewModel.getHintEvents().collect {
                // If no adapter exists, the event has already been taken from the channel and is
                // lost.
                val adapterNN = adapter ?: return@collect
                when (it) {
                    is com.pribevel.fragments.questions.ChooseHintDialogViewModel.ViewModelEvent.NotifyRecycler -> adapterNN.setData(it.data)
                }
            }
        }
    }

    //SET UP RECYCLER
    private fun setUpRecycler() {
        adapter = HintAdapter(callback = this)
        // The adapter must be set before loadHints is called, or the list event is dropped at the
        // null check above.
        binding.hintsList.adapter = adapter
    }

    //DISMISS
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The empty string carries no data. The caller only needs to know that the dialog has
        // closed.
        setNavigationResult("", DISMISS_KEY)
    }

    companion object {
        const val RESULT_KEY = "chooseHintDialogResult"
        const val DISMISS_KEY = "chooseHintDialogDismissedResult"
    }
}
