/*
 * Generic type with no methods. The builder passes one to OverlayRenderer.
 */
package com.pribevel.customViews.overlay;

public interface OverlayCallback<T> {
}
