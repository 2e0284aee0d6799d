/*
 * Base class for bottom sheet dialogs built on view binding. onCreateView inflates the binding and
 * onDestroyView clears it. onViewCreated then calls handleArguments, setupViews and
 * subscribeToViewModel in that order. When the dialog is shown, a listener sets the sheet's peek
 * height to its measured height so it opens fully. The back key is routed to handleBackPress. show
 * ignores repeat calls while isShowing is set, and onDismiss clears that flag.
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
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.pribevel.picsquiz.R
import com.pribevel.utils.extensions.orEmpty

abstract class BaseBottomSheetDialogFragment<VB : ViewBinding> : BottomSheetDialogFragment() {

    private var _binding: VB? = null
    private var isShowing = false

    /**
     * Only valid between onCreateView and onDestroyView, since _binding is null outside that
     * window.
     */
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

    protected abstract fun handleBackPress()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bottomSheetDialog = super.onCreateDialog(savedInstanceState)

        bottomSheetDialog.setOnKeyListener { di, i, event ->
            handleBackKey(di, i, event)
        }

        return bottomSheetDialog
    }

    private fun handleBackKey(
        di: DialogInterface?,
        i: Int,
        event: KeyEvent?,
    ): Boolean {
        // Both the down and up events of back are consumed, but handleBackPress runs only on up,
        // so one press triggers it once. Returning true keeps the dialog from cancelling itself.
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
        handleArguments(arguments.orEmpty())
        setupViews()
        subscribeToViewModel()
        // Set as an on-show listener because the sheet has a measured height only once it is laid
        // out and shown.
        dialog?.setOnShowListener {
            adjustBottomSheet(it)
        }
    }

    private fun adjustBottomSheet(dialogInterface: DialogInterface) {
        val bottomSheetDialog = dialogInterface as BottomSheetDialog

        bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet)?.let { bottomSheet ->
            // Peek at the sheet's full measured height
            bottomSheetDialog.behavior.peekHeight = bottomSheet.height
            // Asks the sheet's container to lay out again so the new peek height takes effect at
            // once.
            bottomSheet.parent.parent.requestLayout()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        setShowing(false)
    }

    private fun setShowing(showing: Boolean) {
        this.isShowing = showing
    }

    override fun show(manager: FragmentManager, tag: String?) {

        // Keeps the same fragment instance from being added twice while it is already showing.
        if (isShowing) {
            return
        }

        try {
            val ft = manager.beginTransaction()
            ft.add(this, tag)
            ft.commit()
            // Set only after commit succeeds. If commit throws IllegalStateException, the flag
            // stays false and a later show can try again.
            setShowing(true)
        } catch (e: IllegalStateException) {
            Log.d("BaseDialogFragment", "FragmentTransaction Exception $e")
        }
    }
}
