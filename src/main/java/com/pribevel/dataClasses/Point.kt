package com.pribevel.dataClasses

/**
 * A position on the screen in pixels.
 */
data class Point(val x: Float, val y: Float)
