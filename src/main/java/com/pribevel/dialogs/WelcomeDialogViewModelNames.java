/*
 * Holds the fixed class-name string that the welcome name provider returns.
 */
package com.pribevel.dialogs;

public final class WelcomeDialogViewModelNames {
  public static String welcomeViewModelName() {
    return "com.pribevel.dialogs.WelcomeDialogViewModel";
  }
}
