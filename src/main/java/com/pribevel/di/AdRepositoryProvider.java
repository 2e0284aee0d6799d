/*
 * Supplies a SoundManager by fetching an Application, a CoroutineScope and a DataSyncManager from
 * the three wrapped providers and passing them to AppModule.INSTANCE.createSoundManager.
 */
package com.pribevel.di;

import android.app.Application;

import com.pribevel.sync.DataSyncManager;
import com.pribevel.sync.SoundManager;

import kotlinx.coroutines.CoroutineScope;
import javax.inject.Provider;

public final class AdRepositoryProvider implements Provider<SoundManager> {
  /**
   * Usable without an instance. checkNotNullFromProvides throws a NullPointerException if the
   * factory returns null, so a null SoundManager never reaches a caller.
   */
  public static SoundManager provideAdRepository(Application app, CoroutineScope scope, DataSyncManager dataSyncManager) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.createSoundManager(app, scope, dataSyncManager));
  }

  private final Provider<Application> appProvider;
  private final Provider<CoroutineScope> scopeProvider;
  private final Provider<DataSyncManager> dataSyncManagerProvider;

  public AdRepositoryProvider(Provider<Application> appProvider, Provider<CoroutineScope> scopeProvider, Provider<DataSyncManager> dataSyncManagerProvider) {
    this.appProvider = appProvider;
    this.scopeProvider = scopeProvider;
    this.dataSyncManagerProvider = dataSyncManagerProvider;
  }

  @Override
  public SoundManager get() {
    // Keeps no cache: each call fetches all three dependencies again and runs the factory again.
    return provideAdRepository(appProvider.get(), scopeProvider.get(), dataSyncManagerProvider.get());
  }
}
