package com.pribevel.fragments.settings;

public final class StatisticsViewModelClassName {
    /**
     * Returns the fully qualified class name of {@code StatisticsViewModel}.
     */
    public static String getClassName() {
        // Must match the view model's real package and class name; a rename leaves this string
        // stale.
        return "com.pribevel.fragments.settings.StatisticsViewModel";
    }
}
