/*
 * Supplies a RemoteConfigManager whose only input is the CoroutineScope, passed to
 * AppModule.INSTANCE.createRemoteConfigManager. ConnectivityRepositoryProvider takes a
 * RemoteConfigManager when building the DataSyncManager.
 */
package com.pribevel.di;

import com.pribevel.sync.RemoteConfigManager;

import kotlinx.coroutines.CoroutineScope;
import javax.inject.Provider;

public final class ScopedRepositoryProvider implements Provider<RemoteConfigManager> {
  public static RemoteConfigManager provideScopedRepository(CoroutineScope scope) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.createRemoteConfigManager(scope));
  }

  private final Provider<CoroutineScope> scopeProvider;

  public ScopedRepositoryProvider(Provider<CoroutineScope> scopeProvider) {
    this.scopeProvider = scopeProvider;
  }

  @Override
  public RemoteConfigManager get() {
    // Fetches the scope and builds again on every call.
    return provideScopedRepository(scopeProvider.get());
  }
}
