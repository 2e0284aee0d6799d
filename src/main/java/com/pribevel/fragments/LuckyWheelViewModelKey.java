package com.pribevel.fragments;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LuckyWheelViewModelKey implements Provider<String> {

    // Supplies the view model's class name, checked for null, as its key.
    public static String provideViewModelKey() {
        // A renamed view model class breaks lookup unless this string changes too.
        String key = LuckyWheelViewModelName.viewModelClassName();
        Preconditions.checkNotNullFromProvides(key);
        return key;
    }

    @Override
    public String get() {
        return provideViewModelKey();
    }
}
