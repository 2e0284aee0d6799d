package com.pribevel.activities;

/**
 * If the activity component lacks this type, the cast fails at injection.
 */
public interface MainActivityGeneratedInjector {
    /**
     * Implemented by the activity-level component; ViewBindingHiltActivity casts its component to
     * this type.
     */
    void inject(MainActivity mainActivity);
}
