/*
 * Supplies an ImagesManager assembled from the Application, a CoroutineScope, the
 * PribevelDatabase, a DeviceHelper, an AnalyticsTracker and a DataSyncManager. get() pulls each
 * dependency from its Provider and forwards them to the static method. That method calls
 * AppModule.INSTANCE.createDatabaseRepository and rejects a null result.
 */
package com.pribevel.di;

import android.app.Application;

import com.pribevel.db.PribevelDatabase;
import com.pribevel.sync.AnalyticsTracker;
import com.pribevel.sync.DataSyncManager;
import com.pribevel.sync.DeviceHelper;
import com.pribevel.sync.ImagesManager;

import kotlinx.coroutines.CoroutineScope;
import javax.inject.Provider;

public final class LocalDataSourceProvider implements Provider<ImagesManager> {
    public static ImagesManager
    provideLocalDataSource(Application app, CoroutineScope scope,
                           PribevelDatabase pribevelDatabase, DeviceHelper utilsManager, AnalyticsTracker analyticsTracker, DataSyncManager dataSyncManager) {
        // Takes ready-made dependencies, so code that already holds them can build an
        // ImagesManager without the providers. A null factory result becomes a
        // NullPointerException.
        return dagger.internal.Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.createDatabaseRepository(app, scope, pribevelDatabase, utilsManager, analyticsTracker, dataSyncManager));
    }

    private final Provider<Application> appProvider;
    private final Provider<CoroutineScope> scopeProvider;
    private final Provider<PribevelDatabase> pribevelDatabaseProvider;
    /**
     * The DeviceHelper source, passed fourth to the factory.
     */
    private final Provider<DeviceHelper> utilsManagerProvider;
    private final Provider<AnalyticsTracker> analyticsTrackerProvider;
    private final Provider<DataSyncManager> dataSyncManagerProvider;

    public LocalDataSourceProvider(Provider<Application> appProvider, Provider<CoroutineScope> scopeProvider, Provider<PribevelDatabase> pribevelDatabaseProvider, Provider<DeviceHelper> utilsManagerProvider, Provider<AnalyticsTracker> analyticsTrackerProvider, Provider<DataSyncManager> dataSyncManagerProvider) {
        this.appProvider = appProvider;
        this.scopeProvider = scopeProvider;
        this.pribevelDatabaseProvider = pribevelDatabaseProvider;
        this.utilsManagerProvider = utilsManagerProvider;
        this.analyticsTrackerProvider = analyticsTrackerProvider;
        this.dataSyncManagerProvider = dataSyncManagerProvider;
    }

    @Override
    public ImagesManager get() {
        // Every call queries all six providers in order and builds again. The DataSyncManager
        // provider is queried last, after the database has been obtained.
        return provideLocalDataSource(appProvider.get(), scopeProvider.get(), pribevelDatabaseProvider.get(), utilsManagerProvider.get(), analyticsTrackerProvider.get(), dataSyncManagerProvider.get());
    }
}
