package com.pribevel.activities;

import android.content.Context;

import androidx.lifecycle.i0;

import e.w.a;

/**
 * Hilt base of MainActivity: creates the activity component lazily and injects
 * the activity once its context is available.
 */
public abstract class ViewBindingHiltActivity<VB extends a> extends BaseActivity<VB> implements g.a.c.b {
    private final Object componentLock = new Object();

    /**
     * Volatile so that the check outside the lock in getComponentManager sees a fully built
     * manager.
     */
    private volatile dagger.hilt.android.internal.managers.a componentManager;
    private boolean injected = false;

    ViewBindingHiltActivity() {
        // Injection is deferred to the context-available callback rather than done in the
        // constructor.
        registerInjectionListener();
    }

    private void registerInjectionListener() {
        l(new androidx.activity.d.b() {
            @Override
            public void a(Context ctx) {
                inject();
            }
        });
    }

    @Override
    public final Object f() {
        return getComponentManager().f();
    }

    // Wraps the default factory so that Hilt view models can be created.
    @Override
    public i0.b n() {
        return g.a.b.d.d.a.a(this, super.n());
    }

    /**
     * Double-checked locking: at most one manager is created even if threads race on first access.
     */
    public final dagger.hilt.android.internal.managers.a getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected dagger.hilt.android.internal.managers.a createComponentManager() {
        return new dagger.hilt.android.internal.managers.a(this);
    }

    protected void inject() {
        // The flag makes repeated callbacks a no-op, so fields are injected once per activity
        // instance.
        if (!injected) {
            injected = true;
            // The cast only holds when this instance is a MainActivity and its component
            // implements this injector.
            MainActivityGeneratedInjector injector = (MainActivityGeneratedInjector) f();
            g.a.c.d_2.a(this);
            injector.inject((MainActivity) this);
        }
    }
}
