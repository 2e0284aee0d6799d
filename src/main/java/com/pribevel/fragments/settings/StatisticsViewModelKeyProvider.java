package com.pribevel.fragments.settings;

public final class StatisticsViewModelKeyProvider implements i.a.a {
    public static String provide() {
        String className = StatisticsViewModelClassName.getClassName();
        // The name is passed through g.b.b.d before it is returned.
        g.b.b.d(className);
        return className;
    }
}
