/*
 * Callback interface: onBitmapReady delivers a ready Bitmap; onEmpty reports that none is
 * available.
 */
package com.pribevel.callbacks

import android.graphics.Bitmap

interface BitmapCallback {
    fun onBitmapReady(bitmap: Bitmap)
    fun onEmpty()
}
