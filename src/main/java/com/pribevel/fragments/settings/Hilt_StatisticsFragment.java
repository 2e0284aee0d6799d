/*
 * Gives StatisticsFragment's BaseFragment base Hilt field injection and a Hilt-wrapped context.
 * Either onAttach overload builds contextWrapper and then calls injectFragment, which fetches the
 * component via a lazily created FragmentComponentManager and passes this fragment to
 * StatisticsFragmentInjector.inject at most once per instance. getContext and onGetLayoutInflater
 * return contexts wrapped by FragmentComponentManager.
 */
package com.pribevel.fragments.settings;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.pribevel.fragments.BaseFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

public abstract class Hilt_StatisticsFragment<VB extends androidx.viewbinding.ViewBinding> extends BaseFragment<VB>
    implements dagger.hilt.internal.GeneratedComponentManager<Object> {

  /**
   * Built on first need and then kept, so getContext returns it even once the base context is
   * gone.
   */
  private ContextWrapper contextWrapper;

  /**
   * volatile so a manager stored under componentLock is seen fully constructed by unlocked
   * readers.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  /** Lazily wraps the base context for this fragment. */
  private void ensureContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper =
          FragmentComponentManager.createContextWrapper(super.getContext(), this);
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // Null only before any base context or wrapper exists; past here the wrapper is never built
    // around null.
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

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper;
    // First attach passes with a null wrapper; any later attach must resolve to the same activity
    // or checkState fails.
    dagger.hilt.internal.Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    // Set before injection so getContext() already returns the wrapper while members are injected.
    ensureContextWrapper();
    injectFragment();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureContextWrapper();
    injectFragment();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle bundle) {
    // Creates a new wrapper around the superclass inflater on each call instead of reusing
    // contextWrapper.
    LayoutInflater cloned =
        LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(bundle), this));
    return cloned;
  }

  /** Returns the component manager, creating it once under a lock. */
  public final FragmentComponentManager getComponentManager() {
    // Double-checked: skips the lock once set, and the inner test prevents racing threads from
    // each creating a manager.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  protected void injectFragment() {
    // Both onAttach overloads call this; inject only once.
    if (injected) {
      return;
    }

    // Marked before the component is fetched, so a throwing cast or inject is not retried by a
    // later attach.
    injected = true;
    // The object from generatedComponent() must implement StatisticsFragmentInjector or this cast throws
    // ClassCastException.
    StatisticsFragmentInjector injector = (StatisticsFragmentInjector) generatedComponent();
    dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
    injector.inject((StatisticsFragment) this);
  }
}
