package com.pribevel.fragments.questions;

/**
 * Static class for getting the qualified name of the {@link QuestionFtdViewModel} class.
 */
public final class QuestionFtdViewModelName {

  /**
   * @return The qualified name of the {@link QuestionFtdViewModel} class.
   */
  public static String getViewModelName() {
    // This must equal the view model's fully qualified class name. Moving or renaming the class
    // without updating it makes the key stale.
    return "com.pribevel.fragments.questions.QuestionFtdViewModel";
  }
}
