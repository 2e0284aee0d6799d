/*
 * Builds the activity's dependency component on demand and injects MainActivity once, when the
 * activity's context first becomes available. The constructor registers a context-available
 * listener, and that listener calls inject. inject fetches the component through the lazily
 * created component manager and casts it to the MainActivity injector. The component manager is
 * shared state guarded by a lock, and the injected flag stops a second injection if inject is
 * reached again.
 */
package com.pribevel.activities;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import androidx.viewbinding.ViewBinding;

/**
 * Hilt base of MainActivity: creates the activity component lazily and injects
 * the activity once its context is available.
 */
public abstract class ViewBindingHiltActivity<VB extends ViewBinding> extends BaseActivity<VB> implements dagger.hilt.internal.GeneratedComponentManager<Object> {
    private final Object componentLock = new Object();

    /**
     * Volatile so the unlocked first read in getComponentManager sees a fully built manager that
     * another thread published.
     */
    private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;
    private boolean injected = false;

    ViewBindingHiltActivity() {
        registerInjectionListener();
    }

    private void registerInjectionListener() {
        addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context ctx) {
                inject();
            }
        });
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    // Wraps the default factory so that Hilt view models can be created.
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final dagger.hilt.android.internal.managers.ActivityComponentManager getComponentManager() {
        // Checked twice, outside and inside the lock, so the lock is taken only until the manager
        // exists and only one manager is ever stored.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            MainActivityGeneratedInjector injector = (MainActivityGeneratedInjector) generatedComponent();
            dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
            // A subclass other than MainActivity fails this cast with ClassCastException.
            injector.inject((MainActivity) this);
        }
    }
}
