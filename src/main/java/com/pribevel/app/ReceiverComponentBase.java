package com.pribevel.app;

import com.pribevel.receiver.BootReceiverComponent;

/**
 * Application-level component: injects the application and its receivers.
 */
public abstract class ReceiverComponentBase implements
        MyApplicationInjector,
        BootReceiverComponent,
        dagger.hilt.android.internal.managers.b.b_2,
        dagger.hilt.android.internal.managers.h_2.a,
        g.a.c.a {
}
