/*
 * Type the base class casts its component to before injecting.
 */
package com.pribevel.fragments.levels;

public interface LevelMcRetryDialogInjector {
    void inject(LevelMcRetryDialogFragment levelRetryDialogFragment);
}
