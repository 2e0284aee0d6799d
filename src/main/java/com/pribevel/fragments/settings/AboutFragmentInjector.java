package com.pribevel.fragments.settings;

public interface AboutFragmentInjector {
  /**
   * Implemented by the component that Hilt_AboutFragment casts generatedComponent() to.
   */
  void inject(AboutFragment fragment);
}
