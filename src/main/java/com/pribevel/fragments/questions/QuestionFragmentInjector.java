/*
 * Defines one method that receives a QuestionFragment to inject into.
 */
package com.pribevel.fragments.questions;

public interface QuestionFragmentInjector {
  void inject(QuestionFragment fragment);
}
