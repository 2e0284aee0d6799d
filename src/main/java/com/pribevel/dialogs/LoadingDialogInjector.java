package com.pribevel.dialogs;

/**
 * Entry point for injecting the {@link LoadingDialogFragment}.
 */
public interface LoadingDialogInjector {
  /**
   * Injects the {@link LoadingDialogFragment}.
   */
  void inject(LoadingDialogFragment loadingDialogFragment);
}
