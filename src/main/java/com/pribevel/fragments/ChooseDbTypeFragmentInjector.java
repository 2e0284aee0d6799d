package com.pribevel.fragments;

/**
 * The component returned by f() is cast to this type in the base class.
 */
public interface ChooseDbTypeFragmentInjector {

    /**
     * Called once, from the base class's inject().
     */
    void injectChooseDbType(ChooseDbTypeFragment fragment);
}
