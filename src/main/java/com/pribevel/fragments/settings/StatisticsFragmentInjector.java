package com.pribevel.fragments.settings;

public interface StatisticsFragmentInjector {
  /**
   * Implemented by the component that Hilt_StatisticsFragment casts generatedComponent() to.
   */
  void inject(StatisticsFragment fragment);
}
