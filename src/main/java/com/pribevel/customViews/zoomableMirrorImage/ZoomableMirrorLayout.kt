/*
 * Hosts a ZoomableMirrorImage and turns touch gestures into pan and pinch-zoom changes on the
 * shared ZoomState matrix. onTouch sets the touch mode, then passes each event to the gesture
 * detector and, unless that consumes it, to the scale detector. Scrolls translate the matrix and
 * pinches scale it, and both paths end in fixTranslation, which pulls the image back inside the
 * view. Gesture changes are reported to the Callback as onTransformChanged with this view's id.
 * setCallback must run before any touch or image load because callback is lateinit, and
 * setViewSize supplies the view dimensions that the clamping uses.
 */
package com.pribevel.customViews.zoomableMirrorImage

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.PointF
import android.os.SystemClock
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.FrameLayout
import com.pribevel.callbacks.BitmapCallback
import com.pribevel.clicks.ClickThrottle
import com.pribevel.utils.AppLogger
import com.pribevel.utils.extensions.loadImage

class ZoomableMirrorLayout(context: Context, attrs: AttributeSet?): FrameLayout(context, attrs), View.OnTouchListener {

    enum class TouchMode {
        NONE, DRAG, ZOOM
    }

    interface Callback{
        fun onTap(event: MotionEvent, currentScale: Float)
        fun onImageFailed(id: Int)
        fun onImageLoaded(id: Int, bitmap: Bitmap)
        fun onTransformChanged(id: Int)
    }

    private lateinit var scaleGestureDetector: ScaleGestureDetector
    private lateinit var gestureDetector: GestureDetector

    lateinit var zoomableMirrorImage: ZoomableMirrorImage
    /**
     * Set only by markReady and read only by isReady; nothing in this class checks it.
     */
    private var ready = false
    private lateinit var callback: Callback
    /**
     * No method here sets it back to true once disableScaling clears it.
     */
    private var scalingEnabled = true // Flag to indicate if scaling is enabled

    // fixTrans is the amount of translation needed to keep the image
    // within the bounds of the view.
    private fun fixTranslation() {
        // Corrections use the zoomed image size (image size times scale). When both corrections
        // are zero, the matrix is left untouched.
        ZoomState.matrix.getValues(ZoomState.values)
        val transX = ZoomState.values[Matrix.MTRANS_X]
        val transY = ZoomState.values[Matrix.MTRANS_Y]

        val fixTransX = computeFixedTranslation(transX, ZoomState.viewWidth.toFloat(), (ZoomState.imageWidth * ZoomState.scale).toFloat())
        val fixTransY = computeFixedTranslation(transY, ZoomState.viewHeight.toFloat(), (ZoomState.imageHeight * ZoomState.scale).toFloat())

        if (fixTransX != 0f || fixTransY != 0f)
            ZoomState.matrix.postTranslate(fixTransX, fixTransY);

        AppLogger.logDebug("ZoomableMirrorLayout-> fixTranslation-> transX: ${transX}")
        AppLogger.logDebug("ZoomableMirrorLayout-> fixTranslation-> transY: ${transY}")
        AppLogger.logDebug("ZoomableMirrorLayout-> fixTranslation-> fixTransX: ${fixTransX}")
        AppLogger.logDebug("ZoomableMirrorLayout-> fixTranslation-> fixTransY: ${fixTransY}")
    }

    // No translation along an axis where the image fits inside the view
    private fun clampTranslation(translation: Float, viewSize: Float, imageSize: Float): Float {
        // Example: an image scaled to 800 in a 1080 view gets 0; a wider image passes the drag
        // delta through, and fixTranslation enforces the bounds afterwards.
        return if (imageSize <= viewSize) 0f else translation
    }

    /**
     * The allowed translation range is [0, view - image] when the image fits and [view - image, 0]
     * when it is larger. The result is the amount to add to reach the nearest bound. Example: view
     * 1000 and image 1500 give [-500, 0], so a translation of -650 returns 150, 40 returns -40,
     * and -200 returns 0.
     */
    private fun computeFixedTranslation(translation: Float, viewSize: Float, imageSize: Float): Float {
        val minTrans: Float
        val maxTrans: Float

        if (imageSize <= viewSize) {
            minTrans = 0f
            maxTrans = viewSize - imageSize
        } else {
            minTrans = viewSize - imageSize
            maxTrans = 0f
        }

        return when {
            translation < minTrans -> -translation + minTrans
            translation > maxTrans -> -translation + maxTrans
            else -> 0f
        }
    }


    /**
     * The scale is clamped to [minScale, maxScale], and the factor is recomputed so the matrix
     * gets exactly the clamped change. Example: scale 3.5 with factor 1.5 would reach 5.25, so the
     * scale becomes 4 and the factor 4 / 3.5, about 1.143.
     */
    private fun applyZoom(scaleFactor: Float, focusX: Float, focusY: Float) {
        val origScale = ZoomState.scale

        var scaleFactor = scaleFactor // Create a mutable copy of scaleFactor

        ZoomState.scale *= scaleFactor

        if (ZoomState.scale > ZoomState.maxScale) {
            ZoomState.scale = ZoomState.maxScale
            scaleFactor = ZoomState.maxScale / origScale
        } else if (ZoomState.scale < ZoomState.minScale) {
            ZoomState.scale = ZoomState.minScale
            scaleFactor = ZoomState.minScale / origScale
        }

        // While either zoomed dimension fits inside the view, zooming pivots on the view centre;
        // otherwise it pivots on the gesture focus.
        if (ZoomState.imageWidth * ZoomState.scale <= ZoomState.viewWidth ||
            ZoomState.imageHeight * ZoomState.scale <= ZoomState.viewHeight)

            ZoomState.matrix.postScale(scaleFactor, scaleFactor, ZoomState.viewWidth / 2f,
                    ZoomState.viewHeight / 2f)
        else
            ZoomState.matrix.postScale(scaleFactor, scaleFactor, focusX, focusY)

        fixTranslation()
    }

    init {
        initialize(context)
    }

    /**
     * ZoomState is a single object, so this reset also clears state that another instance was
     * using.
     */
    private fun initialize(context: Context) {
        zoomableMirrorImage = ZoomableMirrorImage(context)
        ZoomState.reset()
        isClickable = true
        scaleGestureDetector = ScaleGestureDetector(context, ScaleListener())
        gestureDetector = GestureDetector(context, GestureListener())
        ZoomState.matrix = Matrix()
        // The layout is its own touch listener, so onTouch sees every event delivered to it.
        this.setOnTouchListener(this@ZoomableMirrorLayout)
        addView(zoomableMirrorImage)
    }

    /**
     * Turns an absolute target scale into a factor relative to the current one: at scale 2, a
     * target of 3 gives 1.5. applyZoom then clamps it, and the child is refreshed with the new
     * matrix.
     */
    fun zoomTo(scale: Float, x: Float, y: Float) {
        applyZoom(scale / ZoomState.scale, x, y)
        zoomableMirrorImage.refreshMatrix()
    }

    fun resetImageZoom(){
        zoomableMirrorImage.resetMatrix()
    }


    fun disableScaling() {
        scalingEnabled = false
    }

    /**
     * The size is stored before resetZoom so fitToScreen can use it. The reset happens only while
     * the scale is still 1.0, so an existing zoom survives a size update.
     */
    fun setViewSize(width: Int, height: Int) {
        AppLogger.logDebug("ZoomableMirrorLayout-> init-> width: $width, height: $height")

        ZoomState.viewHeight = height
        ZoomState.viewWidth = width
        if (ZoomState.scale == 1.0f) {
            resetZoom()
        }
        zoomableMirrorImage.initSize(width, height)
    }

    fun isReady() = ready

    /**
     * An empty result reports onImageFailed. A ready bitmap is set on the child before
     * onImageLoaded is called.
     */
    fun loadImage(imageURL: String){
        zoomableMirrorImage.loadImage(imageURL, object : BitmapCallback{
            override fun onEmpty() {
                callback.onImageFailed(this@ZoomableMirrorLayout.id)
            }
            override fun onBitmapReady(resource: Bitmap) {
                zoomableMirrorImage.setImageBitmap(resource)
                callback.onImageLoaded(this@ZoomableMirrorLayout.id, resource)
            }
        })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ZoomState.reset()
    }


    /**
     * A down event starts DRAG, a pointer-up sets NONE, and onScaleBegin sets ZOOM. onDown and
     * onScroll return false, so the scale detector still gets those events; only a consumed single
     * tap skips it. Returning true keeps the rest of the gesture coming to this view.
     */
    override fun onTouch(view: View?, motionEvent: MotionEvent): Boolean {
        when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> {
                ZoomState.mode = TouchMode.DRAG
            }
            MotionEvent.ACTION_POINTER_UP -> {
                ZoomState.mode = TouchMode.NONE
            }
        }

        if(gestureDetector.onTouchEvent(motionEvent)) {
            return true
        }

        scaleGestureDetector.onTouchEvent(motionEvent)
        return true
    }

    fun resetZoom() {
        AppLogger.logDebug("ZoomableMirrorLayout-> resetZoom")

        zoomableMirrorImage.fitToScreen()
    }

    fun markReady() {
        ready = true
    }

    fun setCallback(callback: Callback){
        this.callback = callback
    }

    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
        /**
         * Records the down point as the origin for scroll deltas and has the child restore its
         * matrix before any movement.
         */
        override fun onDown(motionEvent: MotionEvent): Boolean {
            val point = PointF(motionEvent.x, motionEvent.y)
            ZoomState.downPoint.set(point)
            ZoomState.lastPoint.set(ZoomState.downPoint)
            zoomableMirrorImage.restoreMatrix()
            callback.onTransformChanged(this@ZoomableMirrorLayout.id)
            return false
        }

        override fun onScroll(
            motionEvent1: MotionEvent?,
            motionEvent2: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            // In NONE mode, scrolls are ignored.
            if (ZoomState.mode == TouchMode.DRAG || ZoomState.mode == TouchMode.ZOOM) {
                val currentX = motionEvent2.x
                val currentY = motionEvent2.y
                val currentPoint = PointF(currentX, currentY)

                // The delta is measured from downPoint, which is moved to the current point after
                // each step. Example: down at (100,100) and a scroll to (130,90) translate by
                // (30,-10) before fixTranslation; the next delta is measured from (130,90).
                val transX = currentPoint.x - ZoomState.downPoint.x
                val transY = currentPoint.y - ZoomState.downPoint.y

                val fixedTransX = clampTranslation(transX, ZoomState.viewWidth.toFloat(), (ZoomState.imageWidth * ZoomState.scale).toFloat())
                val fixedTransY = clampTranslation(transY, ZoomState.viewHeight.toFloat(), (ZoomState.imageHeight * ZoomState.scale).toFloat())

                ZoomState.matrix.postTranslate(fixedTransX, fixedTransY)
                fixTranslation()

                ZoomState.downPoint.set(currentPoint.x, currentPoint.y)

                AppLogger.logDebug("MyGestureListener-> currentPoint: $currentPoint")
                AppLogger.logDebug("MyGestureListener-> dx: $transX, dy: $transY")
                AppLogger.logDebug("MyGestureListener-> fixTransX: $fixedTransX, fixTransY: $fixedTransY")

                zoomableMirrorImage.refreshMatrix()
                callback.onTransformChanged(this@ZoomableMirrorLayout.id)
            }

            return false
        }

        override fun onSingleTapUp(motionEvent: MotionEvent): Boolean {
            // Ignore a tap that comes within 150 ms of the previous one
            if(motionEvent.action == MotionEvent.ACTION_UP &&
                (SystemClock.elapsedRealtime() - ClickThrottle.lastClickTime) < 150L)
                return true

            // The shared timestamp is updated only for a tap that passes the check.
            ClickThrottle.lastClickTime = SystemClock.elapsedRealtime()

            callback.onTap(motionEvent, ZoomState.scale)
            return true
        }
    }


    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        /**
         * The detector's scale factor is the ratio since its previous scale event, so applyZoom
         * multiplies it into the running scale.
         */
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            if (!scalingEnabled) return true // If scaling is not enabled, ignore the gesture

            ZoomState.setFocusX(detector.focusX)
            ZoomState.setFocusY(detector.focusY)
            ZoomState.setScaleFactor(detector.scaleFactor)
            applyZoom(detector.scaleFactor, detector.focusX, detector.focusY)

            callback.onTransformChanged(this@ZoomableMirrorLayout.id)
            return true
        }

        /**
         * Returning true lets the detector keep delivering onScale for this gesture.
         */
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            if (!scalingEnabled) return true // If scaling is not enabled, ignore the gesture

            ZoomState.mode =
                TouchMode.ZOOM
            return true
        }
    }
}
