package com.pribevel.di;

import android.app.Application;

import com.pribevel.sync.DataStoreManager;

/**
 * Provider that returns a DataStoreManager, even though the method name says billing repository.
 */
public final class BillingRepositoryProvider implements i.a.a {
  public static DataStoreManager provideBillingRepository(Application app) {
    return g.b.b.d(AppModule.INSTANCE.createDataStoreManager(app));
  }
}
