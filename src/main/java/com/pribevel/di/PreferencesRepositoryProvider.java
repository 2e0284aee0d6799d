/*
 * Supplies the PreferencesManager built from the Application by
 * AppModule.INSTANCE.createPreferencesManager. The DataSyncManager and MigrationHelper providers
 * both take a PreferencesManager.
 */
package com.pribevel.di;

import android.app.Application;

import com.pribevel.sync.PreferencesManager;
import javax.inject.Provider;

public final class PreferencesRepositoryProvider implements Provider<PreferencesManager> {
  public static PreferencesManager providePreferencesRepository(Application app) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.createPreferencesManager(app));
  }

  private final Provider<Application> appProvider;

  public PreferencesRepositoryProvider(Provider<Application> appProvider) {
    this.appProvider = appProvider;
  }

  @Override
  public PreferencesManager get() {
    // No caching here: the factory runs on every get().
    return providePreferencesRepository(appProvider.get());
  }
}
