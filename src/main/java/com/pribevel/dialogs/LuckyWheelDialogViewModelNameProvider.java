package com.pribevel.dialogs;

import g.b.b;

import i.a.a;

/**
 * Provides the lucky-wheel view model's class name as a string value.
 */
public final class LuckyWheelDialogViewModelNameProvider implements a {
  public static String provideLuckyWheelViewModelName() {
    return b.d(LuckyWheelDialogViewModelNames.luckyWheelViewModelName());
  }
}
