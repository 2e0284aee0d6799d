/*
 * Supplies the OkHttp HttpLoggingInterceptor from AppModule.INSTANCE.createLoggingInterceptor with
 * no inputs. OkHttpClientProvider takes this type as its first dependency.
 */
package com.pribevel.di;

public final class HttpInterceptorProvider implements javax.inject.Provider<okhttp3.logging.HttpLoggingInterceptor> {
  public static okhttp3.logging.HttpLoggingInterceptor provideHttpInterceptor() {
    return dagger.internal.Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.createLoggingInterceptor());
  }

  @Override
  public okhttp3.logging.HttpLoggingInterceptor get() {
    return provideHttpInterceptor();
  }
}
