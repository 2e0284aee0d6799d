/*
 * Returns the fully qualified LevelsViewModel class name as a constant string.
 */
package com.pribevel.fragments.levels;

public final class LevelsViewModelName {
    public static String getViewModelClassName() {
        return "com.pribevel.fragments.levels.LevelsViewModel";
    }
}
