/*
 * Injects a BootReceiver from the Hilt component reached through the broadcast's context the first
 * time onReceive runs, so a subclass that overrides onReceive must call super to be injected.
 * Injection uses volatile double-checked locking, and the flag is set only after inject returns. A
 * broadcast whose injection throws therefore leaves it false, and the next broadcast retries.
 */
package com.pribevel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;

import dagger.hilt.internal.UnsafeCasts;

// Hilt base for BootReceiver: injects the receiver on the first broadcast it gets.
public abstract class BootReceiverBase extends BroadcastReceiver {
    private volatile boolean injected = false;
    private final Object injectLock = new Object();

    protected void inject(Context context) {
        if (!this.injected) {
            synchronized (this.injectLock) {
                if (!this.injected) {
                    // The component is looked up through the context passed to onReceive, so no
                    // injection happens before the first broadcast.
                    BootReceiverComponent component = (BootReceiverComponent) BroadcastReceiverComponentManager.generatedComponent(context);
                    UnsafeCasts.unsafeCast(this);
                    component.inject((BootReceiver) this);
                    this.injected = true;
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        inject(context);
    }
}
