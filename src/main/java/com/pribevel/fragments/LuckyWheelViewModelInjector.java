/*
 * Stores the given SoundManager in a LuckyWheelViewModel's soundManager field by plain assignment.
 */
package com.pribevel.fragments;

import com.pribevel.sync.SoundManager;

public final class LuckyWheelViewModelInjector {

    public static void setDependency(final LuckyWheelViewModel model,
            final SoundManager soundManager) {
        model.soundManager = soundManager;
    }

}
