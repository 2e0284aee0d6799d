package com.pribevel.di;

import android.app.Application;

import com.pribevel.db.PribevelDatabase;
import com.pribevel.managers.adsManager.AdsManager;
import com.pribevel.sync.AnalyticsTracker;
import com.pribevel.sync.DataSyncManager;
import com.pribevel.sync.DeviceHelper;
import com.pribevel.sync.PurchaseManager;
import com.pribevel.sync.SoundManager;

import kotlinx.coroutines.p0;

/**
 * Provider that returns a PurchaseManager, even though the method name says view-model repository.
 */
public final class ViewModelRepositoryProvider implements i.a.a {
    public static PurchaseManager provideViewModelRepository(
            Application app,
            p0 scope,
            AnalyticsTracker analyticsTracker,
            SoundManager soundManager, DataSyncManager dataSyncManager,
            AdsManager adsManager, PribevelDatabase database,
            DeviceHelper utilsManager) {
        // This has the widest set of inputs: the scope, analytics, sound, sync, ads, the database
        // and the device helper. They are passed in the order createAppManager declares them.
        return g.b.b.d(AppModule.INSTANCE.createAppManager(app, scope,
                analyticsTracker, soundManager, dataSyncManager, adsManager,
                database, utilsManager));
    }
}
