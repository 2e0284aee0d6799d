/*
 * Assigns the given DeviceHelper to the fragment's utilsManager field and touches no other member.
 */
package com.pribevel.fragments.settings;

import com.pribevel.sync.DeviceHelper;

public final class AboutFragmentMembersInjector {
    public static void setDependencies(AboutFragment instance, DeviceHelper utilsManager) {
        instance.utilsManager = utilsManager;
    }
}
