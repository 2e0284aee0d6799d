package com.pribevel.fragments.questions;

/**
 * Injects the dependencies of {@link QuestionFtdFailFragment}.
 */
public interface QuestionFtdFailInjector {

  /**
   * Called once per fragment instance, from HiltQuestionFtdFailBase during attach.
   */
  void inject(QuestionFtdFailFragment questionFtdFailFragment);
}
