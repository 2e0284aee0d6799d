/*
 * Loads any model Glide accepts as a Bitmap and hands the result to a BitmapCallback. The
 * ImageView only supplies the context, so the image is not shown in it.
 */
package com.pribevel.utils.extensions

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.pribevel.callbacks.BitmapCallback

fun <T> ImageView.loadImage(model: T, callback : BitmapCallback) {

    // An empty String returns at once, so neither onBitmapReady nor onEmpty is called.
    if (model is String && model.isEmpty()) return

    Glide
        .with(this.context)
        .asBitmap()
        .load(model)
        .into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                callback.onBitmapReady(resource)
            }

            // A failed load is reported to the caller as onEmpty.
            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                callback.onEmpty()
            }
            override fun onLoadCleared(placeholder: Drawable?) {

            }
        })
}
