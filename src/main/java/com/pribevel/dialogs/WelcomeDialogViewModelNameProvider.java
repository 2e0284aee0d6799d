package com.pribevel.dialogs;

import g.b.b;

import i.a.a;

/**
 * Provides the welcome view model's class name as a string value.
 */
public final class WelcomeDialogViewModelNameProvider implements a {
  public static String provideWelcomeViewModelName() {
    return b.d(WelcomeDialogViewModelNames.welcomeViewModelName());
  }
}
