package com.pribevel.fragments.levels;

/**
 * Implemented by the component that inject() obtains for LevelsMcFragment.
 */
public interface LevelsMcFragmentInjector {
    void injectFragment(LevelsMcFragment levelsMcFragment);
}
