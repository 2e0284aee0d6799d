/*
 * Writes the supplied SoundManager into the fragment's soundManager field and nothing else.
 */
package com.pribevel.fragments.settings;

import com.pribevel.sync.SoundManager;

public final class SettingsFragmentMembersInjector {
    public static void setDependencies(SettingsFragment instance, SoundManager soundManager) {
        instance.soundManager = soundManager;
    }
}
