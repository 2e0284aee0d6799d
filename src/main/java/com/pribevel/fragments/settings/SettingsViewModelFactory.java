package com.pribevel.fragments.settings;

import com.pribevel.db.PribevelDatabase;
import com.pribevel.sync.DataSyncManager;

public final class SettingsViewModelFactory implements i.a.a {
  /**
   * Builds a new SettingsViewModel on every call; no instance is cached here.
   */
  public static SettingsViewModel provideViewModel(DataSyncManager dataSyncManager,
      PribevelDatabase pribevelDatabase) {
    return new SettingsViewModel(dataSyncManager, pribevelDatabase);
  }
}
