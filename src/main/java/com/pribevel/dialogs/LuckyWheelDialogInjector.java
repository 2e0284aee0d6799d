package com.pribevel.dialogs;

/**
 * Entry point for injecting the {@link LuckyWheelDialogFragment}.
 */
public interface LuckyWheelDialogInjector {
  /**
   * Injects the {@link LuckyWheelDialogFragment}.
   */
  void inject(LuckyWheelDialogFragment luckyWheelDialogFragment);
}
