package com.pribevel.app;

import com.pribevel.activities.MainActivityGeneratedInjector;

import dagger.hilt.android.internal.managers.ViewComponentManager;

/**
 * Activity-level component: gathers the injector and entry point interfaces it serves.
 */
public abstract class ActivityComponentBase implements
        MainActivityGeneratedInjector,
        g.a.b.c.a,
        g.a.b.d.d.a.a_2,
        dagger.hilt.android.internal.managers.g_2.a,
        ViewComponentManager.a,
        g.a.c.a {
}
