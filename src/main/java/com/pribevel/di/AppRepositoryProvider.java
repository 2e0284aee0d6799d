package com.pribevel.di;

import android.app.Application;

import com.pribevel.sync.AnalyticsTracker;

/**
 * Provider for the AnalyticsTracker, which needs only the Application.
 */
public final class AppRepositoryProvider implements i.a.a {
    public static AnalyticsTracker provideAppRepository(Application app) {
        // The method name says repository, but this returns the tracker from
        // createAnalyticsEventsManager.
        return g.b.b.d(AppModule.INSTANCE.createAnalyticsEventsManager(app));
    }
}
