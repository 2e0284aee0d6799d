/*
 * Member-injection helpers for DailyNotificationService, each writing one dependency straight into
 * a service field: the analytics tracker, data sync manager, database, preferences manager and
 * device helper. The field names differ from the types: the database goes into pribevelDb and the
 * DeviceHelper into utilsManager. The helpers assign without checks, so the target fields must be
 * visible within this package.
 */
package com.pribevel.service;

import com.pribevel.db.PribevelDatabase;
import com.pribevel.sync.AnalyticsTracker;
import com.pribevel.sync.DataSyncManager;
import com.pribevel.sync.DeviceHelper;
import com.pribevel.sync.PreferencesManager;

public final class DailyNotificationInjector {
    public static void injectAnalyticsEventsManager(DailyNotificationService dailyNotificationService, AnalyticsTracker analyticsTracker) {
        dailyNotificationService.analyticsEventsManager = analyticsTracker;
    }

    public static void injectDataSyncManager(DailyNotificationService dailyNotificationService, DataSyncManager dataSyncManager) {
        dailyNotificationService.dataSyncManager = dataSyncManager;
    }

    public static void injectDatabase(DailyNotificationService dailyNotificationService, PribevelDatabase pribevelDatabase) {
        dailyNotificationService.pribevelDb = pribevelDatabase;
    }

    public static void injectPreferencesManager(DailyNotificationService dailyNotificationService, PreferencesManager preferencesManager) {
        dailyNotificationService.preferencesManager = preferencesManager;
    }

    public static void injectUtilsManager(DailyNotificationService dailyNotificationService, DeviceHelper deviceHelper) {
        dailyNotificationService.utilsManager = deviceHelper;
    }
}
