package com.pribevel.app;

import com.pribevel.activities.MainActivityGeneratedInjector;

import dagger.hilt.android.internal.managers.ViewComponentManager;

/**
 * Activity-level component: gathers the injector and entry point interfaces it serves.
 */
public abstract class ActivityComponentBase implements
        MainActivityGeneratedInjector,
        dagger.hilt.android.components.ActivityComponent,
        dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint,
        dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint,
        ViewComponentManager.ViewComponentBuilderEntryPoint,
        dagger.hilt.internal.GeneratedComponent {
}
