/*
 * Returns the fully qualified McGameSessionViewModel class name as a constant string.
 */
package com.pribevel.fragments.levels;

public final class McGameSessionViewModelName {
    public static String getViewModelClassName() {
        return "com.pribevel.fragments.levels.McGameSessionViewModel";
    }
}
