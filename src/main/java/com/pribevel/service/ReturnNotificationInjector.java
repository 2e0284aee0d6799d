/*
 * Member-injection helpers for ReturnNotificationService that store an AnalyticsTracker in
 * analyticsEventsManager and a DeviceHelper in utilsManager, without null checks.
 */
package com.pribevel.service;

import com.pribevel.sync.AnalyticsTracker;
import com.pribevel.sync.DeviceHelper;

public final class ReturnNotificationInjector {
    public static void injectAnalyticsEventsManager(ReturnNotificationService returnNotificationService, AnalyticsTracker analyticsTracker) {
        returnNotificationService.analyticsEventsManager = analyticsTracker;
    }

    public static void injectUtilsManager(ReturnNotificationService returnNotificationService, DeviceHelper deviceHelper) {
        returnNotificationService.utilsManager = deviceHelper;
    }
}
