package com.pribevel.di;

import android.app.Application;

import com.pribevel.sync.DataSyncManager;
import com.pribevel.sync.SoundManager;

import kotlinx.coroutines.p0;

/**
 * Provider that returns a SoundManager, even though the method name says ad repository.
 */
public final class AdRepositoryProvider implements i.a.a {
  public static SoundManager provideAdRepository(Application app, p0 scope, DataSyncManager dataSyncManager) {
    // This uses the app, the shared scope and the DataSyncManager.
    return g.b.b.d(AppModule.INSTANCE.createSoundManager(app, scope, dataSyncManager));
  }
}
