package com.pribevel.fragments.questions;

/**
 * Injects the dependencies of {@link QuestionMcFragment}.
 */
public interface QuestionMcInjector {

  /**
   * Injection entry point taking a QuestionMcFragment.
   */
  void inject(QuestionMcFragment questionMcFragment);
}
