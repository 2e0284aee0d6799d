/*
 * Fills a canvas, draws a centered watermark and punches transparent round holes where the user
 * taps. A tap goes from onTouchEvent to addDot, which checks premium status and coins before the
 * fifth and later dots. addDot then stores the point in width-normalized form, plays a sound and
 * starts animateDrop, after which onDraw grows the newest dot from the animator's value. Points
 * and listener come from setPoints, and setTouchable(true) must be called before any tap is taken.
 */
package com.pribevel.customViews

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.content.ContextCompat
import com.pribevel.db.models.PointModel
import com.pribevel.enums.EHint
import com.pribevel.helpers.BitmapUtils
import com.pribevel.picsquiz.R
import com.pribevel.sync.DataSyncManager
import com.pribevel.sync.SoundManager
import javax.inject.Inject

class TapsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : InjectableTapsView(context, attrs, defStyleAttr) {
    @Inject
    lateinit var soundManager: SoundManager

    @Inject
    lateinit var dataSyncManager: DataSyncManager

    /**
     * Current diameter of the dot at lastX/lastY while its drop animation runs.
     */
    private var animatedValue: Int = 0
    private val backgroundPaint = Paint()
    private val dotPaint = Paint()
    private var listener: TapsListener? = null
    private var points = ArrayList<PointModel>()
    private var viewWidth = 0
    private var watermark: Bitmap? = null
    /**
     * Normalized position of the newest dot; -1 matches no point, so before any tap every dot uses
     * its fixed size.
     */
    private var lastX = -1f
    private var lastY = -1f
    private var offsetX = 0
    private var offsetY = 0

    /**
     * Read once when the view is built; dot diameters are these fractions of the view width.
     */
    private val normalDotSize = dataSyncManager.remoteConfigFloat
    private val enlargedDotSize = dataSyncManager.remoteConfigFloat + 0.08f

    /**
     * False until setTouchable(true) is called, and turned off again on each frame of a drop
     * animation so a new tap can't start mid-drop.
     */
    private var touchable = false

    init {
        // Lets onDraw run for this view.
        setWillNotDraw(false)
        // Gives the view its own layer, so the CLEAR dots erase pixels within that layer.
        setLayerType(LAYER_TYPE_HARDWARE, null)

        backgroundPaint.color = ContextCompat.getColor(context, R.color.taps_canvas_background_color)
        backgroundPaint.style = Paint.Style.FILL
        backgroundPaint.strokeWidth = 2f

        // CLEAR makes each dot erase the background and watermark under it instead of painting a
        // color.
        dotPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)

        watermark = BitmapUtils.getDrawableBitmap(this.context, R.drawable.taps_view_watermark)
    }

    fun setTouchable(touchable: Boolean) {
        this.touchable = touchable
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawPaint(backgroundPaint)

        // Draw the watermark
        watermark?.let {
            canvas.drawBitmap(it, offsetX.toFloat(), offsetY.toFloat(), null)
        }

        // The dot matching the last drop uses the animated size; otherwise the first four dots use
        // the normal size and later ones the enlarged size. Example: with viewWidth 1000 and a
        // normal fraction of 0.05, a dot is 50 px wide and an enlarged one 130 px.
        points.forEachIndexed { index, point ->
            val x = point.x * viewWidth
            // y is scaled by the width too, matching addDot, which divides both coordinates by the
            // width.
            val y = point.y * viewWidth

            val size = when {
                point.x == lastX && point.y == lastY -> animatedValue.toFloat()
                index < 4 -> viewWidth * normalDotSize
                else -> viewWidth * enlargedDotSize
            }

            // Center the dot on the point
            val left = x - size / 2
            val top = y - size / 2
            val right = x + size / 2
            val bottom = y + size / 2

            // A corner radius of half the size turns the square into a circle.
            canvas.drawRoundRect(left, top, right, bottom, size / 2, size / 2, dotPaint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w

        // Resize the watermark to fit the view width
        watermark?.let { bitmap ->
            val scaledWidth = (w * 0.8f).toInt() // Scale to 80% of the view width
            val scaledHeight = scaledWidth
            // Each size change rescales the bitmap already held, replacing it.
            watermark = Bitmap.createScaledBitmap(
                bitmap,
                scaledWidth,
                scaledHeight,
                false,
            )

            // Calculate offsets to center the watermark
            offsetX = (viewWidth - scaledWidth) / 2
            // offsetY also uses the width, so the square watermark sits as far from the top as
            // from each side; width 1000 gives an 800 px watermark at offsets 100, 100.
            offsetY = (viewWidth - scaledWidth) / 2
        }
    }

    /**
     * Returns true for every event while touchable, so the gesture stays with this view; only
     * ACTION_DOWN adds a dot.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!touchable) {
            return false
        }

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                addDot(event.x, event.y)
            }
        }
        return true
    }

    private fun addDot(x: Float, y: Float) {
        // The 1-based number the new dot would have.
        val dotCount = points.size + 1

        // Fifth and later dots need premium or at least the TAP reward amount in coins; otherwise
        // the listener is asked for a reward and no dot is added.
        if (!dataSyncManager.isPremium && dotCount > 4 && dataSyncManager.getCoins() < EHint.TAP.rewardAmount) {
            listener?.onRewardRequired()
            return
        }

        // Divides both axes by the width, so x runs 0 to 1 and y is in the same units; onDraw
        // multiplies back by the width.
        val normalizedX = x / viewWidth
        val normalizedY = y / viewWidth

        soundManager.playSound("drop")

        // Dots past the fourth get the enlarged size and, for non-premium users, trigger
        // onFreeLimitReached instead of onPointPlaced.
        if (dotCount > 4) {
            val targetSize = viewWidth * enlargedDotSize
            points.add(PointModel(normalizedX, normalizedY))
            animateDrop(normalizedX, normalizedY, targetSize)

            if (!dataSyncManager.isPremium) {
                listener?.onFreeLimitReached()
            }
        } else {
            val targetSize = viewWidth * normalDotSize
            points.add(PointModel(normalizedX, normalizedY))
            animateDrop(normalizedX, normalizedY, targetSize)
            listener?.onPointPlaced(dotCount)
        }
    }

    private fun animateDrop(x: Float, y: Float, targetSize: Float) {
        lastX = x
        lastY = y

        // Start and end values for the animation
        val startSize = 0
        val endSize = targetSize.toInt()

        // Grows from 0 to the target diameter over 300 ms; every frame disables touch and redraws,
        // and the end re-enables touch.
        ValueAnimator.ofInt(startSize, endSize).apply {
            duration = 300L
            addUpdateListener {
                setTouchable(false)
                this@TapsView.animatedValue = it.animatedValue as Int
                invalidate()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
                    setTouchable(true)
                }
            })
        }.start()
    }

    /**
     * Keeps the caller's list itself, so dots added by taps go into that same list.
     */
    fun setPoints(points: ArrayList<PointModel>, listener: TapsListener?) {
        this.points = points
        this.listener = listener
    }

    interface TapsListener {
        fun onPointPlaced(pointCount: Int)
        fun onFreeLimitReached()
        fun onRewardRequired()
    }
}
