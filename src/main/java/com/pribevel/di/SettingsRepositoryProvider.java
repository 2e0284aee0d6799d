/*
 * Supplies a MigrationHelper built by AppModule.INSTANCE.createPreferencesRepository from a
 * PreferencesManager and a DataSyncManager, each pulled from its Provider on every get().
 */
package com.pribevel.di;

import com.pribevel.helpers.MigrationHelper;
import com.pribevel.sync.DataSyncManager;
import com.pribevel.sync.PreferencesManager;
import javax.inject.Provider;

public final class SettingsRepositoryProvider implements Provider<MigrationHelper> {
  public static MigrationHelper provideSettingsRepository(PreferencesManager preferencesManager, DataSyncManager dataSyncManager) {
    // The DataSyncManager passed here is itself built from a PreferencesManager (see
    // ConnectivityRepositoryProvider), so this object gets preferences both directly and through
    // that manager.
    return dagger.internal.Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.createPreferencesRepository(preferencesManager,dataSyncManager));
  }

  private final Provider<PreferencesManager> preferencesManagerProvider;
  private final Provider<DataSyncManager> dataSyncManagerProvider;

  public SettingsRepositoryProvider(Provider<PreferencesManager> preferencesManagerProvider, Provider<DataSyncManager> dataSyncManagerProvider) {
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.dataSyncManagerProvider = dataSyncManagerProvider;
  }

  @Override
  public MigrationHelper get() {
    return provideSettingsRepository(preferencesManagerProvider.get(), dataSyncManagerProvider.get());
  }
}
