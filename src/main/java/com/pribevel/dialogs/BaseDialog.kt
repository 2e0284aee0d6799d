package com.pribevel.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBinding
import com.pribevel.utils.AppLogger

/**
 * Dialog base of the alert, loading, lucky-wheel and event dialogs: the same lifecycle order as
 * BaseDialogFragment, under the member names those dialogs override.
 */
abstract class BaseDialog<VB : ViewBinding> : DialogFragment() {

    /**
     * Set in onCreateView and nulled in onDestroyView, so the binding never outlives the view.
     */
    private var _binding: VB? = null

    /**
     * Valid only between onCreateView and onDestroyView.
     */
    val binding: VB
        get() = requireNotNull(_binding)

    /**
     * A generated binding's inflate reference, as EventDialogFragment passes
     * DialogFragmentEventBinding::inflate.
     */
    abstract val inflater: (LayoutInflater, ViewGroup?, Boolean) -> VB

    protected abstract fun getThemeResId(): Int

    protected abstract fun isDialogCancelable(): Boolean

    protected abstract fun getDialogSize(): Pair<Int, Int>

    /**
     * False for a dialog that only shows something (loading): its window takes no touches.
     */
    protected abstract fun isInteractive(): Boolean

    protected abstract fun readArguments(bundle: Bundle?)

    protected abstract fun initData()

    protected abstract fun initViews()

    protected abstract fun subscribeToViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is created, and onCreate precedes onCreateDialog.
        setStyle(STYLE_NORMAL, getThemeResId())
        isCancelable = isDialogCancelable()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Must run before the dialog gets its content, which the DialogFragment sets after
        // onCreateDialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Outside touches follow the same flag as back, so a non-cancelable dialog ignores both.
        dialog.setCanceledOnTouchOutside(isDialogCancelable())
        if (!isInteractive()) {
            dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // The window size is applied once the dialog is shown; the inflated root's own layout
        // params do not size the window.
        val size = getDialogSize()
        dialog?.window?.setLayout(size.first, size.second)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The parameter shadows the property, hence this. attachToRoot is false because the
        // DialogFragment adds the root to the dialog itself.
        _binding = this.inflater.invoke(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppLogger.logDebug("${this::class.java.simpleName}-> onViewCreated")
        // Arguments are read first so initData and initViews see them; subscribing comes last,
        // once the views exist.
        readArguments(arguments)
        initData()
        initViews()
        subscribeToViewModel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Dismissing after the state is saved throws; the error is logged instead.
     */
    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            AppLogger.logError(e, "BaseDialog-> dismiss-> ERROR: ${e.message}")
        }
    }
}
