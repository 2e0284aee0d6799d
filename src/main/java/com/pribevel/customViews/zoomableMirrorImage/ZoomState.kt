/*
 * Holds the zoom and pan state in one process-wide object, so every ZoomableMirrorLayout shares
 * the same matrix, scale limits, view and image sizes, touch mode and touch points. reset puts
 * each field back to its starting value; the layout calls it when it initializes and when it
 * detaches.
 */
package com.pribevel.customViews.zoomableMirrorImage

import android.graphics.Matrix
import android.graphics.PointF

object ZoomState {
    var matrix: Matrix = Matrix()
    /**
     * Filled by matrix.getValues and read with the Matrix MTRANS_X and MTRANS_Y indices.
     */
    var values: FloatArray = FloatArray(9)
        private set
    var mode: ZoomableMirrorLayout.TouchMode = ZoomableMirrorLayout.TouchMode.NONE
    var scale = 1.0f
    var minScale = 1.0f
        private set
    var maxScale = 4.0f
        private set
    var imageWidth = 0f
    var imageHeight = 0f
    var viewWidth = 0
    var viewHeight = 0
    var downPoint = PointF()
        private set
    var lastPoint = PointF()
        private set

    fun setFocusY(focusY: Float) {

    }

    fun setFocusX(focusX: Float) {

    }

    fun setScaleFactor(scaleFactor: Float) {

    }


    fun reset(){
        matrix = Matrix()
        matrix = Matrix()
        values = FloatArray(9)
        mode = ZoomableMirrorLayout.TouchMode.NONE
        scale = 1.0f
        minScale = 1.0f
        maxScale = 4.0f
        imageWidth = 0f
        imageHeight = 0f
        viewWidth = 0
        viewHeight = 0
        downPoint = PointF()
        lastPoint = PointF()
    }
}
