package com.pribevel.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import dagger.hilt.android.internal.managers.ViewComponentManager;

import g.a.c.b;
import g.a.c.d_2;

/**
 * Base class for com.pribevel.customViews.HelpsFtdLayout.
 */
public abstract class InjectableHelpsFtdLayout extends FrameLayout implements b {
  private ViewComponentManager componentManager;

  private boolean injected = false;

  InjectableHelpsFtdLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Injected from the constructor, so fields are set before any subclass code runs after super.
    this.inject();
  }

  public final ViewComponentManager getComponentManager() {
    // Lazy and unsynchronized; views are expected to be built on one thread.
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
      // The flag is set first so a repeat call skips injection.
      injected = true;
      HelpsFtdLayoutInjector injector = (HelpsFtdLayoutInjector) f();
      d_2.a(this);
      injector.inject((HelpsFtdLayout) this);
    }
  }

  @Override
  public final Object f() {
    return getComponentManager().f();
  }
}
