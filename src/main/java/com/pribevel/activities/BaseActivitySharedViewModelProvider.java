/*
 * Exposes the class name from BaseActivitySharedViewModelClassName through a Provider, checking it
 * for null so that a missing value fails at provision time.
 */
package com.pribevel.activities;

import javax.inject.Provider;

// Supplies the null-checked view model key.
public final class BaseActivitySharedViewModelProvider implements Provider<String> {
    public static String getClassName() {
        String className = BaseActivitySharedViewModelClassName.getClassName();
        dagger.internal.Preconditions.checkNotNullFromProvides(className);
        return className;
    }

    @Override
    public String get() {
        return getClassName();
    }
}
