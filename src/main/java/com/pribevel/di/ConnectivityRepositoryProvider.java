/*
 * Supplies the DataSyncManager, which needs a PreferencesManager, a DataStoreManager, an
 * AnalyticsTracker, a RemoteConfigManager and a DeviceHelper. In turn, the SoundManager,
 * AdsManager, ImagesManager, PribevelApi, MigrationHelper and PurchaseManager providers in this
 * package all take a DataSyncManager as input. get() pulls each dependency from its Provider and
 * hands them, through the static method, to AppModule.INSTANCE.createDataSyncManager.
 */
package com.pribevel.di;

import android.app.Application;

import com.pribevel.sync.AnalyticsTracker;
import com.pribevel.sync.DataStoreManager;
import com.pribevel.sync.DataSyncManager;
import com.pribevel.sync.DeviceHelper;
import com.pribevel.sync.PreferencesManager;
import com.pribevel.sync.RemoteConfigManager;
import javax.inject.Provider;

public final class ConnectivityRepositoryProvider implements Provider<DataSyncManager> {
  public static DataSyncManager provideConnectivityRepository(Application app,
                                                               PreferencesManager preferencesManager, DataStoreManager dataStoreManager,
                                                               AnalyticsTracker analyticsTracker, RemoteConfigManager remoteConfigManager,
                                                               DeviceHelper utilsManager) {
    // A null from the factory is rejected here with a NullPointerException, so get() never returns
    // null.
    return dagger.internal.Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.createDataSyncManager(app, preferencesManager, dataStoreManager, analyticsTracker, remoteConfigManager, utilsManager));
  }

  private final Provider<Application> appProvider;
  private final Provider<PreferencesManager> preferencesManagerProvider;
  private final Provider<DataStoreManager> dataStoreManagerProvider;
  private final Provider<AnalyticsTracker> analyticsTrackerProvider;
  private final Provider<RemoteConfigManager> remoteConfigManagerProvider;
  /**
   * Holds the DeviceHelper provider; its value is the sixth argument to the factory.
   */
  private final Provider<DeviceHelper> utilsManagerProvider;

  public ConnectivityRepositoryProvider(Provider<Application> appProvider, Provider<PreferencesManager> preferencesManagerProvider, Provider<DataStoreManager> dataStoreManagerProvider, Provider<AnalyticsTracker> analyticsTrackerProvider, Provider<RemoteConfigManager> remoteConfigManagerProvider, Provider<DeviceHelper> utilsManagerProvider) {
    this.appProvider = appProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
    this.remoteConfigManagerProvider = remoteConfigManagerProvider;
    this.utilsManagerProvider = utilsManagerProvider;
  }

  @Override
  public DataSyncManager get() {
    // Queries the six providers left to right in declaration order. A provider that throws stops
    // the build before the factory runs.
    return provideConnectivityRepository(appProvider.get(), preferencesManagerProvider.get(), dataStoreManagerProvider.get(), analyticsTrackerProvider.get(), remoteConfigManagerProvider.get(), utilsManagerProvider.get());
  }
}
