package com.pribevel.di;

import android.app.Application;

import com.pribevel.sync.AnalyticsTracker;
import com.pribevel.sync.DeviceHelper;

/**
 * Provider that returns a DeviceHelper, built from the app and the AnalyticsTracker.
 */
public final class DialogRepositoryProvider implements i.a.a {
    public static DeviceHelper provideDialogRepository(Application app, AnalyticsTracker registerManager) {
        return g.b.b.d(AppModule.INSTANCE.createUtilsManager(app, registerManager));
    }
}
