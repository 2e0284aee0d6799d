/*
 * Injection target that DailyNotificationServiceBase casts its service component to.
 */
package com.pribevel.service;

public interface DailyNotificationComponent {
    void inject(DailyNotificationService dailyNotificationService);
}
