/*
 * Zooms and pans its first child by drawing it through a matrix, easing the current zoom and pan
 * toward a target on every draw. setZoomTarget or zoomTo set the target. dispatchDraw then moves
 * zoom, focus and pan a step, reports progress to the listener, and invalidates itself until they
 * reach their targets. With drawFromCache, the child is drawn from a cached bitmap instead of
 * being redrawn.
 */
package com.pribevel.customViews

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.view.View
import android.widget.FrameLayout
import kotlin.math.absoluteValue
import kotlin.math.sign

class ZoomLayout(context: Context?) : FrameLayout(context!!) {
    /**
     * The zoom currently drawn; smoothZoom is the target it eases toward.
     */
    var zoom = 1f
    private var maxZoom = 2f
    var smoothZoom = 1f
    private var panX = 0f
    private var panY = 0f
    /**
     * Target content point to place at the view center; panX/panY trail it.
     */
    private var focusX = 0f
    private var focusY = 0f
    private val matrix = Matrix()
    private val paint = Paint()
    private var drawingCache: Bitmap? = null
    private var drawFromCache = false
    var listener: ZoomListener? = null

    /**
     * Clamps the target zoom to 1..maxZoom before storing it, so the listener sees the clamped
     * value rather than the argument.
     */
    fun setZoomTarget(newSmoothZoom: Float, newFocusX: Float, newFocusY: Float, drawFromCache: Boolean) {
        this.drawFromCache = drawFromCache
        this.smoothZoom = clamp(1f, newSmoothZoom, maxZoom)
        focusX = newFocusX
        focusY = newFocusY
        listener?.onZoomTargetSet(smoothZoom, focusX, focusY)
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Moves a fixed 0.05, then 0.1% of the rest: zoom 1 toward 2 becomes 1.05, then 1.05095.
        // approach snaps to the target once within the step, so the easing ends.
        zoom = approach(zoom, smoothZoom, 0.05f).lerp(smoothZoom, 0.001f)
        // Keeps focus far enough from the edges that the zoomed view stays over the child; width
        // 1000 at zoom 2 keeps focusX in 250..750.
        focusX = clamp(width * 0.5f / smoothZoom, focusX, width - width * 0.5f / smoothZoom)
        focusY = clamp(height * 0.5f / smoothZoom, focusY, height - height * 0.5f / smoothZoom)
        // Pan moves 0.1, then 35% of the rest: panX 0 toward 100 becomes 35.065 in one frame.
        panX = approach(panX, focusX, 0.1f).lerp(focusX, 0.35f)
        panY = approach(panY, focusY, 0.1f).lerp(focusY, 0.35f)

        if (zoom != smoothZoom) {
            listener?.onZoomStep(zoom, panX, panY)
        }

        if (childCount == 0) return
        // The pre-calls apply in reverse order: shift by the child's position, subtract the pan,
        // scale, then move to the view center, so the pan point lands at the center.
        matrix.setTranslate(width * 0.5f, height * 0.5f)
        matrix.preScale(zoom, zoom)
        matrix.preTranslate(
            -clamp(width * 0.5f / zoom, panX, width - width * 0.5f / zoom),
            -clamp(height * 0.5f / zoom, panY, height - height * 0.5f / zoom),
        )

        val view = getChildAt(0)
        matrix.preTranslate(view.left.toFloat(), view.top.toFloat())

        // Takes the child's drawing cache the first time a cached draw is requested while none is
        // held.
        if (drawFromCache && drawingCache == null && isAnimationCacheEnabled) {
            view.isDrawingCacheEnabled = true
            drawingCache = view.drawingCache
        }

        // The cached path draws the bitmap, invalidates and returns on every frame, so it keeps
        // redrawing while it stays enabled.
        if (drawFromCache && isAnimationCacheEnabled) {
            drawingCache?.let {
                if (!it.isRecycled) {
                    paint.color = Color.WHITE
                    canvas.drawBitmap(it, matrix, paint)
                    invalidate()
                    return
                }
            }
        }

        // Dropping the reference makes the next cached draw fetch a fresh bitmap.
        drawingCache = null
        canvas.save()
        canvas.concat(matrix)
        view.draw(canvas)
        canvas.restore()
        // Keeps redrawing until zoom and pan reach their targets.
        if (zoom != smoothZoom || panX != focusX || panY != focusY) {
            invalidate()
        }
    }

    private fun Float.lerp(to: Float, fraction: Float) = this + (to - this) * fraction

    private fun approach(value: Float, desiredValue: Float, step: Float): Float {
        val difference = desiredValue - value
        return if (difference.absoluteValue >= step) {
            value + step * difference.sign
        } else {
            desiredValue
        }
    }

    // Keeps value within [min, max] without failing when min exceeds max
    private fun clamp(min: Float, value: Float, max: Float) = min.coerceAtLeast(value.coerceAtMost(max))

    /**
     * Sets zoom and pan directly and makes them the target too, so no easing follows; the view is
     * left invisible.
     */
    fun zoomTo(newZoom: Float, x: Float, y: Float) {
        visibility = View.INVISIBLE
        zoom = newZoom.coerceAtMost(maxZoom)
        panX = x
        panY = y
        setZoomTarget(zoom, panX, panY, false)
    }

    fun setMaxZoom(newMaxZoom: Float) {
        // Values below 1 are ignored, so the 1..maxZoom range used in setZoomTarget is never
        // empty.
        if (newMaxZoom < 1f) return
        maxZoom = newMaxZoom
    }

    interface ZoomListener {
        fun onZoomTargetSet(smoothZoom: Float, focusX: Float, focusY: Float)
        fun onZoomStep(zoom: Float, panX: Float, panY: Float)
    }
}
