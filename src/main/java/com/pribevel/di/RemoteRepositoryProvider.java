package com.pribevel.di;

import com.pribevel.network.PribevelApi;
import com.pribevel.sync.DataSyncManager;

import j.c0;

/**
 * Provider for the PribevelApi. It is built on the shared HTTP client.
 */
public final class RemoteRepositoryProvider implements i.a.a {
  public static PribevelApi provideRemoteRepository(c0 okHttpClient, DataSyncManager connectivityManager) {
    // The DataSyncManager is passed in together with the client when the API is created.
    return g.b.b.d(AppModule.INSTANCE.createPribevelApi(okHttpClient, connectivityManager));
  }
}
