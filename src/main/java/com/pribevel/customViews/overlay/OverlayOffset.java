package com.pribevel.customViews.overlay;

/**
 * Where a layer is drawn on the picture, in bitmap pixels. OverlayLayer changes it in place.
 */
public class OverlayOffset {

    /**
     * x and y stay mutable so OverlayLayer can move a layer through the setters on this same
     * object.
     */
    private float x;

    private float y;

    // The third value is kept as given; nothing reads it.
    private final double extra;

    public OverlayOffset(float x, float y, double extra) {
        this.x = x;
        this.y = y;
        this.extra = extra;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
