package com.pribevel.fragments.main;

/**
 * Injects the dependencies of {@link MainFragment}.
 */
public interface MainFragmentInjector {

  /**
   * Called once per fragment instance, from HiltMainFragmentBase during attach.
   */
  void inject(MainFragment mainFragment);
}
