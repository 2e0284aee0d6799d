package com.pribevel.customViews;

/**
 * Component method that injects com.pribevel.customViews.QuestionImageLayout.
 */
public interface QuestionImageLayoutInjector {
    /**
     * Implemented by the view component; called once per view.
     */
    void inject(QuestionImageLayout instance);
}
