package com.pribevel.customViews;

/**
 * Component method that injects com.pribevel.customViews.HelpsLayout.
 */
public interface HelpsLayoutInjector {
    /**
     * Implemented by the view component; called once per view.
     */
    void inject(HelpsLayout instance);
}
