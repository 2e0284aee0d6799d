/*
 * Supplies the WelcomeDialogViewModel class name from WelcomeDialogViewModelNames, rejecting null
 * with a NullPointerException; get() fetches it again on each call.
 */
package com.pribevel.dialogs;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WelcomeDialogViewModelNameProvider implements Provider<String> {
  public static String provideWelcomeViewModelName() {
    return Preconditions.checkNotNullFromProvides(WelcomeDialogViewModelNames.welcomeViewModelName());
  }

  @Override
  public String get() {
    return provideWelcomeViewModelName();
  }
}
