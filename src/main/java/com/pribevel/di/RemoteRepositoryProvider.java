/*
 * Returns the PribevelApi that AppModule.INSTANCE.createPribevelApi builds from an OkHttpClient
 * and a DataSyncManager, both fetched from providers on each get().
 */
package com.pribevel.di;

import com.pribevel.network.PribevelApi;
import com.pribevel.sync.DataSyncManager;

import okhttp3.OkHttpClient;
import javax.inject.Provider;

/**
 * Provider for the PribevelApi. It is built on the shared HTTP client.
 */
public final class RemoteRepositoryProvider implements Provider<PribevelApi> {
  public static PribevelApi provideRemoteRepository(OkHttpClient okHttpClient, DataSyncManager connectivityManager) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.createPribevelApi(okHttpClient, connectivityManager));
  }

  private final Provider<OkHttpClient> okHttpClientProvider;
  /**
   * Holds the DataSyncManager provider under the name connectivityManagerProvider; its value is
   * the factory's second argument.
   */
  private final Provider<DataSyncManager> connectivityManagerProvider;

  public RemoteRepositoryProvider(Provider<OkHttpClient> okHttpClientProvider, Provider<DataSyncManager> connectivityManagerProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.connectivityManagerProvider = connectivityManagerProvider;
  }

  @Override
  public PribevelApi get() {
    // The client is fetched first. A null result from the factory throws a NullPointerException
    // instead of being returned.
    return provideRemoteRepository(okHttpClientProvider.get(), connectivityManagerProvider.get());
  }
}
