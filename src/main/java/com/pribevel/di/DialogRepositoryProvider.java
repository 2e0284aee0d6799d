/*
 * Supplies a DeviceHelper built from the Application and an AnalyticsTracker by
 * AppModule.INSTANCE.createUtilsManager. The DataSyncManager, AdsManager, ImagesManager and
 * PurchaseManager providers all take a DeviceHelper as input.
 */
package com.pribevel.di;

import android.app.Application;

import com.pribevel.sync.AnalyticsTracker;
import com.pribevel.sync.DeviceHelper;
import javax.inject.Provider;

public final class DialogRepositoryProvider implements Provider<DeviceHelper> {
    public static DeviceHelper provideDialogRepository(Application app, AnalyticsTracker registerManager) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.createUtilsManager(app, registerManager));
    }

    private final Provider<Application> appProvider;
    /**
     * Holds the AnalyticsTracker provider under the name registerManagerProvider; its value is the
     * second factory argument.
     */
    private final Provider<AnalyticsTracker> registerManagerProvider;

    public DialogRepositoryProvider(Provider<Application> appProvider, Provider<AnalyticsTracker> registerManagerProvider) {
        this.appProvider = appProvider;
        this.registerManagerProvider = registerManagerProvider;
    }

    @Override
    public DeviceHelper get() {
        return provideDialogRepository(appProvider.get(), registerManagerProvider.get());
    }
}
