/*
 * Member-injection helpers for MigrationDbService, each assigning one dependency to a service
 * field: the analytics tracker, data sync manager, database, migration helper and preferences
 * manager. Compared with DailyNotificationInjector, this class adds a MigrationHelper and has no
 * DeviceHelper. No helper checks its argument, and the fields must be reachable from this package.
 */
package com.pribevel.service;

import com.pribevel.db.PribevelDatabase;
import com.pribevel.helpers.MigrationHelper;
import com.pribevel.sync.AnalyticsTracker;
import com.pribevel.sync.DataSyncManager;
import com.pribevel.sync.PreferencesManager;

public final class MigrationDbInjector {
    public static void injectAnalyticsEventsManager(MigrationDbService migrationDbService, AnalyticsTracker analyticsTracker) {
        migrationDbService.analyticsEventsManager = analyticsTracker;
    }

    public static void injectDataSyncManager(MigrationDbService migrationDbService, DataSyncManager dataSyncManager) {
        migrationDbService.dataSyncManager = dataSyncManager;
    }

    public static void injectDatabase(MigrationDbService migrationDbService, PribevelDatabase pribevelDatabase) {
        // The database is stored in the field named pribevelDb, unlike the notification service's
        // pribevelDatabase.
        migrationDbService.pribevelDb = pribevelDatabase;
    }

    public static void injectMigrationHelper(MigrationDbService migrationDbService, MigrationHelper migrationHelper) {
        // Stores the helper in the service's migrationHelper field.
        migrationDbService.migrationHelper = migrationHelper;
    }

    public static void injectPreferencesManager(MigrationDbService migrationDbService, PreferencesManager preferencesManager) {
        migrationDbService.preferencesManager = preferencesManager;
    }
}
