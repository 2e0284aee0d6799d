/*
 * Builds LuckyWheelViewModel instances from a DataSyncManager and an AnalyticsTracker. The static
 * create takes them directly, while get pulls them from the two providers stored at construction
 * and passes them to create, so every get returns a new view model.
 */
package com.pribevel.fragments;

import com.pribevel.sync.AnalyticsTracker;
import com.pribevel.sync.DataSyncManager;

import javax.inject.Provider;

public final class LuckyWheelViewModelProvider implements Provider<LuckyWheelViewModel> {
    public static LuckyWheelViewModel create(final DataSyncManager dataSyncManager,
            final AnalyticsTracker analyticsTracker) {
        return new LuckyWheelViewModel(dataSyncManager, analyticsTracker);
    }

    private final Provider<DataSyncManager> dataSyncManagerProvider;
    private final Provider<AnalyticsTracker> analyticsTrackerProvider;

    /**
     * Only the providers are kept; nothing is fetched from them until get is called.
     */
    public LuckyWheelViewModelProvider(Provider<DataSyncManager> dataSyncManagerProvider, Provider<AnalyticsTracker> analyticsTrackerProvider) {
        this.dataSyncManagerProvider = dataSyncManagerProvider;
        this.analyticsTrackerProvider = analyticsTrackerProvider;
    }

    @Override
    public LuckyWheelViewModel get() {
        // Asks the DataSyncManager provider first, then the AnalyticsTracker provider; whether
        // either hands back a shared instance depends on the providers given.
        return create(dataSyncManagerProvider.get(), analyticsTrackerProvider.get());
    }
}
