/*
 * Shows a square clear-board image that reports taps on it to a ClearListener given through
 * setClearCallback.
 */
package com.pribevel.customViews.blocksKeyboard

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.pribevel.databinding.LayoutClearBoardBinding
import com.pribevel.picsquiz.R

class ClearBoardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(
        context, attrs
    ) {
    private val binding = LayoutClearBoardBinding.inflate(LayoutInflater.from(context))
    private var clearCallback: ClearListener? = null

    init {
        // The root was inflated without a parent and so has no layout params, which makes addView
        // give it the square size from generateDefaultLayoutParams.
        addView(binding.root)
    }

    fun setClearCallback(viewCallback: ClearListener) {
        clearCallback = viewCallback
        // Until this is called, taps on the image do nothing; calling it again replaces the
        // listener.
        binding.boardImage.setOnClickListener { viewCallback.onClear() }
    }

    override fun generateDefaultLayoutParams(): LayoutParams {
        val size = resources.getDimensionPixelSize(R.dimen.clear_board_layout_size)
        return LayoutParams(size, size)
    }

    fun interface ClearListener {
        fun onClear()
    }
}
