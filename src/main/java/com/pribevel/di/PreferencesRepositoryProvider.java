package com.pribevel.di;

import android.app.Application;

import com.pribevel.sync.PreferencesManager;

/**
 * Provider for the PreferencesManager. It needs only the Application.
 */
public final class PreferencesRepositoryProvider implements i.a.a {
  public static PreferencesManager providePreferencesRepository(Application app) {
    return g.b.b.d(AppModule.INSTANCE.createPreferencesManager(app));
  }
}
