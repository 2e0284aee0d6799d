/*
 * Supplies a TimeoutInterceptor from AppModule.INSTANCE.createTimeHeaderInterceptor with no
 * inputs. OkHttpClientProvider takes this type as its second dependency.
 */
package com.pribevel.di;

import com.pribevel.network.TimeoutInterceptor;

public final class ThemeRepositoryProvider implements javax.inject.Provider<TimeoutInterceptor> {
  public static TimeoutInterceptor provideThemeRepository() {
    return dagger.internal.Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.createTimeHeaderInterceptor());
  }

  @Override
  public TimeoutInterceptor get() {
    return provideThemeRepository();
  }
}
