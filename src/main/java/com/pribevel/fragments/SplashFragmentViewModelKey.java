package com.pribevel.fragments;

import g.b.b;

import i.a.a;

public final class SplashFragmentViewModelKey implements a {

    // Supplies the view model's class name, checked for null, as its key.
    public static String provideViewModelKey() {
        // A renamed view model class breaks lookup unless this string changes too.
        String key = SplashFragmentViewModelName.viewModelClassName();
        b.d(key);
        return key;
    }
}
