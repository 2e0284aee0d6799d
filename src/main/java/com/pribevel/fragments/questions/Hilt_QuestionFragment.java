/*
 * Adds Hilt field injection and a Hilt-wrapped context to BaseQuestionFragment. Either onAttach
 * overload first builds contextWrapper, then injectFragment fetches the component from a lazily
 * created FragmentComponentManager and injects this fragment at most once per instance. getContext
 * and onGetLayoutInflater return contexts wrapped by FragmentComponentManager.
 */
package com.pribevel.fragments.questions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.pribevel.fragments.BaseQuestionFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_QuestionFragment<VB extends androidx.viewbinding.ViewBinding> extends BaseQuestionFragment<VB>
    implements GeneratedComponentManager<Object> {

  /**
   * Built once and then kept, so getContext keeps returning it even if super.getContext() later
   * turns null.
   */
  private ContextWrapper contextWrapper;

  /**
   * volatile so that a manager stored under componentLock is seen fully built by readers that skip
   * the lock.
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
    // Null only while neither a base context nor a wrapper exists, so ensureContextWrapper below
    // never wraps a null base context.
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
    // The first attach passes because wrapper is null; a later attach must resolve to the same
    // activity or checkState fails with this message.
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    // The wrapper is set before injection, so getContext() returns it while members are being
    // injected.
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
    // Each call builds a fresh wrapper around the superclass inflater; contextWrapper is not
    // reused here.
    LayoutInflater cloned =
        LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(bundle), this));
    return cloned;
  }

  /** Returns the component manager, creating it once under a lock. */
  public final FragmentComponentManager getComponentManager() {
    // The outer test skips locking once the manager is set; the inner test stops two racing
    // threads from each creating one.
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

    // Set before the component is fetched, so if the cast or inject throws, a later attach will
    // not try again.
    injected = true;
    // generatedComponent() is read only on the first attach, so the component is created no later than injection.
    QuestionMcInjector injector = (QuestionMcInjector) generatedComponent();
    UnsafeCasts.unsafeCast(this);
    injector.inject((QuestionMcFragment) this);
  }
}
