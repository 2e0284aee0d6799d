package com.pribevel.fragments.market;

/**
 * Static class for getting the qualified name of the {@link MarketFragmentViewModel} class.
 */
public final class MarketFragmentViewModelName {

  /**
   * @return The qualified name of the {@link MarketFragmentViewModel} class.
   */
  public static String getViewModelName() {
    // This must equal the view model's fully qualified class name. Moving or renaming the class
    // without updating it makes the key stale.
    return "com.pribevel.fragments.market.MarketFragmentViewModel";
  }
}
