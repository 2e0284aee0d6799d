/*
 * Injection target that BootReceiverBase casts its receiver component to.
 */
package com.pribevel.receiver;

public interface BootReceiverComponent {
    void inject(BootReceiver bootReceiver);
}
