package com.pribevel.fragments.settings;

public final class StatisticsViewModelKeyProvider implements javax.inject.Provider<String> {
    public static String provide() {
        String className = StatisticsViewModelClassName.getClassName();
        // The name is passed through checkNotNullFromProvides before it is returned.
        dagger.internal.Preconditions.checkNotNullFromProvides(className);
        return className;
    }

    @Override
    public String get() {
        return provide();
    }
}
