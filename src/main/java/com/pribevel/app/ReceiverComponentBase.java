package com.pribevel.app;

import com.pribevel.receiver.BootReceiverComponent;

/**
 * Application-level component: injects the application and its receivers.
 */
public abstract class ReceiverComponentBase implements
        MyApplicationInjector,
        BootReceiverComponent,
        dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        dagger.hilt.android.internal.managers.ServiceComponentManager.ServiceComponentBuilderEntryPoint,
        dagger.hilt.internal.GeneratedComponent {
}
