/*
 * Draws a full-view overlay in the hint-reveal background color with a transparent circle cut out
 * at a given spot, and takes the taps on it so views below don't get them.
 */
package com.pribevel.customViews

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.view.View
import androidx.core.content.ContextCompat
import com.pribevel.picsquiz.R

class HintRevealView(context: Context, var startX: Float, var startY: Float, var diameter: Float) :
    View(context, null) {
    private val backgroundPaint = Paint()
    private val clearPaint = Paint()

    init {
        setWillNotDraw(false)
        // Drawing into its own hardware layer lets the CLEAR paint below make the circle's pixels
        // transparent within this view's layer.
        setLayerType(LAYER_TYPE_HARDWARE, null)
        backgroundPaint.apply {
            color = ContextCompat.getColor(
                context.applicationContext,
                R.color.question_ftd_hint_reveal_background_color
            )
            style = Paint.Style.FILL
            strokeWidth = 2f
        }

        clearPaint.apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }

        isClickable = true
        isFocusable = true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        canvas.drawPaint(backgroundPaint)
        // A rounded rect whose corner radius is half its side is a circle: with diameter 100 at
        // (40, 60) the hole spans 40..140 by 60..160.
        canvas.drawRoundRect(
            startX, startY, startX + diameter, startY + diameter,
            diameter / 2f, diameter / 2f, clearPaint
        )
    }
}
