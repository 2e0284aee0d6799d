package com.pribevel.app;

/**
 * View-model-retained component: gathers the entry point interfaces it serves.
 */
public abstract class DialogComponentBase implements
        dagger.hilt.android.components.ViewModelComponent,
        dagger.hilt.android.internal.lifecycle.HiltViewModelFactory.ViewModelFactoriesEntryPoint,
        dagger.hilt.internal.GeneratedComponent {
}
