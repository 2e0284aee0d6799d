/*
 * Adds Hilt field injection and a component-aware context to the LevelMcRetryDialogFragment
 * subclass. Attaching triggers the work: both onAttach overloads wrap the host context, then
 * inject() fetches the component from a lazily created FragmentComponentManager and injects the
 * fragment a single time. Context lookups, layout inflation and the default view-model factory all
 * go through Hilt.
 */
package com.pribevel.fragments.levels;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.pribevel.dialogs.BaseDialogFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import androidx.viewbinding.ViewBinding;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class LevelMcRetryDialogInjectBase<VB extends ViewBinding> extends BaseDialogFragment<VB> implements GeneratedComponentManager<Object> {
    /**
     * Lazily built wrapper of the host context; after creation getContext() returns it even when
     * super.getContext() is null.
     */
    private ContextWrapper contextWrapper;

    /**
     * Volatile because getComponentManager() reads it without the lock, so one thread's assignment
     * is seen by the others.
     */
    private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;

    private final Object componentLock = new Object();

    // Set by inject() so that the fragment is injected only once.
    private boolean injected = false;

    private void ensureContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    public final dagger.hilt.android.internal.managers.FragmentComponentManager getComponentManager() {
        // The unlocked check avoids locking once a manager exists; the locked recheck keeps two
        // racing threads from creating two managers.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
    }

    @Override
    public Context getContext() {
        // Returns null only before attach, when there is neither a host context nor a cached
        // wrapper.
        if (super.getContext() == null && contextWrapper == null) {
            return null;
        }
        ensureContextWrapper();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        if (!injected) {
            // Flag is set ahead of the casts, so a repeat call returns at once even if the first
            // one threw.
            injected = true;
            // The component from generatedComponent() must implement LevelMcRetryDialogInjector, and this must be a
            // LevelMcRetryDialogFragment, or the casts throw.
            LevelMcRetryDialogInjector injector = (LevelMcRetryDialogInjector) generatedComponent();
            UnsafeCasts.unsafeCast(this);
            injector.inject((LevelMcRetryDialogFragment) this);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        // If the Activity overload also runs for this attach, the injected flag and existing
        // wrapper turn its steps into no-ops.
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        // Wraps the superclass inflater's context anew on every call rather than using
        // contextWrapper, binding inflated views to this fragment.
        return LayoutInflater.from(
                FragmentComponentManager.createContextWrapper(
                        super.onGetLayoutInflater(savedInstanceState), this));
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // An existing wrapper must belong to the same activity being attached; a different
        // activity fails the check with this message.
        Preconditions.checkState(contextWrapper == null
                        || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        ensureContextWrapper();
        inject();
    }
}
