/*
 * Gives a ReturnNotificationService Hilt injection. onCreate calls inject before
 * LifecycleService.onCreate, so dependencies are set before lifecycle setup. inject asks a
 * ServiceComponentManager, created once under double-checked locking, for the component, casts it
 * to ReturnNotificationComponent and injects this service as ReturnNotificationService.
 */
package com.pribevel.service;

import androidx.lifecycle.LifecycleService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;

// Hilt base for ReturnNotificationService: injects the service before onCreate runs.
public abstract class ReturnNotificationServiceBase extends LifecycleService implements dagger.hilt.internal.GeneratedComponentManager<Object> {
    private volatile ServiceComponentManager componentManager;
    private final Object componentLock = new Object();
    /**
     * Set ahead of the injection, so at most one injection is attempted per service instance.
     */
    private boolean injected = false;

    /**
     * Package-private constructor, so only classes in this package can subclass it.
     */
    ReturnNotificationServiceBase() {
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    public final ServiceComponentManager getComponentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    protected ServiceComponentManager createComponentManager() {
        return new ServiceComponentManager(this);
    }

    protected void inject() {
        if (!this.injected) {
            this.injected = true;
            ReturnNotificationComponent component = (ReturnNotificationComponent) generatedComponent();
            dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
            // Both casts must hold, or a ClassCastException ends onCreate before the superclass
            // runs.
            component.inject((ReturnNotificationService) this);
        }
    }

    @Override
    public void onCreate() {
        inject();
        super.onCreate();
    }
}
