/*
 * Inflates the finish layout with no parent and attaches its root in init, so the view shows that
 * layout and holds no other state.
 */
package com.pribevel.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.pribevel.databinding.FinishLayoutBinding

class QuestionFtdFinishLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val binding = FinishLayoutBinding.inflate(LayoutInflater.from(context))

    init {
        addView(binding.root)
    }
}
