package com.pribevel.activities;

import i.a.a;

// Supplies the null-checked view model key.
public final class MainActivityViewModelClassNameProvider implements a {
    public static String getClassName() {
        // The name is checked for null before it is returned, so callers never get null.
        String className = MainActivityViewModelClassName.getClassName();
        g.b.b.d(className);
        return className;
    }
}
