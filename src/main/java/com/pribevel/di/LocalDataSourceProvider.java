package com.pribevel.di;

import android.app.Application;

import com.pribevel.db.PribevelDatabase;
import com.pribevel.sync.AnalyticsTracker;
import com.pribevel.sync.DataSyncManager;
import com.pribevel.sync.DeviceHelper;
import com.pribevel.sync.ImagesManager;

import kotlinx.coroutines.p0;

/**
 * Provider that returns an ImagesManager, even though the method name says local data source.
 */
public final class LocalDataSourceProvider implements i.a.a {
    public static ImagesManager
    provideLocalDataSource(Application app, p0 scope,
                           PribevelDatabase pribevelDatabase, DeviceHelper utilsManager, AnalyticsTracker analyticsTracker, DataSyncManager dataSyncManager) {
        // This needs the database, the shared scope, analytics, the device helper and the
        // DataSyncManager built first.
        return g.b.b.d(AppModule.INSTANCE.createDatabaseRepository(app, scope, pribevelDatabase, utilsManager, analyticsTracker, dataSyncManager));
    }
}
