/*
 * Returns the fully qualified EventDialogViewModel class name as a string.
 */
package com.pribevel.dialogs.eventDialog;

public final class EventDialogViewModelName {
    public static String viewModelClassName() {
        return "com.pribevel.dialogs.eventDialog.EventDialogViewModel";
    }
}
