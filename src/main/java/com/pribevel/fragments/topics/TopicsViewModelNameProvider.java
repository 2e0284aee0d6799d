/*
 * Dagger provider of the topics view-model class name: get delegates to resolveClassName, which
 * returns TopicsViewModelName.className() after a non-null check.
 */
package com.pribevel.fragments.topics;

public final class TopicsViewModelNameProvider implements javax.inject.Provider<String> {
    /**
     * Checks the name with checkNotNullFromProvides before handing it back.
     */
    public static String resolveClassName() {
        String className = TopicsViewModelName.className();
        dagger.internal.Preconditions.checkNotNullFromProvides(className);
        return className;
    }

    @Override
    public String get() {
        return resolveClassName();
    }
}
