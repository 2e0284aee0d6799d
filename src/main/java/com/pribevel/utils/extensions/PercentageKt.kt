/*
 * Whole-number percent of part in total, truncated, e.g. 1 of 3 gives 33.
 */
package com.pribevel.utils.extensions

fun percentOf(part: Int, total: Int): Int {
    return ((100f / total.toFloat()) * part.toFloat()).toInt()
}
