package com.pribevel.dialogs;

/**
 * Entry point for injecting the {@link WelcomeDialogFragment}.
 */
public interface WelcomeDialogInjector {
  /**
   * Injects the {@link WelcomeDialogFragment}.
   */
  void inject(WelcomeDialogFragment welcomeDialogFragment);
}
