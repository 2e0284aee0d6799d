package com.pribevel.di;

import com.pribevel.helpers.MigrationHelper;
import com.pribevel.sync.DataSyncManager;
import com.pribevel.sync.PreferencesManager;

/**
 * Provider that returns a MigrationHelper, even though the method name says settings repository.
 */
public final class SettingsRepositoryProvider implements i.a.a {
  public static MigrationHelper provideSettingsRepository(PreferencesManager preferencesManager, DataSyncManager dataSyncManager) {
    // This depends on the PreferencesManager and the DataSyncManager.
    return g.b.b.d(AppModule.INSTANCE.createPreferencesRepository(preferencesManager,dataSyncManager));
  }
}
