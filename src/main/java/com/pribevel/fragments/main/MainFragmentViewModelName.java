package com.pribevel.fragments.main;

/**
 * Static class for getting the qualified name of the {@link MainFragmentViewModel} class.
 */
public final class MainFragmentViewModelName {

  /**
   * @return The qualified name of the {@link MainFragmentViewModel} class.
   */
  public static String getViewModelName() {
    // This must equal the view model's fully qualified class name. Moving or renaming the class
    // without updating it makes the key stale.
    return "com.pribevel.fragments.main.MainFragmentViewModel";
  }
}
