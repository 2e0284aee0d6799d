package com.pribevel.customViews;

/**
 * Component method that injects com.pribevel.customViews.HelpsFtdLayout.
 */
public interface HelpsFtdLayoutInjector {
    /**
     * Implemented by the view component; called once per view.
     */
    void inject(HelpsFtdLayout instance);
}
