package com.pribevel.fragments.questions;

/**
 * Injects the dependencies of {@link QuestionFtdFinishFragment}.
 */
public interface QuestionFtdFinishInjector {

  /**
   * Called once per fragment instance, from HiltQuestionFtdFinishBase during attach.
   */
  void inject(QuestionFtdFinishFragment questionFtdFinishFragment);
}
