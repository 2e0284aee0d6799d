package com.pribevel.fragments.market;

/**
 * Injects the dependencies of {@link MarketFragment}.
 */
public interface MarketFragmentInjector {

  /**
   * Called once per fragment instance, from HiltMarketFragmentBase during attach.
   */
  void inject(MarketFragment marketFragment);
}
