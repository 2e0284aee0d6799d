/*
 * Base class for centered dialog fragments built on view binding. Subclasses supply the theme,
 * cancelability, window size, background transparency and back handling. onCreate applies the
 * style and cancelable flag, and onCreateDialog configures the window and back key. onCreateView
 * inflates the binding, then onViewCreated runs handleArguments, setupViews and
 * subscribeToViewModel in order. show commits with state loss allowed behind an isShowing guard,
 * and both dismiss methods log any exception instead of rethrowing it.
 */
package com.pribevel.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBinding
import com.pribevel.utils.AppLogger

abstract class BaseDialogFragment<VB : ViewBinding> : DialogFragment() {

    private var _binding: VB? = null

    private var isShowing = false

    val binding: VB get() {
        return _binding as VB
    }

    abstract fun getBindingInflater(): (
        LayoutInflater,
        ViewGroup?,
        Boolean,
    ) -> VB

    protected abstract fun handleArguments(arguments: Bundle?)

    protected abstract fun setupViews()

    protected abstract fun subscribeToViewModel()

    protected abstract fun getThemeResId(): Int

    protected abstract fun isCancelableDialog(): Boolean

    protected abstract fun getDialogSize(): Pair<Int, Int>

    protected abstract fun shouldTransparentBackground(): Boolean

    protected abstract fun handleBackPress()

    /**
     * Any exception from the dismissal is logged and swallowed, so callers never see it.
     */
    override fun dismiss() {
        try {
            super.dismiss()
        } catch (npe: Exception) {
            AppLogger.logError(npe, "BaseDialogFragment-> dismiss-> ERROR: ${npe.message}")
        }
    }

    override fun dismissAllowingStateLoss() {
        try {
            super.dismissAllowingStateLoss()
        } catch (npe: Exception) {
            AppLogger.logError(
                npe,
                "BaseDialogFragment-> dismissAllowingStateLoss-> ERROR: ${npe.message}",
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is built in onCreateDialog, which is why it sits in
        // onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, getThemeResId())
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // The fragment's cancelable flag is applied to the dialog that DialogFragment builds
        // later.
        val isCancelable = isCancelableDialog()
        isCancelable.also {
            this.setCancelable(it)
            this.dialog?.setCancelable(it)
            this.dialog?.setCanceledOnTouchOutside(it)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val alertDialog = super.onCreateDialog(savedInstanceState)

        // The feature is requested before any content view is set, as the window requires.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        alertDialog.setOnKeyListener { di, i, event ->
            handleBackKey(di, i, event)
        }

        alertDialog.window?.let {
            // A transparent window background lets the layout's own shape and margins show instead
            // of the theme's panel.
            if (shouldTransparentBackground()) {
                it.setBackgroundDrawableResource(android.R.color.transparent)
            }
            val dialogSize = getDialogSize()
            // The pair is (width, height), for example WRAP_CONTENT for both makes the window fit
            // its content.
            it.setLayout(dialogSize.first, dialogSize.second)
        }

        return alertDialog
    }

    private fun handleBackKey(
        di: DialogInterface?,
        i: Int,
        event: KeyEvent?,
    ): Boolean {
        // Consumes both back events but calls handleBackPress only on key up. Returning true stops
        // the default cancel on back.
        return if (i == KeyEvent.KEYCODE_BACK) {
            if (event?.action == KeyEvent.ACTION_UP) handleBackPress()
            true
        } else false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = getBindingInflater().invoke(inflater, container, false)
        return requireNotNull(_binding).root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppLogger.logDebug("${this::class.java.simpleName}-> onViewCreated")
        // Unlike the bottom sheet base, the arguments are passed as they are and may be null.
        handleArguments(arguments)
        setupViews()
        subscribeToViewModel()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        setShowing(false)
    }

    private fun setShowing(showing: Boolean) {
        this.isShowing = showing
    }

    override fun show(manager: FragmentManager, tag: String?) {

        if (isShowing) {
            return
        }

        try {
            val ft = manager.beginTransaction()
            ft.add(this, tag)
            // commitAllowingStateLoss lets show run even after the host saved its state.
            // IllegalStateException from other causes is still caught and logged.
            ft.commitAllowingStateLoss()
            setShowing(true)
        } catch (e: IllegalStateException) {
            AppLogger.logError(e, "BaseDialogFragment -> show dialog-> error: ${e.message}")
            Log.d("BaseDialogFragment", "FragmentTransaction Exception $e")
        }
    }
}
