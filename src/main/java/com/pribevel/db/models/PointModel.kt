package com.pribevel.db.models

/**
 * One point on a question picture: the zoom target, a tap, or a difference to find. The units of
 * x, y and imageSize depend on the picture type that reads them.
 */
class PointModel(val x: Float, val y: Float, val imageSize: Int = 0, var isFound: Boolean = false) {

    /**
     * Reads the remote point format "x,y,size" (see the sample data notes); a missing number
     * reads as 0, so an empty string gives the empty point.
     */
    constructor(zoomProps: String) : this(zoomProps.split(',').map { it.trim().toFloatOrNull() ?: 0f })

    /**
     * Missing numbers read as 0, so "12,40" gives size 0. The size is cut to a whole number, so
     * "1,2,3.9" gives 3.
     */
    private constructor(values: List<Float>) :
        this(values.getOrElse(0) { 0f }, values.getOrElse(1) { 0f }, values.getOrElse(2) { 0f }.toInt())
}
