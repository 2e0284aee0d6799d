/*
 * Sets only the view model's analyticsEventsManager field to the given AnalyticsTracker.
 */
package com.pribevel.fragments.settings;

import com.pribevel.sync.AnalyticsTracker;

public final class SettingsViewModelMembersInjector {
    public static void setDataSource(SettingsViewModel instance,
            AnalyticsTracker analyticsEventsManager) {
        instance.analyticsEventsManager = analyticsEventsManager;
    }
}
