package com.pribevel.di;

import kotlinx.coroutines.p0;

/**
 * Provider for the application-wide coroutine scope.
 */
public final class CoroutineScopeProvider implements i.a.a {
    public static p0 provideCoroutineScope() {
        // It takes no inputs, so every caller gets whatever createApplicationScope builds.
        return g.b.b.d(
                AppModule.INSTANCE.createApplicationScope());
    }
}
