/*
 * Collects the inputs for an OverlayRenderer and creates one in build, where the renderer does all
 * its drawing at once. The base bitmap is read from an ImageView when the builder is created and
 * can be shrunk, and a layer set through withLayer is drawn over it.
 */
package com.pribevel.customViews.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.pribevel.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public final class OverlayBuilder {

    private Context context;
    private Bitmap bitmap;
    private OverlayLayer layer;
    private boolean recycle = false;
    private boolean downscale;
    private OverlayCallback<Bitmap> callback = null;
    private List<OverlayLayer> layers = new ArrayList<>();

    private OverlayBuilder(Context context, ImageView imageView, boolean downscale) {
        this.context = context;
        this.downscale = downscale;
        loadBitmap(imageView);
    }

    /**
     * If the view has no drawable, bitmap stays null, and the renderer then draws nothing. A
     * drawable that is not a BitmapDrawable makes the cast throw.
     */
    private void loadBitmap(ImageView imageView) {
        imageView.invalidate();
        if (imageView.getDrawable() != null) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView.getDrawable();
            if (downscale) {
                // In downscale mode the bitmap is handed to BitmapUtils.scaleDown with a limit of
                // 1024. Otherwise the drawable's own bitmap is used as it is.
                Bitmap bmpScaled = BitmapUtils.scaleDown(bitmapDrawable.getBitmap(), 1024);
                bitmap = bmpScaled;
            } else
                bitmap = bitmapDrawable.getBitmap();
        }
    }

    public static OverlayBuilder create(Context context, ImageView imageView, boolean downscale) {
        return new OverlayBuilder(context, imageView, downscale);
    }

    /**
     * Each call builds a new renderer that draws again from the stored bitmap. The builder itself
     * is left unchanged, so it can be reused.
     */
    public OverlayRenderer build() {
        return new OverlayRenderer(context, bitmap, layer, layers, recycle, callback);
    }

    /**
     * Replaces any layer set before, so only the last one reaches build.
     */
    public OverlayBuilder withLayer(OverlayLayer layer) {
        this.layer = layer;
        return this;
    }

}
