package com.pribevel.customViews;

/**
 * Component method that injects com.pribevel.customViews.TapsView.
 */
public interface TapsViewInjector {
    /**
     * Implemented by the view component; called once per view.
     */
    void inject(TapsView instance);
}
