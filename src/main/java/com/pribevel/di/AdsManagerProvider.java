package com.pribevel.di;

import android.app.Application;

import com.pribevel.managers.adsManager.AdsManager;
import com.pribevel.sync.AnalyticsTracker;
import com.pribevel.sync.DataSyncManager;
import com.pribevel.sync.DeviceHelper;
import com.pribevel.sync.SoundManager;

import kotlinx.coroutines.p0;

/**
 * Provider that builds the AdsManager from the app, the shared scope and the four managers it
 * depends on.
 */
public final class AdsManagerProvider implements i.a.a {
  public static AdsManager provideAdsManager(Application app,
      p0 scope, AnalyticsTracker analyticsTracker,
      DataSyncManager dataSyncManager, SoundManager soundManager,
      DeviceHelper utilsManager) {
    // The arguments go through in the same order createAdsManager declares them.
    return g.b.b.d(
        AppModule.INSTANCE.createAdsManager(app, scope, analyticsTracker, dataSyncManager, soundManager, utilsManager));
  }
}
