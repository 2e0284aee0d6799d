package com.pribevel.fragments;

/**
 * The component returned by f() is cast to this type in the base class.
 */
public interface LuckyWheelFragmentInjector {

    /**
     * Called once, from the base class's inject().
     */
    void injectLuckyWheel(LuckyWheelFragment fragment);
}
