/*
 * Returns the PribevelDatabase made by AppModule.INSTANCE.createDatabase. The ImagesManager and
 * PurchaseManager providers take this type as input.
 */
package com.pribevel.di;

import android.app.Application;

import com.pribevel.db.PribevelDatabase;
import javax.inject.Provider;

/**
 * Provider for the PribevelDatabase, built from the Application alone.
 */
public final class PribevelDatabaseProvider implements Provider<PribevelDatabase> {
    public static PribevelDatabase providePribevelDatabase(Application app) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.createDatabase(app));
    }

    private final Provider<Application> appProvider;

    public PribevelDatabaseProvider(Provider<Application> appProvider) {
        this.appProvider = appProvider;
    }

    @Override
    public PribevelDatabase get() {
        // Runs createDatabase again on every call, since nothing is kept here. A null result
        // throws a NullPointerException.
        return providePribevelDatabase(appProvider.get());
    }
}
