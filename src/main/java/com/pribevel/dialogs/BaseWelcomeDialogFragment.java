/*
 * Provides Hilt wiring for the welcome dialog fragment. It creates a per-fragment
 * FragmentComponentManager on demand, builds Context and LayoutInflater wrappers bound to it, and
 * injects the WelcomeDialogFragment's members once, on first attach. Unlike the other dialog bases
 * here, it extends BaseDialogFragment. Each onAttach overload calls the superclass first, then
 * wraps the context, then injects.
 */
package com.pribevel.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import androidx.viewbinding.ViewBinding;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class BaseWelcomeDialogFragment<VB extends ViewBinding> extends BaseDialogFragment<VB>
    implements GeneratedComponentManager<Object> {
  /**
   * volatile pairs with the synchronized block, so threads that skip the lock still see a fully
   * built manager.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Private and never reset, so attaching the same instance again skips injection.
   */
  private boolean injected = false;

  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  // Member injection runs only on the first attach.
  protected void injectOnce() {
    if (!injected) {
      injected = true;
      ((WelcomeDialogInjector) generatedComponent()).inject((WelcomeDialogFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  private ContextWrapper contextWrapper;

  private void initializeContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
    }
  }

  @Override
  public Context getContext() {
    if (super.getContext() == null && contextWrapper == null) {
      // Null only before attach; once made, the wrapper outlives the host Context.
      return null;
    }

    initializeContextWrapper();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeContextWrapper();
    injectOnce();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Inflated views get a Context that wraps the inflater and is tied to this fragment's
    // component.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    ContextWrapper wrapper = contextWrapper;
    // On reattach, the existing wrapper's Activity must be this Activity, otherwise checkState
    // throws IllegalStateException. A first attach passes because the wrapper is still null.
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeContextWrapper();
    injectOnce();
  }
}
