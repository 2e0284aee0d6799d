package com.pribevel.fragments.settings;

public final class SettingsViewModelKeyProvider implements i.a.a {
    public static String provide() {
        String className = SettingsViewModelClassName.getClassName();
        // The name is passed through g.b.b.d before it is returned.
        g.b.b.d(className);
        return className;
    }
}
