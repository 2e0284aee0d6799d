/*
 * Returns the fully qualified LevelsMcViewModel class name as a constant string.
 */
package com.pribevel.fragments.levels;

public final class LevelsMcViewModelName {
    public static String getViewModelClassName() {
        return "com.pribevel.fragments.levels.LevelsMcViewModel";
    }
}
