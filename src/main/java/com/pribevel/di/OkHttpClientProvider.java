package com.pribevel.di;

import com.pribevel.network.TimeoutInterceptor;

import j.c0;

/**
 * Provider for the HTTP client that combines the logging and timeout interceptors.
 */
public final class OkHttpClientProvider implements i.a.a {
    public static c0 provideOkHttpClient(j.l0.a loggingInterceptor,
                                         TimeoutInterceptor timeoutInterceptor) {
        // Both interceptors are passed to createOkHttpClient, which decides their order in the
        // client.
        return g.b.b.d(
                AppModule.INSTANCE.createOkHttpClient(loggingInterceptor, timeoutInterceptor));
    }
}
