/*
 * Static setters that each write one dependency into the matching field of a MyApplication
 * instance, with no checks and no required order between them. Method names do not always match
 * the types: setAnalyticsEventsManager takes an AnalyticsTracker, and setUtilsManager takes a
 * DeviceHelper.
 */
package com.pribevel.app;

import com.pribevel.sync.AnalyticsTracker;
import com.pribevel.sync.DataStoreManager;
import com.pribevel.sync.DataSyncManager;
import com.pribevel.sync.DeviceHelper;
import com.pribevel.sync.PreferencesManager;
import com.pribevel.sync.PurchaseManager;
import com.pribevel.sync.RemoteConfigManager;
import com.pribevel.sync.SoundManager;

import kotlinx.coroutines.CoroutineScope;

/**
 * Fields injector for MyApplication.
 */
public final class MyApplicationFieldInjector {
    /**
     * Fields are assigned directly, so they must be visible to this package; a null argument is
     * stored as it is.
     */
    public static void setDataStoreManager(MyApplication instance, DataStoreManager dataStoreManager) {
        instance.dataStoreManager = dataStoreManager;
    }

    public static void setDataSyncManager(MyApplication instance, DataSyncManager dataSyncManager) {
        instance.dataSyncManager = dataSyncManager;
    }

    public static void setPreferencesManager(MyApplication instance, PreferencesManager preferencesManager) {
        instance.preferencesManager = preferencesManager;
    }

    public static void setAnalyticsEventsManager(MyApplication instance, AnalyticsTracker analyticsEventsManager) {
        instance.analyticsEventsManager = analyticsEventsManager;
    }

    public static void setRemoteConfigManager(MyApplication instance, RemoteConfigManager remoteConfigManager) {
        instance.remoteConfigManager = remoteConfigManager;
    }

    public static void setSoundManager(MyApplication instance, SoundManager soundManager) {
        instance.soundManager = soundManager;
    }

    /**
     * The application-wide coroutine scope is stored like any other dependency; nothing here
     * starts or cancels it.
     */
    public static void setApplicationScope(MyApplication instance, CoroutineScope applicationScope) {
        instance.applicationScope = applicationScope;
    }

    public static void setUtilsManager(MyApplication instance, DeviceHelper utilsManager) {
        instance.utilsManager = utilsManager;
    }

    /**
     * MainActivityInjector has a setter of the same name that fills the activity's own
     * purchaseManager field.
     */
    public static void setPurchaseManager(MyApplication instance, PurchaseManager purchaseManager) {
        instance.purchaseManager = purchaseManager;
    }

}
