/*
 * Shows four tap indicator icons in a row, dimming those for taps a question already uses, and
 * fades one of them when a tap is spent.
 */
package com.pribevel.customViews

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.pribevel.db.models.QuestionModel
import com.pribevel.picsquiz.R
import com.pribevel.utils.extensions.fadeAlpha

class TapsLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /**
     * Appends four views on every call without removing existing children. Indicator i (1 to 4) is
     * dimmed to 0.2 when the question has at least i tap points; e.g. with two points, the first
     * two are dim and the last two full.
     */
    fun populateTaps(question: QuestionModel) {
        val dimension = resources.getDimension(R.dimen.tap_indicator_image_size).toInt()

        for (i in 1..4) {
            val imageView = ImageView(context).apply {
                layoutParams = LinearLayout.LayoutParams(dimension, dimension)
                setImageResource(R.drawable.ic_tap)
                alpha = when (question.tapPoints.size >= i) {
                    true -> 0.2f
                    false -> 1.0f
                }
            }

            addView(imageView)
        }
    }

    /**
     * remainingTaps is 1-based: remainingTaps 4 fades the child at index 3, the last icon, from
     * 1.0 to 0.2 over 600 ms.
     */
    fun highlightTap(remainingTaps: Int) {
        val view = getChildAt(remainingTaps - 1)
        view.fadeAlpha(
            startAlpha = 1.0f,
            endAlpha = 0.2f,
            duration = 600,
            startDelay = 0,
        )
    }
}
