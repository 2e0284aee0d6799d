/*
 * Gives HelpsLayout a view-scoped dependency component and injects it from the constructor, once
 * the ConstraintLayout exists. inject gets the component from the lazily built
 * ViewComponentManager, casts it to HelpsLayoutInjector and casts this to HelpsLayout, so any
 * other subclass fails the cast.
 */
package com.pribevel.customViews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import dagger.hilt.android.internal.managers.ViewComponentManager;

import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class for com.pribevel.customViews.HelpsLayout.
 */
public abstract class InjectableHelpsLayout extends ConstraintLayout implements dagger.hilt.internal.GeneratedComponentManager<Object> {
  private ViewComponentManager componentManager;

  private boolean injected = false;

  InjectableHelpsLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Injection happens before HelpsLayout's own field initializers run, and the injected flag
    // makes any later call a no-op.
    this.inject();
  }

  public final ViewComponentManager getComponentManager() {
    if (componentManager == null) {
      componentManager = createComponentManager();
    }
    return componentManager;
  }

  protected ViewComponentManager createComponentManager() {
    return new ViewComponentManager(this, false);
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      HelpsLayoutInjector injector = (HelpsLayoutInjector) generatedComponent();
      UnsafeCasts.unsafeCast(this);
      injector.inject((HelpsLayout) this);
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }
}
