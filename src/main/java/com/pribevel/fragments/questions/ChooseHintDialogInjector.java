package com.pribevel.fragments.questions;

/**
 * Injects the dependencies of {@link ChooseHintDialogFragment}.
 */
public interface ChooseHintDialogInjector {

  /**
   * Called once per dialog instance, from HiltChooseHintDialogBase during attach.
   */
  void inject(ChooseHintDialogFragment chooseHintDialogFragment);
}
