/*
 * Builds an AdsManager from six dependencies: the Application, a CoroutineScope, an
 * AnalyticsTracker, a DataSyncManager, a SoundManager and a DeviceHelper. get() pulls each one
 * from its own Provider. The static method does the construction through
 * AppModule.INSTANCE.createAdsManager, so code that already holds the objects can call it
 * directly.
 */
package com.pribevel.di;

import android.app.Application;

import com.pribevel.managers.adsManager.AdsManager;
import com.pribevel.sync.AnalyticsTracker;
import com.pribevel.sync.DataSyncManager;
import com.pribevel.sync.DeviceHelper;
import com.pribevel.sync.SoundManager;

import kotlinx.coroutines.CoroutineScope;
import javax.inject.Provider;

public final class AdsManagerProvider implements Provider<AdsManager> {
  public static AdsManager provideAdsManager(Application app,
      CoroutineScope scope, AnalyticsTracker analyticsTracker,
      DataSyncManager dataSyncManager, SoundManager soundManager,
      DeviceHelper utilsManager) {
    // A null from the AppModule factory becomes a NullPointerException here, so a null AdsManager
    // is never returned.
    return dagger.internal.Preconditions.checkNotNullFromProvides(
        AppModule.INSTANCE.createAdsManager(app, scope, analyticsTracker, dataSyncManager, soundManager, utilsManager));
  }

  private final Provider<Application> appProvider;
  private final Provider<CoroutineScope> scopeProvider;
  private final Provider<AnalyticsTracker> analyticsTrackerProvider;
  private final Provider<DataSyncManager> dataSyncManagerProvider;
  private final Provider<SoundManager> soundManagerProvider;
  /**
   * Holds the DeviceHelper provider; its value is the last argument to createAdsManager.
   */
  private final Provider<DeviceHelper> utilsManagerProvider;

  public AdsManagerProvider(Provider<Application> appProvider, Provider<CoroutineScope> scopeProvider, Provider<AnalyticsTracker> analyticsTrackerProvider, Provider<DataSyncManager> dataSyncManagerProvider, Provider<SoundManager> soundManagerProvider, Provider<DeviceHelper> utilsManagerProvider) {
    this.appProvider = appProvider;
    this.scopeProvider = scopeProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
    this.dataSyncManagerProvider = dataSyncManagerProvider;
    this.soundManagerProvider = soundManagerProvider;
    this.utilsManagerProvider = utilsManagerProvider;
  }

  @Override
  public AdsManager get() {
    // Arguments are evaluated left to right, so the providers are queried in parameter order. If
    // one throws, the later ones are not called and no AdsManager is built.
    return provideAdsManager(appProvider.get(), scopeProvider.get(), analyticsTrackerProvider.get(), dataSyncManagerProvider.get(), soundManagerProvider.get(), utilsManagerProvider.get());
  }
}
