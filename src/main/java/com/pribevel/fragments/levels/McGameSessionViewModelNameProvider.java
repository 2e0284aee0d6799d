package com.pribevel.fragments.levels;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class McGameSessionViewModelNameProvider implements Provider<String> {
    public static String getViewModelClassName() {
        String className = McGameSessionViewModelName.getViewModelClassName();
        // The class name is passed through Preconditions.checkNotNullFromProvides before it is returned, so the result goes out only
        // after that call has run on it.
        Preconditions.checkNotNullFromProvides(className);
        return className;
    }

    @Override
    public String get() {
        return getViewModelClassName();
    }
}
