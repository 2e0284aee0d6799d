/*
 * Supplies an AnalyticsTracker built only from the Application by
 * AppModule.INSTANCE.createAnalyticsEventsManager; a null result is turned into a
 * NullPointerException.
 */
package com.pribevel.di;

import android.app.Application;

import com.pribevel.sync.AnalyticsTracker;
import javax.inject.Provider;

public final class AppRepositoryProvider implements Provider<AnalyticsTracker> {
    public static AnalyticsTracker provideAppRepository(Application app) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.createAnalyticsEventsManager(app));
    }

    private final Provider<Application> appProvider;

    public AppRepositoryProvider(Provider<Application> appProvider) {
        this.appProvider = appProvider;
    }

    @Override
    public AnalyticsTracker get() {
        // Fetches the Application again on each call; nothing is cached here.
        return provideAppRepository(appProvider.get());
    }
}
