/*
 * Gives TapsView a view-scoped dependency component and injects it from the three-argument
 * constructor, once the View exists. inject gets the component from the lazily built
 * ViewComponentManager, casts it to TapsViewInjector and casts this to TapsView, so any other
 * subclass fails the cast.
 */
package com.pribevel.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import dagger.hilt.android.internal.managers.ViewComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class for com.pribevel.customViews.TapsView.
 */
public abstract class InjectableTapsView extends View implements GeneratedComponentManager<Object> {
  private ViewComponentManager componentManager;

  private boolean injected = false;

  InjectableTapsView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Injection happens before TapsView's own field initializers run, and the injected flag makes
    // any later call a no-op.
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
      TapsViewInjector injector = (TapsViewInjector) generatedComponent();
      UnsafeCasts.unsafeCast(this);
      injector.inject((TapsView) this);
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }
}
