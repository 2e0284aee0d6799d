/*
 * Realm model for one zoom level and pan position plus a found flag. Question uses it for its
 * single zoomProps and for the elements of its points and scratchedPoints lists. All three floats
 * start at 0.0 and isFound starts at false, and the public getters call D, Z, w0 and O.
 */
package com.pribevel.database;

import io.realm.RealmObject;
import io.realm.v0;

public class ZoomProps extends RealmObject implements v0 {

    private float zoomLevel;
    private float panX;
    private float panY;
    private boolean isFound;

    public ZoomProps() {
        zoomLevel = 0.0F;
        panX = 0.0F;
        panY = 0.0F;
        isFound = false;
    }

    public float getZoomLevel() {
        return D();
    }

    public float getPanX() {
        return Z();
    }

    public float getPanY() {
        return w0();
    }

    public boolean isFound() {
        return O();
    }

    @Override
    public float D() {
        return zoomLevel;
    }

    /**
     * O0, H and I0 write zoomLevel, panX and panY.
     */
    @Override
    public void O0(float zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    @Override
    public float Z() {
        return panX;
    }

    @Override
    public void H(float panX) {
        this.panX = panX;
    }

    @Override
    public float w0() {
        return panY;
    }

    @Override
    public void I0(float panY) {
        this.panY = panY;
    }

    @Override
    public boolean O() {
        return isFound;
    }

    /**
     * i1 writes the flag that isFound() reads through O.
     */
    @Override
    public void i1(boolean isFound) {
        this.isFound = isFound;
    }
}
