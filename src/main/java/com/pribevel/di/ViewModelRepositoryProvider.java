/*
 * Supplies the PurchaseManager; no other provider in this package takes it as input. It needs the
 * Application, a CoroutineScope, an AnalyticsTracker, a SoundManager, a DataSyncManager, an
 * AdsManager, the PribevelDatabase and a DeviceHelper. Several of these are built by other
 * providers here from shared inputs; for example, the AdsManager comes from a SoundManager and a
 * DataSyncManager. get() gathers all eight, and the static method passes them to
 * AppModule.INSTANCE.createAppManager.
 */
package com.pribevel.di;

import android.app.Application;

import com.pribevel.db.PribevelDatabase;
import com.pribevel.managers.adsManager.AdsManager;
import com.pribevel.sync.AnalyticsTracker;
import com.pribevel.sync.DataSyncManager;
import com.pribevel.sync.DeviceHelper;
import com.pribevel.sync.PurchaseManager;
import com.pribevel.sync.SoundManager;

import kotlinx.coroutines.CoroutineScope;
import javax.inject.Provider;

public final class ViewModelRepositoryProvider implements Provider<PurchaseManager> {
    public static PurchaseManager provideViewModelRepository(
            Application app,
            CoroutineScope scope,
            AnalyticsTracker analyticsTracker,
            SoundManager soundManager, DataSyncManager dataSyncManager,
            AdsManager adsManager, PribevelDatabase database,
            DeviceHelper utilsManager) {
        // SoundManager comes before DataSyncManager here, the reverse of AdsManagerProvider's
        // order. A null factory result throws a NullPointerException.
        return dagger.internal.Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.createAppManager(app, scope,
                analyticsTracker, soundManager, dataSyncManager, adsManager,
                database, utilsManager));
    }

    private final Provider<Application> appProvider;
    private final Provider<CoroutineScope> scopeProvider;
    private final Provider<AnalyticsTracker> analyticsTrackerProvider;
    private final Provider<SoundManager> soundManagerProvider;
    private final Provider<DataSyncManager> dataSyncManagerProvider;
    private final Provider<AdsManager> adsManagerProvider;
    private final Provider<PribevelDatabase> databaseProvider;
    /**
     * The DeviceHelper source, passed last.
     */
    private final Provider<DeviceHelper> utilsManagerProvider;

    public ViewModelRepositoryProvider(Provider<Application> appProvider, Provider<CoroutineScope> scopeProvider, Provider<AnalyticsTracker> analyticsTrackerProvider, Provider<SoundManager> soundManagerProvider, Provider<DataSyncManager> dataSyncManagerProvider, Provider<AdsManager> adsManagerProvider, Provider<PribevelDatabase> databaseProvider, Provider<DeviceHelper> utilsManagerProvider) {
        this.appProvider = appProvider;
        this.scopeProvider = scopeProvider;
        this.analyticsTrackerProvider = analyticsTrackerProvider;
        this.soundManagerProvider = soundManagerProvider;
        this.dataSyncManagerProvider = dataSyncManagerProvider;
        this.adsManagerProvider = adsManagerProvider;
        this.databaseProvider = databaseProvider;
        this.utilsManagerProvider = utilsManagerProvider;
    }

    @Override
    public PurchaseManager get() {
        // Eight provider lookups run left to right on every call. If the AdsManager provider
        // throws, the database and DeviceHelper providers are never queried and nothing is built.
        return provideViewModelRepository(appProvider.get(), scopeProvider.get(), analyticsTrackerProvider.get(), soundManagerProvider.get(), dataSyncManagerProvider.get(), adsManagerProvider.get(), databaseProvider.get(), utilsManagerProvider.get());
    }
}
