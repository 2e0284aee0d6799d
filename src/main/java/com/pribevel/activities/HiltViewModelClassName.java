/*
 * Returns the qualified class name of MainSharedViewModel as a fixed string.
 */
package com.pribevel.activities;

public final class HiltViewModelClassName {
    public static String getClassName() {
        return "com.pribevel.activities.MainSharedViewModel";
    }
}
