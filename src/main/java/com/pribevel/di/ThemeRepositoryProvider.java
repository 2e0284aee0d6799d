package com.pribevel.di;

import com.pribevel.network.TimeoutInterceptor;

/**
 * Provider that returns the TimeoutInterceptor from createTimeHeaderInterceptor.
 */
public final class ThemeRepositoryProvider implements i.a.a {
  public static TimeoutInterceptor provideThemeRepository() {
    return g.b.b.d(AppModule.INSTANCE.createTimeHeaderInterceptor());
  }
}
