/*
 * Composites overlay images onto a base bitmap while it is being constructed, and shows the result
 * in an ImageView. Each drawLayer call copies the current composite into a new bitmap the size of
 * the source, paints the image from getLayerBitmap at the given layer's offset, size and alpha,
 * and makes that bitmap current. Layers therefore stack in call order: the single layer first,
 * then the list in index order.
 */
package com.pribevel.customViews.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

import java.util.List;

public class OverlayRenderer {

    /**
     * Fixes the width, height and config of every new composite. It is never drawn on.
     */
    private Bitmap sourceBitmap;

    /**
     * The composite that the next layer is painted onto.
     */
    private Bitmap currentBitmap;

    /**
     * What showIn displays. It stays the base bitmap when no layer was drawn.
     */
    private Bitmap resultBitmap;

    private OverlayLayer layer;

    OverlayRenderer(Context context,
                    Bitmap bitmap,
                    OverlayLayer layer,
                    List<OverlayLayer> layers,
                    boolean recycle,
                    OverlayCallback<Bitmap> callback) {
        this.layer = layer;
        sourceBitmap = bitmap;
        currentBitmap = bitmap;
        resultBitmap = bitmap;
        drawLayer(this.layer);
        drawLayers(layers);
    }

    private void drawLayer(OverlayLayer layer) {
        // A null layer or a null base bitmap skips this step and leaves the composite as it was.
        if (layer != null && sourceBitmap != null) {

            Paint paint = new Paint();
            paint.setAlpha(layer.getAlpha());

            Bitmap workBitmap = Bitmap.createBitmap(
                    sourceBitmap.getWidth(),
                    sourceBitmap.getHeight(),
                    sourceBitmap.getConfig());

            Canvas canvas = new Canvas(workBitmap);
            // Copying the previous composite first keeps the earlier layers underneath this one.
            canvas.drawBitmap(currentBitmap, 0, 0, null);

            // The scale is truncated to int and used as both width and height in pixels. For
            // example, 150.7f gives 150 by 150, while 0.5f truncates to 0 and becomes 100 by 100.
            int nScale = (int) layer.getScale();
            if (nScale <= 0) {
                nScale = 100;
            }

            Bitmap layerBitmap = getLayerBitmap();
            layerBitmap = Bitmap.createScaledBitmap(
                    layerBitmap,
                    nScale, nScale, true);

            canvas.drawBitmap(
                    layerBitmap,
                    layer.getPosition().getX(),
                    layer.getPosition().getY(), paint);

            currentBitmap = workBitmap;
            resultBitmap = workBitmap;
        }
    }

    private void drawLayers(List<OverlayLayer> layers) {
        if (layers != null) {
            for (int i = 0; i < layers.size(); i++) {
                drawLayer(layers.get(i));
            }
        }
    }

    public Bitmap getLayerBitmap() {
        return layer.getBitmap();
    }

    /**
     * Displays the last composite, or the base bitmap itself, which may be null, when nothing was
     * drawn.
     */
    public void showIn(ImageView imageView) {

        imageView.setImageBitmap(resultBitmap);
    }
}
