package com.pribevel.fragments;

import com.pribevel.sync.AnalyticsTracker;
import com.pribevel.sync.DataSyncManager;

import i.a.a;

/**
 * Builds a new view model on each call, so no instance is shared between calls.
 */
public final class LuckyWheelViewModelProvider implements a {
    public static LuckyWheelViewModel create(final DataSyncManager dataSyncManager,
            final AnalyticsTracker analyticsTracker) {
        // The constructor takes its arguments in this order, so swapping them breaks the build.
        return new LuckyWheelViewModel(dataSyncManager, analyticsTracker);
    }
}
