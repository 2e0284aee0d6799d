/*
 * Supplies a DataStoreManager built from the Application alone by
 * AppModule.INSTANCE.createDataStoreManager; a null result is rejected with a
 * NullPointerException.
 */
package com.pribevel.di;

import android.app.Application;

import com.pribevel.sync.DataStoreManager;
import javax.inject.Provider;

public final class BillingRepositoryProvider implements Provider<DataStoreManager> {
  public static DataStoreManager provideBillingRepository(Application app) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.createDataStoreManager(app));
  }

  private final Provider<Application> appProvider;

  public BillingRepositoryProvider(Provider<Application> appProvider) {
    this.appProvider = appProvider;
  }

  @Override
  public DataStoreManager get() {
    // Each call runs the factory again; this class holds no instance of its own.
    return provideBillingRepository(appProvider.get());
  }
}
