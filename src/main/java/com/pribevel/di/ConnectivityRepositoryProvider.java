package com.pribevel.di;

import android.app.Application;

import com.pribevel.sync.AnalyticsTracker;
import com.pribevel.sync.DataStoreManager;
import com.pribevel.sync.DataSyncManager;
import com.pribevel.sync.DeviceHelper;
import com.pribevel.sync.PreferencesManager;
import com.pribevel.sync.RemoteConfigManager;

/**
 * Provider for the DataSyncManager. Several other providers take it as a dependency: ads, local
 * data, the API, settings and sound.
 */
public final class ConnectivityRepositoryProvider implements i.a.a {
  public static DataSyncManager provideConnectivityRepository(Application app,
                                                               PreferencesManager preferencesManager, DataStoreManager dataStoreManager,
                                                               AnalyticsTracker analyticsTracker, RemoteConfigManager remoteConfigManager,
                                                               DeviceHelper utilsManager) {
    // Preferences, data store, analytics, remote config and device helper must all exist before
    // this runs.
    return g.b.b.d(AppModule.INSTANCE.createDataSyncManager(app, preferencesManager, dataStoreManager, analyticsTracker, remoteConfigManager, utilsManager));
  }
}
