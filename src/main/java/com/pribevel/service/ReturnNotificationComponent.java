package com.pribevel.service;

/**
 * Component contract that fills ReturnNotificationService's fields.
 */
public interface ReturnNotificationComponent {
    /**
     * Fills the given service's fields in place and returns nothing.
     */
    void inject(ReturnNotificationService returnNotificationService);
}
