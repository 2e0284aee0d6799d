package com.pribevel.utils;

import android.graphics.Bitmap;

public class BitmapUtils {

    /**
     * Shrinks the bitmap so its longer side is at most maxSize, keeping the aspect ratio; a bitmap that already
     * fits is returned as it is.
     */
    public static Bitmap scaleDown(Bitmap bitmap, int maxSize) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= maxSize && height <= maxSize) {
            return bitmap;
        }
        // The smaller ratio is set by the longer side: 1000x500 with maxSize 200 gives 0.2, so
        // 200x100.
        float ratio = Math.min((float) maxSize / width, (float) maxSize / height);
        // Math.max keeps a very thin side from rounding to 0, which createScaledBitmap rejects.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * ratio)), Math.max(1, Math.round(height * ratio)), true);
    }
}
