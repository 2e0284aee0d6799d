package com.pribevel.app;

import android.app.Application;

import dagger.hilt.android.internal.modules.ApplicationContextModule;

/**
 * Hilt base of MyApplication: owns the application component and injects the
 * application before its own onCreate runs.
 */
public abstract class HiltApplicationBase extends Application implements dagger.hilt.internal.GeneratedComponentManager<Object> {
    private final dagger.hilt.android.internal.managers.ApplicationComponentManager
            componentManager = new dagger.hilt.android.internal.managers.ApplicationComponentManager(new dagger.hilt.android.internal.managers.ComponentSupplier() {
        @Override
        public Object get() {
            // The component is built lazily on first generatedComponent() call and bound to this application as its
            // context.
            DaggerAppComponent.Builder builder = DaggerAppComponent.builder();
            builder.applicationContextModule(new ApplicationContextModule(HiltApplicationBase.this));
            return builder.build();
        }
    });

    public final dagger.hilt.android.internal.managers.ApplicationComponentManager getComponentManager() {
        return componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public void onCreate() {
        // Injection runs before super.onCreate so injected fields are set before any onCreate
        // logic in subclasses.
        MyApplicationInjector injector =
                (MyApplicationInjector) generatedComponent();
        dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
        injector.inject((MyApplication) this);
        super.onCreate();
    }
}
