/*
 * Shows a loading message that the user cannot cancel, and closes the dialog after a timeout.
 * initViews starts a 30-second timer on a main-thread coroutine scope owned by the fragment.
 * onDismiss cancels that scope, so a pending timer cannot fire after the dialog is gone.
 */
package com.pribevel.dialogs

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.pribevel.databinding.DialogFragmentLoadingBinding
import com.pribevel.picsquiz.R
import com.pribevel.utils.AppLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class LoadingDialogFragment : BaseLoadingDialogFragment<DialogFragmentLoadingBinding>() {

    /**
     * SupervisorJob stops one failed child from cancelling the scope; once onDismiss cancels the
     * scope, it stays inactive for good.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun isDialogCancelable() = false

    override val inflater: (LayoutInflater, ViewGroup?, Boolean) -> DialogFragmentLoadingBinding
        get() = DialogFragmentLoadingBinding::inflate

    override fun getDialogSize() =
        Pair(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    override fun initViews() {
        startTimeout()
        val message = getString(R.string.loading_dialog_message)
        binding.message.text = message
    }

    // Dismisses the dialog if it is still shown after 30 seconds
    private fun startTimeout() {
        // After onDismiss has cancelled the scope, isActive is false and no new timer is launched.
        if (coroutineScope.isActive) {
            coroutineScope.launch {
                delay(30_000L)
                AppLogger.logDebug("LoadingDialogFragment-> TIME OUT")
                doWhenTimeout()
            }
        }
    }

    private fun doWhenTimeout() {
        // A failing dismiss is logged instead of thrown, so the timer coroutine does not crash on
        // the main thread.
        try {
            dismiss()
        } catch (e: Exception) {
            AppLogger.logError(e, "LoadingDialogFragment-> doWhenTimeout-> dismiss error: ${e.message}")
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        AppLogger.logDebug("LoadingDialogFragment-> onDismiss")
        coroutineScope.cancel()
    }

    override fun readArguments(bundle: Bundle?) {}

    override fun getThemeResId() = R.style.BaseDialogTheme

    override fun isInteractive() = false

    override fun initData() {}

    override fun subscribeToViewModel() {}

}
