/*
 * Builds SettingsViewModel instances from a DataSyncManager and a PribevelDatabase. The static
 * provideViewModel constructs one directly from given values, while get() pulls a value from each
 * stored Provider on every call and passes both to provideViewModel, so every get() constructs a
 * new SettingsViewModel.
 */
package com.pribevel.fragments.settings;

import com.pribevel.db.PribevelDatabase;
import com.pribevel.sync.DataSyncManager;
import javax.inject.Provider;

public final class SettingsViewModelFactory implements Provider<SettingsViewModel> {
  public static SettingsViewModel provideViewModel(DataSyncManager dataSyncManager,
      PribevelDatabase pribevelDatabase) {
    return new SettingsViewModel(dataSyncManager, pribevelDatabase);
  }

  private final Provider<DataSyncManager> dataSyncManagerProvider;
  private final Provider<PribevelDatabase> pribevelDatabaseProvider;

  public SettingsViewModelFactory(Provider<DataSyncManager> dataSyncManagerProvider, Provider<PribevelDatabase> pribevelDatabaseProvider) {
    this.dataSyncManagerProvider = dataSyncManagerProvider;
    this.pribevelDatabaseProvider = pribevelDatabaseProvider;
  }

  @Override
  public SettingsViewModel get() {
    return provideViewModel(dataSyncManagerProvider.get(), pribevelDatabaseProvider.get());
  }
}
