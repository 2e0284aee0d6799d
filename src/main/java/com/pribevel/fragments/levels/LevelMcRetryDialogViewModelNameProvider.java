package com.pribevel.fragments.levels;

import g.b.b;

import i.a.a;

public final class LevelMcRetryDialogViewModelNameProvider implements a {
    public static String getViewModelClassName() {
        String className = LevelMcRetryDialogViewModelName.getViewModelClassName();
        // The class name is passed through b.d before it is returned, so the result goes out only
        // after that call has run on it.
        b.d(className);
        return className;
    }
}
