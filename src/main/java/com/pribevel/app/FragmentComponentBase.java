package com.pribevel.app;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

/**
 * Activity-retained component: gathers the entry point interfaces it serves.
 */
public abstract class FragmentComponentBase implements
        dagger.hilt.android.components.ActivityRetainedComponent,
        ActivityComponentManager.ActivityComponentBuilderEntryPoint,
        dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
        dagger.hilt.internal.GeneratedComponent {
}
