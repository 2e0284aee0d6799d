/*
 * Supplies the LuckyWheelDialogViewModel class name from LuckyWheelDialogViewModelNames, rejecting
 * null with a NullPointerException; get() fetches it again on each call.
 */
package com.pribevel.dialogs;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LuckyWheelDialogViewModelNameProvider implements Provider<String> {
  public static String provideLuckyWheelViewModelName() {
    return Preconditions.checkNotNullFromProvides(LuckyWheelDialogViewModelNames.luckyWheelViewModelName());
  }

  @Override
  public String get() {
    return provideLuckyWheelViewModelName();
  }
}
