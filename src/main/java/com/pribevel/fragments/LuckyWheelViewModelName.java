/*
 * Returns the fully qualified LuckyWheelViewModel class name as a string.
 */
package com.pribevel.fragments;

public final class LuckyWheelViewModelName {
    public static String viewModelClassName() {
        return "com.pribevel.fragments.LuckyWheelViewModel";
    }
}
