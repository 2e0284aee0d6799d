/*
 * Holds one overlay image with the scale, alpha and offset that OverlayRenderer uses to place it.
 * Setters are chained and return the layer itself.
 */
package com.pribevel.customViews.overlay;

import android.graphics.Bitmap;

import com.pribevel.utils.BitmapUtils;

public class OverlayLayer {
    /**
     * Full opacity. No setter changes it.
     */
    private int alpha = 255;
    /**
     * The renderer reads this as a pixel size. With 100.0f the layer is drawn at 100 by 100, and
     * values below 1 fall back to 100.
     */
    private float scale = 100.0f;
    private Bitmap bitmap;
    /**
     * Mutable and returned by getPosition, so changes made through that reference also move the
     * layer.
     */
    private OverlayOffset offset = new OverlayOffset(0.0f, 0.0f, 0.0);

    public OverlayLayer(Bitmap bitmap) {
        // Keeps whatever BitmapUtils.scaleDown returns for a limit of 1024, which may not be the
        // argument object.
        this.bitmap = BitmapUtils.scaleDown(bitmap, 1024);
    }

    public OverlayLayer setScale(float amount) {
        scale = amount;
        return this;
    }

    public OverlayLayer setOffsetY(float value) {
        offset.setY(value);
        return this;
    }

    public OverlayLayer setOffsetX(float value) {
        offset.setX(value);
        return this;
    }

    public float getScale() {
        return scale;
    }

    public OverlayOffset getPosition() {
        return offset;
    }

    public int getAlpha() {
        return alpha;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
