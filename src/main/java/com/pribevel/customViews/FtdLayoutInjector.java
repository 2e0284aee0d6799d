package com.pribevel.customViews;

/**
 * Component method that injects com.pribevel.customViews.FtdLayout.
 */
public interface FtdLayoutInjector {
    /**
     * Implemented by the view component; called once per view.
     */
    void inject(FtdLayout instance);
}
