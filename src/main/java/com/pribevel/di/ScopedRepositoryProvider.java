package com.pribevel.di;

import com.pribevel.sync.RemoteConfigManager;

import kotlinx.coroutines.p0;

/**
 * Provider that returns a RemoteConfigManager, built only from the shared coroutine scope.
 */
public final class ScopedRepositoryProvider implements i.a.a {
  public static RemoteConfigManager provideScopedRepository(p0 scope) {
    return g.b.b.d(AppModule.INSTANCE.createRemoteConfigManager(scope));
  }
}
