package com.pribevel.app;

import android.app.Application;

import g.a.b.d.e.a;

/**
 * Hilt base of MyApplication: owns the application component and injects the
 * application before its own onCreate runs.
 */
public abstract class HiltApplicationBase extends Application implements g.a.c.b {
    private final dagger.hilt.android.internal.managers.d_2
            componentManager = new dagger.hilt.android.internal.managers.d_2(new dagger.hilt.android.internal.managers.f_2() {
        @Override
        public Object get() {
            // The component is built lazily on first f() call and bound to this application as its
            // context.
            DaggerAppComponent.AppComponentBuilder builder = DaggerAppComponent.builder();
            builder.applicationContextModule(new a(HiltApplicationBase.this));
            return builder.build();
        }
    });

    public final dagger.hilt.android.internal.managers.d_2 getComponentManager() {
        return componentManager;
    }

    @Override
    public final Object f() {
        return getComponentManager().f();
    }

    @Override
    public void onCreate() {
        // Injection runs before super.onCreate so injected fields are set before any onCreate
        // logic in subclasses.
        MyApplicationInjector injector =
                (MyApplicationInjector) f();
        g.a.c.d_2.a(this);
        injector.inject((MyApplication) this);
        super.onCreate();
    }
}
