/*
 * Holds the fixed class-name string that the lucky-wheel name provider returns.
 */
package com.pribevel.dialogs;

public final class LuckyWheelDialogViewModelNames {
  public static String luckyWheelViewModelName() {
    return "com.pribevel.dialogs.LuckyWheelDialogViewModel";
  }
}
