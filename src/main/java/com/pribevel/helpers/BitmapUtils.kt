/*
 * Turns drawables and text into bitmaps, composes bitmaps by filling a background or placing two
 * side by side, writes a bitmap to the app cache for sharing through a FileProvider, and loads
 * remote images with Glide while hiding a progress bar. The helpers keep no state between calls.
 * The bitmap helpers draw into a newly allocated bitmap and leave their input unchanged, and
 * several of them return null on failure instead of throwing.
 */
package com.pribevel.helpers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.pribevel.utils.AppUtils
import com.pribevel.utils.extensions.dpToPx
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object BitmapUtils {
    /**
     * Returns the object itself, so callers using instance and callers using BitmapUtils reach the
     * same object.
     */
    val instance get() = this
    fun getDrawableBitmap(context: Context, resId: Int): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val drawable = ContextCompat.getDrawable(context, resId)
            drawable?.let {
                // Sizes the bitmap to the drawable's intrinsic size. A drawable without one, such
                // as a plain color that reports -1, makes createBitmap throw, and the catch below
                // turns that into null.
                val drawableBitmap = Bitmap.createBitmap(it.intrinsicWidth, it.intrinsicHeight, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(drawableBitmap)
                it.setBounds(0, 0, canvas.width, canvas.height)
                it.draw(canvas)
                bitmap = drawableBitmap
            }
        } catch (e: Exception) {
            // failures yield null
        }
        return bitmap
    }

    fun addBackgroundColor(src: Bitmap, color: Int): Bitmap? {
        return try {
            val newBitmap = Bitmap.createBitmap(src.width, src.height, src.config)
            val canvas = Canvas(newBitmap)
            // Fills the whole canvas first, so the transparent pixels of src show the color once
            // src is drawn on top at the origin.
            canvas.drawColor(color)
            canvas.drawBitmap(src, 0f, 0f, null)
            newBitmap
        } catch (e: Exception) {
            null
        }
    }

    fun loadImageInto(context: Context, imageView: ImageView, bar: ProgressBar?, imageUrl: String) {
        Glide
            .with(context)
            .load(imageUrl)
            .dontAnimate()
            .listener(GlideProgressListener(bar))
            .into(imageView)
    }

    internal class GlideProgressListener(private val bar: ProgressBar?) : RequestListener<Drawable> {
        override fun onResourceReady(drawable: Drawable?, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            // Only a successful load hides the bar; on failure it stays visible. Returning false
            // in both callbacks lets Glide go on to set the result on the target itself.
            bar?.visibility = View.INVISIBLE
            return false
        }

        override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
            return false
        }
    }

    fun mergeBitmapsSideBySide(leftBitmap: Bitmap, rightBitmap: Bitmap): Bitmap {
        val height = leftBitmap.height
        // For a 200 px left image and a 100 px right image, the result is max(200, 100) + 100 =
        // 300 px wide and takes the left image's height.
        val base = if (leftBitmap.width > rightBitmap.width) leftBitmap.width else rightBitmap.width
        val combinedWidth = (base + rightBitmap.width)
        val combinedBitmap = Bitmap.createBitmap(combinedWidth, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(combinedBitmap)
        canvas.drawBitmap(leftBitmap, 0f, 0f, null)
        // The right image starts where the left image ends.
        canvas.drawBitmap(rightBitmap, leftBitmap.width.toFloat(), 0f, null)
        return combinedBitmap
    }

    fun saveImageToCacheUri(context: Context, image: Bitmap): Uri? {
        val imagesFolder = File(context.cacheDir, "images")
        imagesFolder.mkdirs()

        try {
            // Always writes to the same cache path, so each call overwrites the previous image.
            val outputStream = FileOutputStream("$imagesFolder/image.png")
            image.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
            outputStream.close()

            // The authority must match a FileProvider declared for the app, with a path that
            // covers the cache images folder, or getUriForFile throws IllegalArgumentException.
            return FileProvider.getUriForFile(context, "com.pribevel.picsquiz.fileprovider", File(File(context.cacheDir, "images"), "image.png"))
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * The bitmap is screen width by half screen width. Text is black on a white background. The
     * baseline sits at 60% of the height.
     */
    fun createTextBitmap(text: String?): Bitmap {
        val width = AppUtils.getScreenWidth()
        val height = width / 2
        val image = Bitmap.createBitmap(width.toFloat().toInt(), height.toFloat().toInt(), Bitmap.Config.ARGB_8888)
        val tempCanvas = Canvas(image)
        val tempPaint = Paint()
        tempPaint.isAntiAlias = true
        tempPaint.isSubpixelText = true
        tempPaint.style = Paint.Style.FILL
        tempPaint.textSize = 65.dpToPx().toFloat()
        tempPaint.color = Color.BLACK
        tempPaint.textAlign = Paint.Align.CENTER
        tempCanvas.drawColor(Color.WHITE)

        // With center alignment, x is the text's midpoint. On a 1080 px screen, the 1080 by 540
        // bitmap centers the text at x 540 with its baseline at y 324. A null text throws here.
        tempCanvas.drawText(text!!, width.toFloat() / 2, height.toFloat() * 0.6f, tempPaint)
        return image
    }
}
