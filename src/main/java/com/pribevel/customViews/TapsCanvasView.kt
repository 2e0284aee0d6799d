/*
 * Paints a solid background with a centered watermark and, once a point is given, cuts a
 * transparent circle at that point so whatever lies behind the view shows through. showPoint
 * stores the point that onDraw reads, and onSizeChanged records the width used to turn the point's
 * fractional coordinates into pixels and rescales the watermark to fit it. Before the first size
 * change the width is 0, so every point maps to the top-left corner.
 */
package com.pribevel.customViews

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.pribevel.db.models.PointModel
import com.pribevel.helpers.BitmapUtils
import com.pribevel.picsquiz.R
import com.pribevel.sync.DataSyncManager
import com.pribevel.sync.SoundManager

class TapsCanvasView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) :
    InjectableTapsCanvasView(context, attrs, defStyleAttr) {
    lateinit var soundManager: SoundManager
    lateinit var dataSyncManager: DataSyncManager
    private val backgroundPaint = Paint()
    private val clearPaint = Paint()
    private var watermark: Bitmap? = null

    private var viewWidth = 0
    private var offsetX = 0
    private var offsetY = 0

    private var expoPoint: PointModel? = null


    fun showPoint(expoPoint: PointModel) {
        // Only stores the point, which appears on the next redraw of the view.
        this.expoPoint = expoPoint
    }

    init {
        setWillNotDraw(false)
        setLayerType(LAYER_TYPE_HARDWARE, null)
        backgroundPaint.apply {
            color = ContextCompat.getColor(context, R.color.taps_canvas_background_color)
            style = Paint.Style.FILL
            strokeWidth = 2f
        }

        clearPaint.apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }
        watermark = BitmapUtils.getDrawableBitmap(context, R.drawable.taps_view_watermark)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawPaint(backgroundPaint)
        watermark?.let {
            canvas.drawBitmap(it, offsetX.toFloat(), offsetY.toFloat(), null)
        }

        expoPoint?.apply {
            // Both coordinates are scaled by the view width: with width 1000, x 0.25, y 0.5 and
            // imageSize 100, the circle spans 200..300 horizontally and 450..550 vertically.
            val centerX = x * viewWidth
            val centerY = y * viewWidth
            val halfSize = (imageSize / 2).toFloat()

            canvas.drawRoundRect(
                centerX - halfSize,
                centerY - halfSize,
                centerX + halfSize,
                centerY + halfSize,
                halfSize,
                halfSize,
                clearPaint
            )
        }

    }

    /*
    * The watermark needs to be resized whenever the view size changes
    */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        viewWidth = w

        watermark?.apply {
            // The watermark becomes a square 80% of the width: for width 1000 it is 800 px and
            // both offsets are (1000 - 800) / 2 = 100, which centers it in the width-sized square
            // at the top.
            val newSize = (w * 0.8f).toInt()
            watermark = Bitmap.createScaledBitmap(this, newSize, newSize, false)

            // Adjust the offset if needed
            val newWidth = watermark!!.width
            val newHeight = watermark!!.height

            offsetX = (viewWidth - newWidth) / 2
            offsetY = (viewWidth - newHeight) / 2
        }
    }
}
