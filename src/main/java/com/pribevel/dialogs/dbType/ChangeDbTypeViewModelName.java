/*
 * Returns the fully qualified ChangeDbTypeDialogFragmentViewModel class name as a string.
 */
package com.pribevel.dialogs.dbType;

public final class ChangeDbTypeViewModelName {
    public static String viewModelClassName() {
        return "com.pribevel.dialogs.dbType.ChangeDbTypeDialogFragmentViewModel";
    }
}
