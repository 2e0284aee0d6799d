package com.pribevel.customViews;

/**
 * Component method that injects com.pribevel.customViews.TapsCanvasView.
 */
public interface TapsCanvasViewInjector {
    /**
     * Implemented by the view component; called once per view.
     */
    void inject(TapsCanvasView instance);
}
