package com.pribevel.app;

import com.pribevel.service.DailyNotificationComponent;

/**
 * Service-level component: gathers the injectors of the services.
 */
public abstract class ServiceComponentBase implements
        DailyNotificationComponent,
        com.pribevel.service.MessagingServiceInjector,
        com.pribevel.service.AlarmServiceInjector,
        g.a.b.c.d_2,
        g.a.c.a {
}
