package com.pribevel.app;

import com.pribevel.service.DailyNotificationComponent;

/**
 * Service-level component: gathers the injectors of the services.
 */
public abstract class ServiceComponentBase implements
        DailyNotificationComponent,
        com.pribevel.service.MigrationDbComponent,
        com.pribevel.service.ReturnNotificationComponent,
        dagger.hilt.android.components.ServiceComponent,
        dagger.hilt.internal.GeneratedComponent {
}
