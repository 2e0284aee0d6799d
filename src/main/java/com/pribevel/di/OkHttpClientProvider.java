/*
 * Supplies the OkHttpClient. AppModule.INSTANCE.createOkHttpClient combines a logging interceptor
 * and a TimeoutInterceptor, each taken from its Provider. RemoteRepositoryProvider takes this
 * client type when building the PribevelApi.
 */
package com.pribevel.di;

import com.pribevel.network.TimeoutInterceptor;

import okhttp3.OkHttpClient;
import javax.inject.Provider;

public final class OkHttpClientProvider implements Provider<OkHttpClient> {
    /**
     * A null from the factory raises a NullPointerException instead of being returned.
     */
    public static OkHttpClient provideOkHttpClient(okhttp3.logging.HttpLoggingInterceptor loggingInterceptor,
                                         TimeoutInterceptor timeoutInterceptor) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(
                AppModule.INSTANCE.createOkHttpClient(loggingInterceptor, timeoutInterceptor));
    }

    private final Provider<okhttp3.logging.HttpLoggingInterceptor> loggingInterceptorProvider;
    private final Provider<TimeoutInterceptor> timeoutInterceptorProvider;

    public OkHttpClientProvider(Provider<okhttp3.logging.HttpLoggingInterceptor> loggingInterceptorProvider, Provider<TimeoutInterceptor> timeoutInterceptorProvider) {
        this.loggingInterceptorProvider = loggingInterceptorProvider;
        this.timeoutInterceptorProvider = timeoutInterceptorProvider;
    }

    @Override
    public OkHttpClient get() {
        // The logging interceptor is fetched before the timeout interceptor, and both are fetched
        // again on every call.
        return provideOkHttpClient(loggingInterceptorProvider.get(), timeoutInterceptorProvider.get());
    }
}
