/*
 * Draws a dark red heart outline and fills its lower part in the same colour, the filled height
 * following fillProgress. onSizeChanged rebuilds the heart path from the view's size, and onDraw
 * clips to the bottom share before filling, then strokes the outline over the whole shape.
 */
package com.pribevel.customViews

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.pribevel.picsquiz.R

/**
 * The lives heart of the find-the-differences screen, filled from the bottom by the share of
 * lives left.
 */
class HeartView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * 0 is empty, 1 is full; values outside are drawn clamped. The owner invalidates after setting.
     */
    var fillProgress: Float = 1f

    private val heartPath = Path()
    private val outlinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 3f
        color = ContextCompat.getColor(context, R.color.dark_red)
    }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = ContextCompat.getColor(context, R.color.dark_red)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val width = w.toFloat()
        val height = h.toFloat()
        heartPath.reset()
        // The path starts at the bottom tip, 90% down, and two mirrored cubic curves run to the
        // top dip at 30% and back; control points outside the view give the rounded lobes.
        heartPath.moveTo(width / 2, height * 0.9f)
        heartPath.cubicTo(-width * 0.1f, height * 0.5f, width * 0.15f, -height * 0.1f, width / 2, height * 0.3f)
        heartPath.cubicTo(width * 0.85f, -height * 0.1f, width * 1.1f, height * 0.5f, width / 2, height * 0.9f)
        heartPath.close()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val fill = fillProgress.coerceIn(0f, 1f)
        canvas.save()
        // The clip keeps only the bottom share: at a height of 100 and a fill of 0.25 it spans 75
        // to 100, so the bottom quarter is filled.
        canvas.clipRect(0f, height * (1 - fill), width.toFloat(), height.toFloat())
        canvas.drawPath(heartPath, fillPaint)
        canvas.restore()
        // The outline is drawn after restore, outside the clip, so the full heart shape shows at
        // any fill.
        canvas.drawPath(heartPath, outlinePaint)
    }
}
