/*
 * A welcome dialog that cannot be cancelled and has a wrap-content window with a transparent
 * background. Its content is filled only when the view model emits ShowEvent. The reward button
 * forwards to the view model, whose DismissEvent closes the dialog.
 */
package com.pribevel.dialogs

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.addRepeatingJob
import com.pribevel.databinding.DialogFragmentWelcomeBinding
import com.pribevel.picsquiz.R
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.collect
import java.util.Locale

/**
 * Lets Hilt supply the dependencies of the viewModels() delegate below.
 */
@AndroidEntryPoint
class WelcomeDialogFragment : BaseWelcomeDialogFragment<DialogFragmentWelcomeBinding>() {

    private val viewModel: WelcomeDialogViewModel by viewModels()

    override fun getBindingInflater() = DialogFragmentWelcomeBinding::inflate

    override fun getThemeResId() = R.style.BaseDialogTheme

    override fun isCancelableDialog() = false

    override fun getDialogSize() = Pair(
        WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.WRAP_CONTENT,
    )

    override fun shouldTransparentBackground() = true

    /**
     * Left empty, so the consumed back key never closes the dialog.
     */
    override fun handleBackPress() {
    }

    override fun handleArguments(arguments: Bundle?) {

    }

    override fun setupViews() {
        // do NOTHING here
    }

    override fun subscribeToViewModel(){
        // Collects only while the view is at least RESUMED and restarts collection on each resume.
        // Events sent while paused wait in the channel until then.
        viewLifecycleOwner.addRepeatingJob(Lifecycle.State.RESUMED) {
            viewModel.eventFlow.collect {
                when (it) {
                    WelcomeDialogViewModel.ViewModelEvent.DismissEvent -> {
                        dismiss()
                    }

                    WelcomeDialogViewModel.ViewModelEvent.ShowEvent -> {
                        // The message text and button listener are set here rather than in
                        // setupViews, so they appear only once the view model asks for them.
                        showWelcomeContent()
                    }
                }
            }
        }
    }

    private fun showWelcomeContent() {

        // Show welcome message with bonus amount
        binding.messageView.text = String.format(
            Locale.ENGLISH,
            getString(R.string.welcome_dialog_message),
            WelcomeDialogViewModel.WELCOME_BONUS_COINS
        )

        binding.rewardButton.setOnClickListener(::onRewardClick)
    }

    private fun onRewardClick(view: View) {
        viewModel.onRewardClicked()
    }
}
