/*
 * Returns the fully qualified LevelMcRetryDialogViewModel class name as a constant string.
 */
package com.pribevel.fragments.levels;

public final class LevelMcRetryDialogViewModelName {
    public static String getViewModelClassName() {
        return "com.pribevel.fragments.levels.LevelMcRetryDialogViewModel";
    }
}
