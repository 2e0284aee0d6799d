/*
 * Inflates the fail layout and adds its root as a child in init; the companion holds a fixed list
 * of five emoji strings, which getEmojis returns without reading any view state.
 */
package com.pribevel.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.pribevel.databinding.FailLayoutBinding

class QuestionFtdFailLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val binding = FailLayoutBinding.inflate(LayoutInflater.from(context))

    init {
        addView(binding.root)
    }

    companion object {
        private val emojiList: List<String> =
            listOf("\uD83D\uDE14", "\uD83D\uDE41", "\uD83E\uDD2F", "\uD83E\uDD2C", "\uD83D\uDE22")

        fun getEmojis(): List<String> = emojiList
    }
}
