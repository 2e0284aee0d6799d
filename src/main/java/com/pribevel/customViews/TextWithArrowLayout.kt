/*
 * Inflates a text layout into this frame and fills it from the first attribute of AttrIds.attrIds
 * given in XML; setText replaces the shown text later.
 */
package com.pribevel.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.pribevel.AttrIds
import com.pribevel.databinding.TextWithArrowBinding

class TextWithArrowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    private lateinit var binding: TextWithArrowBinding
    private lateinit var text: String

    init {
        val layoutInflater = LayoutInflater.from(context)
        binding = TextWithArrowBinding.inflate(layoutInflater)
        addView(binding.root)

        // Index 0 of the returned array refers to the first id in AttrIds.attrIds.
        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            AttrIds.attrIds,
            0,
            0,
        )

        // recycle in finally returns the TypedArray even if setting the text throws.
        try {
            text = "${typedArray.getString(0)}"
            binding.tvText.text = text
        } finally {
            typedArray.recycle()
        }
    }

    /**
     * Only the shown text changes; the text field keeps the value read from XML.
     */
    fun setText(text: String) {
        binding.tvText.text = text
        invalidate()
    }
}
