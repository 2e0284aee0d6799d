/*
 * Supplies a CoroutineScope from AppModule.INSTANCE.createApplicationScope. It takes no
 * dependencies, so it has no constructor fields, and each get() asks the factory again.
 */
package com.pribevel.di;

import kotlinx.coroutines.CoroutineScope;

public final class CoroutineScopeProvider implements javax.inject.Provider<CoroutineScope> {
    public static CoroutineScope provideCoroutineScope() {
        return dagger.internal.Preconditions.checkNotNullFromProvides(
                AppModule.INSTANCE.createApplicationScope());
    }

    @Override
    public CoroutineScope get() {
        return provideCoroutineScope();
    }
}
