/*
 * Type the base class casts its component to before injecting.
 */
package com.pribevel.fragments.levels;

public interface LevelsFragmentInjector {
    void inject(LevelsFragment injectableFragment);
}
