/*
 * Returns the fully qualified LevelMcFinishDialogViewModel class name as a constant string.
 */
package com.pribevel.fragments.levels;

public final class LevelMcFinishDialogViewModelName {
    public static String getViewModelClassName() {
        return "com.pribevel.fragments.levels.LevelMcFinishDialogViewModel";
    }
}
