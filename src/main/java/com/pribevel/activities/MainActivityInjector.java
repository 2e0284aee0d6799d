/*
 * Writes injected dependencies straight into MainActivity's fields, with one static setter per
 * field and no null check, so whatever the caller passes is stored.
 */
package com.pribevel.activities;

import com.pribevel.managers.adsManager.AdsManager;
import com.pribevel.sync.PurchaseManager;

/**
 * Fields injector for MainActivity.
 */
public final class MainActivityInjector {

    public static void setAdsManager(MainActivity instance, AdsManager adsManager) {
        instance.adsManager = adsManager;
    }

    public static void setPurchaseManager(MainActivity instance, PurchaseManager purchaseManager) {
        instance.purchaseManager = purchaseManager;
    }

}
