/*
 * Gives a TopicsFragment Hilt injection and Hilt-aware contexts. On attach, the fragment wraps its
 * host context in a wrapper tied to itself and then calls inject. inject asks the lazily built
 * FragmentComponentManager for a component and injects this fragment as a TopicsFragment.
 * getContext and onGetLayoutInflater return wrapped contexts, and view models come from Hilt's
 * fragment factory layered over the superclass default.
 */
package com.pribevel.fragments.topics;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.pribevel.fragments.BaseFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

// Hilt base for TopicsFragment: wraps the context and injects the fragment once it is attached.
public abstract class TopicsFragmentBase<VB extends androidx.viewbinding.ViewBinding> extends BaseFragment<VB> implements dagger.hilt.internal.GeneratedComponentManager<Object> {
    /**
     * Built on first need from super.getContext() and kept for the fragment's lifetime;
     * onAttach(Activity) compares its activity with each later attach.
     */
    private ContextWrapper contextWrapper;
    /**
     * volatile, so the unlocked first read in getComponentManager sees either null or a fully
     * built manager.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
    /**
     * Not locked: inject sets it before injecting, so whichever onAttach overload runs first
     * injects and the other does nothing.
     */
    private boolean injected = false;

    private void initContextWrapper() {
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // With no host context and no wrapper yet, returns null instead of wrapping null. Once a
        // wrapper exists it is still returned after super.getContext() goes null.
        if (super.getContext() == null && this.contextWrapper == null) {
            return null;
        }
        initContextWrapper();
        return this.contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's fragment factory, given the superclass default factory to delegate to.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        // Creates a new wrapper around the superclass inflater on every call instead of reusing
        // contextWrapper.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(bundle), this));
    }

    // Lazily creates the component manager, double-checked under a lock.
    public final FragmentComponentManager getComponentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void inject() {
        if (!this.injected) {
            this.injected = true;
            // Both casts must hold: the component must be a TopicsFragmentComponent and this a
            // TopicsFragment, or a ClassCastException is thrown.
            TopicsFragmentComponent component = (TopicsFragmentComponent) generatedComponent();
            dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
            component.inject((TopicsFragment) this);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // A first attach, with a null wrapper, always passes. A later attach whose activity
        // differs from the wrapper's activity fails with this message.
        dagger.hilt.internal.Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        inject();
    }
}
