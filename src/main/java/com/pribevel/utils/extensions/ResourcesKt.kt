/*
 * Null Bundles become empty ones, and strings resolve through a view's resources. dp/px use the
 * system density with truncation, e.g. 10 dp at 2.75 gives 27 px.
 */
package com.pribevel.utils.extensions

import android.content.res.Resources
import android.os.Bundle
import android.view.View

fun Bundle?.orEmpty() : Bundle {
    return this ?: Bundle()
}

fun View.getStringRes(stringResId: Int) : String {
    return resources.getString(stringResId)
}

fun View.getStringRes(stringResId: Int, extraString: String) : String {
    return resources.getString(stringResId, extraString)
}

fun Int.pxToDp(): Int = (this / Resources.getSystem().displayMetrics.density).toInt()

fun Int.dpToPx() : Int = (this * Resources.getSystem().displayMetrics.density).toInt()
