package com.pribevel.fragments;

/**
 * The component returned by generatedComponent() is cast to this type in the base class.
 */
public interface ChooseDbTypeFragmentInjector {

    /**
     * Called once, from the base class's inject().
     */
    void inject(ChooseDbTypeFragment fragment);
}
