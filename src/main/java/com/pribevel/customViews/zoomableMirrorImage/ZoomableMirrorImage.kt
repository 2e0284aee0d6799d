/*
 * Shows an image whose transform lives in the shared ZoomState object rather than in the view
 * itself. Construction resets ZoomState and installs a fresh matrix, and detaching from the window
 * resets it again, so the state lasts only while a view is attached. initSize records the view
 * dimensions and fits the image only when the scale is still 1. fitToScreen writes the fitted
 * matrix and image size into ZoomState. resetMatrix, restoreMatrix and refreshMatrix each reapply
 * the current shared matrix to the view.
 */
package com.pribevel.customViews.zoomableMirrorImage

import android.content.Context
import android.graphics.Matrix
import android.widget.ImageView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.graphics.drawable.toBitmap
import com.pribevel.customViews.overlay.OverlayBuilder
import com.pribevel.customViews.overlay.OverlayLayer
import com.pribevel.picsquiz.R
import com.pribevel.utils.AppLogger

/**
 * Image view for the Mirror overlay layer; its image matrix is kept in the shared ZoomState.
 */
class ZoomableMirrorImage : AppCompatImageView {

    constructor(context: Context) : super(context) {
        initView(context)
    }

    private fun initView(context: Context) {
        val zoomState = ZoomState
        zoomState.reset()
        zoomState.matrix = Matrix()
        imageMatrix = zoomState.matrix
        // MATRIX is needed for imageMatrix to take effect; in the layout editor CENTER_CROP gives
        // a plain preview instead.
        scaleType = if (isInEditMode) ImageView.ScaleType.CENTER_CROP else ImageView.ScaleType.MATRIX
    }

    fun addWatermark(x: Float, y: Float, scale: Float) {
        // Draws the drawable as a bitmap overlay layer at the given offset and scale; if the
        // drawable cannot be loaded, nothing is shown.
        val drawable = AppCompatResources.getDrawable(context, R.drawable.ic_ftd_circle_new)
        val bitmap = drawable?.toBitmap()
        bitmap?.let {
            val overlayBuilder = OverlayLayer(it).let { overlayLayer ->
                overlayLayer.setOffsetX(x)
                overlayLayer.setOffsetY(y)
                overlayLayer.setScale(scale)

                OverlayBuilder.create(context, this, false).withLayer(overlayLayer)
            }

            overlayBuilder.build().showIn(this)
        }
    }

    fun resetMatrix() {
        val zoomState = ZoomState
        imageMatrix = zoomState.matrix
    }

    fun initSize(width: Int, height: Int) {
        AppLogger.logDebug("ZoomableMirrorImage-> init-> width: $width, height: $height")

        val zoomState = ZoomState
        zoomState.viewHeight = height
        zoomState.viewWidth = width
        // A scale other than exactly 1 means the user has zoomed, so the existing matrix is kept
        // rather than refitted.
        if (zoomState.scale == 1f) {
            fitToScreen()
        }
    }

    fun restoreMatrix() {
        val zoomState = ZoomState
        imageMatrix = zoomState.matrix
    }

    fun refreshMatrix() {
        val zoomState = ZoomState
        imageMatrix = zoomState.matrix
    }

    fun fitToScreen() {
        val zoomState = ZoomState
        zoomState.scale = 1f
        val drawable = drawable
        // Scale is already set to 1 here, but the matrix is left untouched; the zero checks keep
        // the divisions below from dividing by zero.
        if (drawable == null || drawable.intrinsicWidth == 0 || drawable.intrinsicHeight == 0) {
            return  // drawable not loaded.
        }
        val imageWidth = drawable.intrinsicWidth
        val imageHeight = drawable.intrinsicHeight
        val scaleX = zoomState.viewWidth / imageWidth.toFloat()
        val scaleY = zoomState.viewHeight / imageHeight.toFloat()
        // Uniform fit, e.g. a 1000x800 view and a 500x500 image give scaleX 2 and scaleY 1.6, so
        // 1.6 is used and the image is drawn at 800x800.
        val default_scale: Float = scaleX.coerceAtMost(scaleY)
        zoomState.matrix.setScale(default_scale, default_scale)

        // Center the image
        val redundantYSpace =
            zoomState.viewHeight - default_scale * imageHeight
        val redundantXSpace =
            zoomState.viewWidth - default_scale * imageWidth
        // Continuing the example, 200 spare pixels horizontally give offsetX 100, and offsetY is
        // 0.
        val offsetY = redundantYSpace / 2
        val offsetX = redundantXSpace / 2
        zoomState.matrix.postTranslate(offsetX, offsetY)
        // Stores the displayed size of the fitted image, 800x800 in the example.
        zoomState.imageWidth = zoomState.viewWidth - 2 * offsetX
        zoomState.imageHeight = zoomState.viewHeight - 2 * offsetY
        imageMatrix = zoomState.matrix
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        val zoomState = ZoomState
        // Clears the shared state so the next view starts from scratch.
        zoomState.reset()
    }
}
