/*
 * Shows an alert dialog built from navigation arguments and reports the user's choice back through
 * navigation results. initViews fills the title, message and both buttons from AlertDialogArgs,
 * hides any view whose text is null or empty, and connects the buttons to the click handlers. Each
 * handler plays the click sound, sets a result holding the dialog type under its own key, then
 * dismisses. Dismissal runs onDismiss, which sets another result under the dismiss key, so a
 * listener can tell a button press from a plain dismiss.
 */
package com.pribevel.dialogs

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.fragment.navArgs
import com.pribevel.dataClasses.callbacks.AlertDialogCallback
import com.pribevel.databinding.DialogFragmentAlertBinding
import com.pribevel.picsquiz.R
import com.pribevel.sync.SoundManager
import com.pribevel.utils.extensions.setNavigationResult
import javax.inject.Inject

/**
 * A fragment that displays an alert dialog with customizable title, message, and buttons.
 * It handles user interactions for positive and negative actions.
 */
class AlertDialogFragment : BaseAlertDialogFragment<DialogFragmentAlertBinding>() {

    @Inject
    lateinit var soundManager: SoundManager

    private val args by navArgs<AlertDialogArgs>()

    override val inflater: (LayoutInflater, ViewGroup?, Boolean) -> DialogFragmentAlertBinding
        get() = DialogFragmentAlertBinding::inflate

    override fun initViews() {
        binding.tvTitle.bindText(args.title)
        binding.tvMessage.bindText(args.message)
        binding.tvPositive.bindText(args.positiveButton)
        binding.tvNegative.bindText(args.negativeButton)
        // The image goes at the end side of the title; a resource id of 0 leaves that side with no
        // drawable.
        binding.tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(
            0,
            0,
            args.titleImageRes,
            0
        )
        binding.tvPositive.setOnClickListener (::onPositiveClick)
        binding.tvNegative.setOnClickListener (::onNegativeClick)
    }

    /**
     * Whether the dialog can be cancelled comes from the caller's arguments and is not fixed here.
     */
    override fun isDialogCancelable() = args.isDialogCancelable

    override fun getDialogSize() =
        Pair(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    // Hides the view when there is no text to show
    private fun TextView.bindText(text: String?) {
        if (text.isNullOrEmpty()) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
            this.text = text
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismissal, including ones started by the button handlers, so the dismiss
        // key is also set after a positive or negative result.
        setNavigationResult(AlertDialogCallback(args.dialogType), "alertDialogDismissResult")
    }

    private fun onPositiveClick(view: View) {
        soundManager.playSound("click")
        setNavigationResult(AlertDialogCallback(args.dialogType), "alertDialogPositiveResult")
        dismiss()
    }

    private fun onNegativeClick(view: View) {
        soundManager.playSound("click")
        setNavigationResult(AlertDialogCallback(args.dialogType), "alertDialogNegativeResult")
        dismiss()
    }

    override fun readArguments(bundle: Bundle?) {}

    override fun getThemeResId() = R.style.BaseDialogTheme

    override fun isInteractive() = true

    override fun initData() {}

    override fun subscribeToViewModel() {}

}
