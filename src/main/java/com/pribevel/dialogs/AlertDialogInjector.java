package com.pribevel.dialogs;

/**
 * Entry point for injecting the {@link AlertDialogFragment}.
 */
public interface AlertDialogInjector {
  /**
   * Injects the {@link AlertDialogFragment}.
   */
  void inject(AlertDialogFragment alertDialogFragment);
}
