/*
 * Exposes the string from HiltViewModelClassName.getClassName through a Provider, checking it for
 * null so that a missing value fails at provision time.
 */
package com.pribevel.activities;

import javax.inject.Provider;

// Supplies the null-checked view model key.
public final class HiltViewModelClassNameProvider implements Provider<String> {
    public static String getClassName() {
        String className = HiltViewModelClassName.getClassName();
        dagger.internal.Preconditions.checkNotNullFromProvides(className);
        return className;
    }

    @Override
    public String get() {
        return getClassName();
    }
}
