package com.pribevel.fragments.settings;

public interface SettingsFragmentInjector {
  /**
   * Implemented by the component that Hilt_SettingsFragment casts generatedComponent() to.
   */
  void inject(SettingsFragment fragment);
}
