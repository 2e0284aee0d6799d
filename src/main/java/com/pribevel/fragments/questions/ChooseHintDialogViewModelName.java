package com.pribevel.fragments.questions;

/**
 * Static class for getting the qualified name of the {@link ChooseHintDialogViewModel} class.
 */
public final class ChooseHintDialogViewModelName {

  /**
   * @return The qualified name of the {@link ChooseHintDialogViewModel} class.
   */
  public static String getViewModelName() {
    // This must equal the view model's fully qualified class name. Moving or renaming the class
    // without updating it makes the key stale.
    return "com.pribevel.fragments.questions.ChooseHintDialogViewModel";
  }
}
