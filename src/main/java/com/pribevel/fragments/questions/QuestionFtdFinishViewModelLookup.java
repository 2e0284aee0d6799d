package com.pribevel.fragments.questions;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the view model key after checking that it is not null.
 */
public final class QuestionFtdFinishViewModelLookup implements Provider<String> {

  public static String getViewModelKey() {
    String key = QuestionFtdFinishViewModelName.getViewModelName();
    // The returned value is the same string as getViewModelName.
    Preconditions.checkNotNullFromProvides(key);
    return key;
  }

  @Override
  public String get() {
    return getViewModelKey();
  }
}
