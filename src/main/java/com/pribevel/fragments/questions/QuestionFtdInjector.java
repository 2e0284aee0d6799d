package com.pribevel.fragments.questions;

/**
 * Injects the dependencies of {@link QuestionFtdFragment}.
 */
public interface QuestionFtdInjector {

  /**
   * Called once per fragment instance, from HiltQuestionFtdBase during attach.
   */
  void inject(QuestionFtdFragment questionFtdFragment);
}
