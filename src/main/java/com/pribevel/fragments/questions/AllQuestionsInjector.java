package com.pribevel.fragments.questions;

/**
 * Injects the dependencies of {@link AllQuestionsFragment}.
 */
public interface AllQuestionsInjector {

  /**
   * Called once per fragment instance, from HiltAllQuestionsFragmentBase during attach.
   */
  void inject(AllQuestionsFragment allQuestionsFragment);
}
