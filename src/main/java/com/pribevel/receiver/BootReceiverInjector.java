/*
 * Member-injection helper that stores a DeviceHelper directly into a BootReceiver's utilsManager
 * field.
 */
package com.pribevel.receiver;

import com.pribevel.sync.DeviceHelper;

public final class BootReceiverInjector {
    public static void injectDependency(BootReceiver bootReceiver, DeviceHelper deviceHelper) {
        bootReceiver.utilsManager = deviceHelper;
    }
}
