package com.pribevel.app;

/**
 * View-with-fragment component: gathers the entry point interfaces it serves.
 */
public abstract class ViewModelComponentBase implements
        dagger.hilt.android.components.ViewWithFragmentComponent,
        dagger.hilt.internal.GeneratedComponent
         {
}
