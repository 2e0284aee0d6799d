// Stand-in for the LuckyWheel library's view (rubikstudio.library.LuckyWheelView; the library is not served
// here): it draws the items as slices of a wheel under a fixed pointer at the top, and turns the wheel by the
// given number of rounds to the chosen item, telling its listener each slice that passes the pointer and then
// the item it stopped on.
package rubikstudio.library

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import rubikstudio.library.model.LuckyItem
import kotlin.math.min
import kotlin.random.Random

/**
 * Only View's own attributes apply here; the library also reads its wheel styling attributes.
 */
class LuckyWheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface LuckyRoundItemSelectedListener {
        fun LuckyRoundItemSelected(index: Int)
        fun onLuckyWheelRotation(index: Int)
    }

    private var items: List<LuckyItem> = emptyList()
    private var listener: LuckyRoundItemSelectedListener? = null
    private var touchEnabled = true
    private var rounds = 3
    /** Clockwise turn of the wheel, in degrees. */
    private var angle = 0f
    private var spinning = false

    private val slicePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        setShadowLayer(3f, 0f, 0f, Color.BLACK)
    }
    private val pointerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(198, 40, 40) }

    /** The wheel is the largest circle the padded view holds, centred. */
    val luckyWheelWidth: Int
        get() = min(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom).coerceAtLeast(0)
    val luckyWheelHeight: Int
        get() = luckyWheelWidth
    val luckyWheelTopMargin: Int
        get() = paddingTop + (height - paddingTop - paddingBottom - luckyWheelHeight) / 2

    fun setData(items: List<LuckyItem>) {
        this.items = items
        invalidate()
    }

    fun setTouchEnabled(enabled: Boolean) {
        touchEnabled = enabled
    }

    fun setRound(rounds: Int) {
        this.rounds = rounds
    }

    fun setLuckyRoundItemSelectedListener(listener: LuckyRoundItemSelectedListener) {
        this.listener = listener
    }

    /** Turns the given rounds plus what brings the middle of that item under the pointer. */
    fun startLuckyWheelWithTargetIndex(index: Int) {
        if (items.isEmpty() || spinning) return
        spinning = true
        val sweep = 360f / items.size
        val start = angle % 360f
        val end = rounds * 360f + (360f - (index * sweep + sweep / 2))
        var lastIndex = indexUnderPointer()
        ValueAnimator.ofFloat(start, end + (if (end < start) 360f else 0f)).apply {
            duration = 1000L + 500L * rounds
            interpolator = DecelerateInterpolator()
            addUpdateListener {
                angle = it.animatedValue as Float
                val current = indexUnderPointer()
                if (current != lastIndex) {
                    lastIndex = current
                    listener?.onLuckyWheelRotation(current)
                }
                invalidate()
            }
            doOnEnd {
                spinning = false
                listener?.LuckyRoundItemSelected(index)
            }
        }.start()
    }

    private fun indexUnderPointer(): Int {
        val sweep = 360f / items.size
        return (((360f - angle % 360f) % 360f) / sweep).toInt().coerceIn(0, items.size - 1)
    }

    private fun ValueAnimator.doOnEnd(action: () -> Unit) = addListener(object : android.animation.AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: android.animation.Animator) = action()
    })

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!touchEnabled || items.isEmpty()) return false
        if (event.action == MotionEvent.ACTION_UP) startLuckyWheelWithTargetIndex(Random.nextInt(items.size))
        return true
    }

    override fun onDraw(canvas: Canvas) {
        if (items.isEmpty() || luckyWheelWidth == 0) return
        val radius = luckyWheelWidth / 2f
        val cx = paddingLeft + (width - paddingLeft - paddingRight) / 2f
        val cy = luckyWheelTopMargin + radius
        val oval = RectF(cx - radius, cy - radius, cx + radius, cy + radius)
        val sweep = 360f / items.size
        textPaint.textSize = radius / 8
        canvas.save()
        canvas.rotate(angle, cx, cy)
        items.forEachIndexed { i, item ->
            // Slice i starts i slices clockwise from the top.
            val startAngle = -90f + i * sweep
            slicePaint.color = if (item.color != 0) item.color else Color.HSVToColor(floatArrayOf(i * sweep, 0.6f, 0.9f))
            canvas.drawArc(oval, startAngle, sweep, true, slicePaint)
            canvas.save()
            canvas.rotate(startAngle + sweep / 2 + 90f, cx, cy)
            item.topText?.let { canvas.drawText(it, cx, cy - radius * 0.75f, textPaint) }
            if (item.icon != 0) {
                ContextCompat.getDrawable(context, item.icon)?.let {
                    val half = (radius / 7).toInt()
                    val iconY = (cy - radius * 0.45f).toInt()
                    it.setBounds(cx.toInt() - half, iconY - half, cx.toInt() + half, iconY + half)
                    it.draw(canvas)
                }
            }
            canvas.restore()
        }
        canvas.restore()
        val pointer = Path().apply {
            moveTo(cx - radius / 12, cy - radius)
            lineTo(cx + radius / 12, cy - radius)
            lineTo(cx, cy - radius * 0.82f)
            close()
        }
        canvas.drawPath(pointer, pointerPaint)
    }
}
