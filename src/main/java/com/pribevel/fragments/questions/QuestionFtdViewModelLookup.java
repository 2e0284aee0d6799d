package com.pribevel.fragments.questions;

import g.b.b;

import i.a.a;

/**
 * Supplies the view model key after checking that it is not null.
 */
public final class QuestionFtdViewModelLookup implements a {

  public static String getViewModelKey() {
    String key = QuestionFtdViewModelName.getViewModelName();
    // The returned value is the same string as getViewModelName.
    b.d(key);
    return key;
  }
}
