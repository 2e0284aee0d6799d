package com.pribevel.fragments.settings;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.pribevel.fragments.BaseFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

/**
 * Base for AboutFragment that supplies its wrapped context, component manager and one-time
 * injection on attach.
 */
public abstract class Hilt_AboutFragment<VB extends e.w.a> extends BaseFragment<VB>
    implements g.a.c.b {

  private ContextWrapper contextWrapper;

  /**
   * Volatile so the double-checked creation publishes a fully built manager to other threads.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  /**
   * Set before injecting, so a repeated onAttach never injects twice.
   */
  private boolean injected = false;

  /** Lazily wraps the base context for this fragment. */
  private void ensureContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper =
          FragmentComponentManager.createContextWrapper(super.getContext(), this);
    }
  }

  @Override
  public final Object f() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // With no attached context and no wrapper yet, this returns null instead of wrapping null.
    if (super.getContext() == null && contextWrapper == null) {
      return null;
    }
    ensureContextWrapper();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return g.a.b.d.d.a.b(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Read before ensureContextWrapper so only a wrapper from an earlier attach is compared.
    ContextWrapper wrapper = contextWrapper;
    // A wrapper from an earlier attach must belong to this same activity.
    g.a.c.c.d(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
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
    LayoutInflater cloned =
        LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(bundle), this));
    return cloned;
  }

  /** Returns the component manager, creating it once under a lock. */
  public final FragmentComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        // Checked again under the lock so racing threads build only one manager.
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

    injected = true;
    // The object from f() must implement AboutFragmentInjector or this cast throws
    // ClassCastException.
    AboutFragmentInjector injector = (AboutFragmentInjector) f();
    g.a.c.d_2.a(this);
    injector.inject((AboutFragment) this);
  }
}
