package com.pribevel.di;

/**
 * Provider for the logging interceptor that the HTTP client provider uses.
 */
public final class HttpInterceptorProvider implements i.a.a {
  public static j.l0.a provideHttpInterceptor() {
    return g.b.b.d(AppModule.INSTANCE.createLoggingInterceptor());
  }
}
