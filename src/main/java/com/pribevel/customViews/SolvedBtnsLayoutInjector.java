package com.pribevel.customViews;

/**
 * Component method that injects com.pribevel.customViews.SolvedBtnsLayout.
 */
public interface SolvedBtnsLayoutInjector {
    /**
     * Implemented by the view component; called once per view.
     */
    void inject(SolvedBtnsLayout instance);
}
